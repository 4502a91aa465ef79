/*
 * Repeats the JSP body once for each item in the "container" request attribute that the current
 * user may read. doStartTag filters the container's items into a list and moves to the first one.
 * setItem takes the next item, wraps it in an ItemBean registered via setInfo, and stores an
 * "itemLinkMap" with the item and parent OIDs. doAfterBody repeats this until the list is
 * exhausted. "isfirst" is "true" only during the first pass.
 */
package de.cynotia.webline.client.taglib;

import de.cynotia.webline.IItem;
import de.cynotia.webline.client.beans.BeanLocator;
import de.cynotia.webline.client.beans.ContainerBean;
import de.cynotia.webline.client.beans.ItemBean;
import de.cynotia.webline.client.beans.UserContextBean;
import de.cynotia.webline.userdb.IUser;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.IterationTag;
import javax.servlet.jsp.tagext.Tag;

/**
 * This tag iterates over the readable items of the container in the request
 * and provides each as ItemBean.
 * The request attribute "isfirst" indicates the first element.
 * 
 */
public class ItemListTag extends BeanTag{

	public final static long serialVersionUID = 1;
    
	/**
	 * Shared by doStartTag, setItem and doAfterBody, and set to null once the iteration ends or
	 * fails.
	 */
	Iterator<IItem> itemList=null;


	public ItemListTag() {
		super();
	}

	
	public int doStartTag() throws JspException {
		try {
			init();
			ContainerBean containerbeam = (ContainerBean)request.getAttribute("container");
			UserContextBean usercontextBeam = BeanLocator.getUserContextBean(request);
			IUser curuser = usercontextBeam.getUser();

			Vector<IItem> rightItems=new Vector<IItem>();
			Iterator<IItem> iter = containerbeam.getContainer().items();
			while (iter.hasNext()){
				IItem item = iter.next();
				if (item.hasReadAccess(curuser))
					rightItems.add(item);
			}
			itemList = rightItems.iterator();
			// A container that is empty, or whose items are all unreadable, skips the body before
			// "isfirst" is set.
			if (!itemList.hasNext()) return Tag.SKIP_BODY;
			request.setAttribute("isfirst", "true");
			setItem();
			return Tag.EVAL_BODY_INCLUDE;   		
		} catch (Exception e) {
			throw new JspException(e.getLocalizedMessage());
		}	
	}

	/**
	 * Callers must check hasNext first, because next() throws on an exhausted iterator.
	 */
	void setItem(){
		IItem item = itemList.next();
		ItemBean itembean = new ItemBean();
		itembean.setItem(item);
		Map<String, String> itemlinkmap = new HashMap<String, String>();
		itemlinkmap.put("itemoid", item.getOID());
		itemlinkmap.put("containeroid", item.getParentOID());
		itemlinkmap.put("selectitem", "true");
		request.setAttribute("itemLinkMap", itemlinkmap);
		setInfo(ItemBean.class.getName(), itembean);
	}
	
	public int doAfterBody() throws JspException {
        try {
			if (this.itemList.hasNext()) {
				request.setAttribute("isfirst", "false");
				setItem();
				return IterationTag.EVAL_BODY_AGAIN;
			} else {
				this.itemList=null;
				return Tag.SKIP_BODY;
			}
		}
		catch (Exception e) {
			this.itemList=null;
			throw new JspException(e.getLocalizedMessage());
		}
	}

}
