/*
 * Resolves one schedule from two request attributes: first the scheduled item by scheduleditemoid
 * in the user's workspace, then the schedule by scheduleoid within that item. It exposes the
 * schedule as a ScheduleBean through setInfo and then evaluates the body once.
 */
package de.cynotia.webline.client.taglib;

import de.cynotia.webline.ISchedule;
import de.cynotia.webline.IScheduledItem;
import de.cynotia.webline.IWorkspace;
import de.cynotia.webline.client.beans.BeanLocator;
import de.cynotia.webline.client.beans.ScheduleBean;
import de.cynotia.webline.client.beans.UserContextBean;

import javax.servlet.jsp.JspException;

public class ScheduleInfoTag extends BeanTag {

	public static final long serialVersionUID = 1l;

	public ScheduleInfoTag() {
	}

	public int doStartTag() throws JspException {
		try {
			init();
			UserContextBean ucBean = BeanLocator.getUserContextBean(request);
			IWorkspace ws = ucBean.getWorkspace();
			String IScheduledItemOID = (String) request
					.getAttribute("scheduleditemoid");
			String IScheduleOID = (String) request.getAttribute("scheduleoid");
			IScheduledItem iScItem = ws.findScheduledItem(IScheduledItemOID);
			// If either lookup throws, the catch rethrows the exception as a JspException with its
			// localized message.
			ISchedule iSchedule = iScItem.findSchedule(IScheduleOID);
			
			ScheduleBean scheduleBean = new ScheduleBean();
			scheduleBean.setSchedule(iSchedule);

			setInfo(ScheduleBean.class.getName(), scheduleBean);
			return EVAL_BODY_INCLUDE;
		} catch (Exception e) {
			throw new JspException(e.getLocalizedMessage());
		}
	}
	


}
