/*
 * Looks up the scheduled item whose OID is in the scheduleditemoid request attribute within the
 * current user's workspace. It wraps the item in a ScheduledItemBean, hands it to setInfo and
 * evaluates the body once.
 */
package de.cynotia.webline.client.taglib;

import de.cynotia.webline.IScheduledItem;
import de.cynotia.webline.IWorkspace;
import de.cynotia.webline.client.beans.BeanLocator;
import de.cynotia.webline.client.beans.ScheduledItemBean;
import de.cynotia.webline.client.beans.UserContextBean;

import javax.servlet.jsp.JspException;

public class ScheduledItemInfoTag extends BeanTag {

	public static final long serialVersionUID = 1l;

	public ScheduledItemInfoTag() {
	}

	public int doStartTag() throws JspException {
		try {
			init();
			UserContextBean ucbean = BeanLocator.getUserContextBean(request);
			IWorkspace ws = ucbean.getWorkspace();
			String IScheduledItemOID = (String) request
					.getAttribute("scheduleditemoid");
			// Any exception from the lookup or from the bean setter is rethrown as a JspException
			// with its localized message.
			IScheduledItem iSc = ws.findScheduledItem(IScheduledItemOID);
			ScheduledItemBean scheduledItemBean = new ScheduledItemBean();
			scheduledItemBean.setScheduledItem(iSc);
			setInfo(ScheduledItemBean.class.getName(), scheduledItemBean);
			return EVAL_BODY_INCLUDE;
		} catch (Exception e) {
			throw new JspException(e.getLocalizedMessage());
		}
	}
	


}
