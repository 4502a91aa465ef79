/*
 * Repeats the JSP body once per plugin page of the current item's document type, exposing each
 * page's name, menu label and URL as request attributes. doStartTag resolves the item from the
 * "item" request attribute, or from the "itemoid" parameter if that attribute is absent. It stores
 * the document type name and item OID in fields and starts the page iterator. doAfterBody advances
 * the iterator, and url() relies on the itemoid field set in doStartTag.
 */
package de.cynotia.webline.client.taglib;

import de.cynotia.common.web.taglib.SQSBodyTagSupport;
import de.cynotia.webline.IDocumentType;
import de.cynotia.webline.IPluginPage;
import de.cynotia.webline.IQueryParam;
import de.cynotia.webline.NotFoundException;
import de.cynotia.webline.QueryParam;
import de.cynotia.webline.client.beans.BeanLocator;
import de.cynotia.webline.client.beans.ItemBean;
import de.cynotia.webline.client.beans.UserContextBean;

import java.util.Iterator;
import java.util.Vector;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.IterationTag;

public class ItemPluginsTag extends SQSBodyTagSupport {

    private static final long serialVersionUID = 1L;

    /**
     * These three fields are state shared by doStartTag, url and doAfterBody during one iteration.
     */
    Iterator<IPluginPage> pages = null;
    String docTypeName = "";
    String itemoid = null;

    public ItemPluginsTag() {
        super();
    }

    public int doStartTag() throws JspException {
        try {
            init();
            String oid = request.getParameter("itemoid");
            UserContextBean ucb = BeanLocator.getUserContextBean(request);
            ItemBean itembean = (ItemBean) request.getAttribute("item");
            // wenn kein Item vorhanden, so wird ein Temporaeres erzeugt
            if (itembean == null || itembean.getItem() == null) {
                itembean = new ItemBean();
                itembean.setUsercontext(ucb.getUserContext());
                itembean.setItemoid(oid);
            }
            IDocumentType doctype = itembean.getItem().getDocumentType();
            docTypeName = doctype.getName();
            itemoid = itembean.getItem().getOID();
            pages = doctype.pluginpages();
            if (!pages.hasNext())
                return SKIP_BODY;
            IPluginPage page = pages.next();
            request.setAttribute("pluginpagename", page
                    .getName());
            String menue = page.getMenue();
            // A page with an empty menu label is listed under the document type's name instead.
            menue = menue.length() == 0 ? docTypeName : menue;
            request.setAttribute("pluginpagemenue", menue);
            request.setAttribute("pluginpageurl", url(page));
            return EVAL_BODY_INCLUDE;
        } catch (NotFoundException e) {
            return SKIP_BODY;
        } catch (Exception e) {
        	throw new JspException(e.getLocalizedMessage());
        }
    }

    /**
     * The page's complete URL, with the item's OID as "itemoid".
     */
    String url(IPluginPage page) {
        // The item OID is the only query parameter, so each URL points the plugin page at this
        // item.
        Vector<IQueryParam> params = new Vector<IQueryParam>();
        params.add(new QueryParam("itemoid", itemoid));
        return page.getCompletePluginPageURL(params);
    }

    public int doAfterBody() throws JspException {
        try {
            if (pages.hasNext()) {
                IPluginPage page = pages.next();
                request.setAttribute("pluginpagename", page
                        .getName());
                // This uses the same attribute setup as for the first page in doStartTag, so both
                // places must change together.
                String menue = page.getMenue();
                menue = menue.length() == 0 ? docTypeName : menue;
                request.setAttribute("pluginpagemenue", menue);
                request.setAttribute("pluginpageurl", url(page));
                return IterationTag.EVAL_BODY_AGAIN;
            } else {
                pages = null;
                return SKIP_BODY;
            }
        } catch (Exception e) {
            pages = null;
            throw new JspException(e.getLocalizedMessage());
        }
    }

}
