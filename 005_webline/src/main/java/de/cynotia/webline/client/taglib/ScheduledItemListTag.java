/*
 * Renders its body once per scheduled item of the current user's workspace, in the items' natural
 * order. doStartTag drains the workspace iterator into a TreeSet and replaces wsList with the
 * set's iterator. setScheduledItem then publishes each item as a ScheduledItemBean in the
 * scheduleditem attribute and through setInfo, and doAfterBody advances until the iterator is
 * exhausted.
 */
package de.cynotia.webline.client.taglib;

import de.cynotia.webline.IScheduledItem;
import de.cynotia.webline.IWorkspace;
import de.cynotia.webline.client.beans.BeanLocator;
import de.cynotia.webline.client.beans.ScheduledItemBean;
import de.cynotia.webline.client.beans.UserContextBean;

import java.util.Iterator;
import java.util.TreeSet;

import javax.servlet.jsp.JspException;

/**
 * Bestimmt alle Bean-Items fuer den Scheduler.
 */
public class ScheduledItemListTag extends BeanTag {

	public static final long serialVersionUID = 1l;

	Iterator<IScheduledItem> wsList = null;

	public ScheduledItemListTag() {
	}

	public int doStartTag() throws JspException {
		try {
			init();

			UserContextBean ucbean = BeanLocator.getUserContextBean(request);
			IWorkspace ws = ucbean.getWorkspace();
			wsList = ws.scheduleditems();

			// sort by the natural order of the items
			TreeSet<IScheduledItem> set = new TreeSet<IScheduledItem>();
			// TreeSet needs IScheduledItem to be Comparable, otherwise add throws
			// ClassCastException. Items that compare as equal collapse into one, so such
			// duplicates are rendered once.
			while (wsList.hasNext())
				set.add(wsList.next());
			wsList = set.iterator();

			if (setScheduledItem()) {
				// isfirst is true only for the first pass; doAfterBody sets it to false for every
				// later one.
				request.setAttribute("isfirst", "true");
				return EVAL_BODY_INCLUDE;
			}
			wsList = null;
			return SKIP_BODY;
		} catch (Exception e) {
			wsList = null;
			throw new JspException(e.getLocalizedMessage());
		}
	}

	boolean setScheduledItem() {
		if (wsList.hasNext()) {
			IScheduledItem iSc = wsList.next();
			ScheduledItemBean scheduledItemBean = new ScheduledItemBean();
			scheduledItemBean.setScheduledItem(iSc);

			request.setAttribute("scheduleditem", scheduledItemBean);
			setInfo(ScheduledItemBean.class.getName(), scheduledItemBean);
			return true;
		}
		return false;
	}

	public int doAfterBody() throws JspException {
		try {
			if (!setScheduledItem()) {
				return SKIP_BODY;
			}
			request.setAttribute("isfirst", "false");
			return EVAL_BODY_AGAIN;
		} catch (Exception e) {
			throw new JspException(e.getLocalizedMessage());
		}
	}

}
