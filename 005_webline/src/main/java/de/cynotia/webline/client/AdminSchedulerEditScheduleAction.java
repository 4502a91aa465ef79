/*
 * Saves changes to an existing schedule. Cancel and unknown buttons leave early. Then the start
 * date, start time and interval are checked just as on the add page, and the first failure returns
 * to "open" with a message. On success the schedule is reached through its scheduled item oid and
 * schedule oid, cancelled, and given the new start, active flag, interval and unit. The workspace
 * is then written and its schedules initialised before the "ok" forward. Any throwable, an
 * unparsable unit among them, ends in "unhandlederror".
 */
package de.cynotia.webline.client;

import de.cynotia.webline.ISchedule;
import de.cynotia.webline.IWorkspace;
import de.cynotia.webline.client.beans.BeanLocator;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

public class AdminSchedulerEditScheduleAction extends Action {

    public ActionForward execute(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        try {
            
            boolean ok = request.getParameter("ok") != null;
            // Cancel is tested before ok, so a request carrying both counts as cancel.
            boolean cancel = request.getParameter("cancel") != null;
            
            if (cancel) {
                request.setAttribute("scheduleditemoid", ((AdminSchedulerEditScheduleForm)form).getScheduleditemoid());
                return mapping.findForward("cancel");
            }
            if (!ok) {
                return goBack(mapping, request, response);
            }
            AdminSchedulerEditScheduleForm aform = (AdminSchedulerEditScheduleForm) form;
            IWorkspace workspace = BeanLocator.getUserContextBean(request)
                    .getUserContext().getWorkspace();
            ISchedule schedule;
            String scheduleditemoid = aform.getScheduleditemoid();
            String scheduleoid = aform.getScheduleoid();
            String interval = aform.getInterval();
            String active = aform.getActive();
            String startdate = aform.getStartdate();
            String starttime = aform.getStarttime();
            String amountstring = aform.getUnit();
            ActionErrors ae = new ActionErrors();
            SimpleDateFormat sdf1 = new SimpleDateFormat("dd.MM.yyyy");
            SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");
            sdf1.setLenient(false);
            sdf2.setLenient(false);
            // sdf3 stays lenient and builds the stored date. For example, "01.03.2025" plus
            // "07:15" joins to "01.03.202507:15", which parses as 1 March 2025 at 07:15 because
            // the four year letters split the abutting digits.
            SimpleDateFormat sdf3 = new SimpleDateFormat("dd.MM.yyyyHH:mm");

            boolean error = false;
            // Missing labels pile up with a trailing space each, so every missing field appears in
            // one required message.
            String errormsg = "";
            if (aform.getStartdate() == null
                    || aform.getStartdate().length() < 1) {
                error = true;
                errormsg += "Startdatum ";
            }
            // getStarttime always returns at least ":", so this test never fires. A missing hour
            // or minute is rejected by the strict HH:mm parse below instead.
            if (aform.getStarttime() == null
                    || aform.getStarttime().length() < 1) {
                error = true;
                errormsg += "Startzeit ";
            }
            if (aform.getInterval() == null
                    || aform.getInterval().length() < 1) {
                error = true;
                errormsg += "Ausführungsintervall ";
            }
            if (error) {
                ae.add("name",
                        new ActionMessage("admin.schedules.required", errormsg));
                addErrors(request, ae);
                request.setAttribute("scheduleditemoid", scheduleditemoid);
                return mapping.findForward("open");
            }
            try {
                // Strict parsing stops at the end of a valid prefix, so trailing text still passes
                // this check.
                sdf1.parse(startdate);
            } catch (ParseException e) {
                ae.add("name",
                        new ActionMessage("admin.schedules.invalid", "Startdatum"));
                addErrors(request, ae);
                request.setAttribute("scheduleditemoid", scheduleditemoid);
                return mapping.findForward("open");
            }
            try {
                sdf2.parse(starttime);
            } catch (ParseException e) {
                ae.add("name",
                        new ActionMessage("admin.schedules.invalid", "Startzeit"));
                addErrors(request, ae);
                request.setAttribute("scheduleditemoid", scheduleditemoid);
                return mapping.findForward("open");
            }
            try {
                int intervall = Integer
                        .parseInt(aform.getInterval().trim());
                // Zero and negative values reuse the NumberFormatException path, so "0", "-1" and
                // "x" all give the Intervall message. Surrounding spaces are trimmed away first.
                if (intervall <= 0) {
                    throw new NumberFormatException();
                }
            } catch (NumberFormatException e) {
                ae
                        .add("name",
                                new ActionMessage("admin.schedules.invalid",
                                        "Intervall"));
                addErrors(request, ae);
                request.setAttribute("scheduleditemoid", scheduleditemoid);
                return mapping.findForward("open");
            }
            
                schedule = workspace.findScheduledItem(scheduleditemoid).findSchedule(scheduleoid);
                // After cancel() has run, a failing parse in the lines below skips both write and
                // initSchedules and ends in "unhandlederror".
                schedule.cancel();
                schedule.setStartDate(sdf3.parse(aform.getStartdate()
                        + aform.getStarttime()));
                // Only "true", in any letter case, makes the schedule active. Null, empty and any
                // other text give false.
                schedule.setActive(Boolean.parseBoolean(active));
                schedule.setInterval(Integer.parseInt(interval.trim()));
                // The unit comes from the unit select of the page (schedulefields.jspf).
                schedule.setUnit(Integer.parseInt(amountstring));
                // The write comes after every setter has succeeded. The "scheduleditemoid"
                // attribute then lets the ok page reopen the item's list.
                workspace.write();
                workspace.initSchedules();
                request.setAttribute("scheduleditemoid", scheduleditemoid);
                return mapping.findForward("ok");
        } catch (Throwable e) {
            // Only the localized message is logged, without a stack trace. The user gets
            // "unhandlederror" whatever was thrown.
            Logger.getLogger("de.cynotia.webline.client").severe(e.getLocalizedMessage());
            return mapping.findForward("unhandlederror");
        }
    }

    /**
     * Reads the session referer and returns the "workspace" forward. Without a session,
     * getSession(false) returns null and the call throws into execute's catch.
     */
    private ActionForward goBack(ActionMapping mapping,
            HttpServletRequest request, HttpServletResponse response)
            throws IOException {
        String referer = (String) request.getSession(false).getAttribute(
                "useractionreferer");
        if (referer != null) {
            return mapping.findForward("workspace");
        } else {
            return mapping.findForward("workspace");
        }
    }
}
