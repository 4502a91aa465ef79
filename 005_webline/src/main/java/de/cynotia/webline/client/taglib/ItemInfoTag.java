/*
 * Publishes an ItemBean for the JSP body. doStartTag reuses the "item" request attribute when it
 * holds an item. Otherwise it builds a new bean from the user context and the "itemoid" parameter,
 * with an optional "time" value. When the bean yields an item, it also stores the workspace and
 * parent container OIDs as a link map under "selectParentLinkMap". It then registers the bean via
 * setInfo and always evaluates the body.
 */
package de.cynotia.webline.client.taglib;

import de.cynotia.webline.IItem;
import de.cynotia.webline.client.beans.BeanLocator;
import de.cynotia.webline.client.beans.ItemBean;
import de.cynotia.webline.client.beans.UserContextBean;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

/**
 * Provides the ItemBean from the request or, if missing, from the itemoid parameter.
 */
public class ItemInfoTag extends BeanTag {

    public final static long serialVersionUID = 1;

    public int doStartTag() throws JspException {
        try {
            init();
            UserContextBean ucb = BeanLocator.getUserContextBean(request);
            String oid = request.getParameter("itemoid");
            ItemBean itembean = (ItemBean) request.getAttribute("item");
            if (itembean == null || itembean.getItem() == null) {
                itembean = new ItemBean();
                itembean.setUsercontext(ucb.getUserContext());
                itembean.setItemoid(oid);
                if (request.getParameter("time") != null) {
                    try {
                        itembean.setTime(Integer.parseInt(request.getParameter("time")));
                    } catch (NumberFormatException nfe) {
                        // A "time" parameter that is not an integer, such as "abc", falls back to
                        // 1000. If the parameter is absent, the bean's time is left untouched.
                        itembean.setTime(1000);
                    }
                }
            }
            IItem item = itembean.getItem();
            if(item != null){
                Map<String, String> itemmap = new HashMap<String, String>();
                itemmap.put("wsoid", item.getWorkspace().getOID());
                itemmap.put("containeroid", item.getParentOID());
                itemmap.put("selectcontainerbyoid", item.getParentOID());
                request.setAttribute("selectParentLinkMap", itemmap);
            }
            setInfo(ItemBean.class.getName(), itembean);
            return Tag.EVAL_BODY_INCLUDE;
        } catch (Exception e) {
            // Only the message is carried over into the JspException, so the original exception's
            // stack trace is not attached.
            throw new JspException(e.getLocalizedMessage());
        }
    }
}
