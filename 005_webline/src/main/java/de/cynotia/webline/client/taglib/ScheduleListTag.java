/*
 * Repeats its body once per schedule of the scheduled item whose OID is in the scheduleditemoid
 * request attribute. Each schedule is published as a ScheduleBean in the schedule request
 * attribute and through setInfo. doStartTag finds the item and loads the first schedule,
 * doAfterBody loads the rest, and isfirst marks the first pass.
 */
package de.cynotia.webline.client.taglib;

import de.cynotia.webline.ISchedule;
import de.cynotia.webline.IScheduledItem;
import de.cynotia.webline.IWorkspace;
import de.cynotia.webline.client.beans.BeanLocator;
import de.cynotia.webline.client.beans.ScheduleBean;
import de.cynotia.webline.client.beans.UserContextBean;

import java.util.Iterator;

import javax.servlet.jsp.JspException;

public class ScheduleListTag extends BeanTag {

	public static final long serialVersionUID = 1l;

	Iterator<ISchedule> wsList = null;

	public ScheduleListTag() {
	}

	public int doStartTag() throws JspException {
		try {
			init();
			// Get iterator for ListTag
			UserContextBean ucbean = BeanLocator.getUserContextBean(request);
			IWorkspace ws = ucbean.getWorkspace();
			String IScheduledItemOID = (String) request
					.getAttribute("scheduleditemoid");
			Iterator schItIter = ws.scheduleditems();

			// Scans every scheduled item without stopping early, so if several items share the
			// OID, the last match wins; a null OID attribute throws here.
			while (schItIter.hasNext()) {
				IScheduledItem schItem = (IScheduledItem) schItIter.next();
				if (IScheduledItemOID.equals(schItem.getItemOID()))
					wsList = schItem.schedules();
			}

			if (setSchedule()) {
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

	/**
	 * Returns false once the iterator is exhausted, which ends the loop in both callers.
	 */
	boolean setSchedule() {
		if (wsList.hasNext()) {
			ISchedule iSchedule = wsList.next();
			ScheduleBean scheduleBean = new ScheduleBean();
			scheduleBean.setSchedule(iSchedule);

			request.setAttribute("schedule", scheduleBean);
			setInfo(ScheduleBean.class.getName(), scheduleBean);
			return true;
		}
		return false;
	}

	public int doAfterBody() throws JspException {
		try {
			if (!setSchedule()) {
				return SKIP_BODY;
			}
			request.setAttribute("isfirst", "false");
			return EVAL_BODY_AGAIN;
		} catch (Exception e) {
			throw new JspException(e.getLocalizedMessage());
		}
	}

}
