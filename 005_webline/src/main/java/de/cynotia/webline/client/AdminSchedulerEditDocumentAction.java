/*
 * Dispatches the buttons of a scheduled item's schedule list, checked in the order cancel, ok,
 * add, edit, delete; the first one present wins. Cancel and ok forward straight on. Add and edit
 * pass the item oid, or the schedule oid, on to the next page. Delete cancels the chosen schedule,
 * detaches it from its item and writes the workspace. Add, edit and delete first store the
 * request's Referer header in the session under "useractionreferer", the key goBack reads.
 */
package de.cynotia.webline.client;

import de.cynotia.webline.ISchedule;
import de.cynotia.webline.IScheduledItem;
import de.cynotia.webline.IWorkspace;
import de.cynotia.webline.client.beans.BeanLocator;

import java.io.IOException;
import java.util.Iterator;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

public class AdminSchedulerEditDocumentAction extends Action {

    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        try {
            boolean ok = request.getParameter("ok") != null;
            boolean add = request.getParameter("add") != null;
            boolean edit = request.getParameter("edit") != null;
            boolean delete = request.getParameter("delete") != null;
            boolean cancel = request.getParameter("cancel") != null;

            if (cancel) {
                return mapping.findForward("cancel");
            }
            if (ok) {
                return mapping.findForward("ok");
            } else if (add) {
                // getSession(false) does not create a session, so without an existing one this
                // line throws and the request ends in "unhandlederror".
                request.getSession(false).setAttribute("useractionreferer", request.getHeader("Referer"));
                request.setAttribute("scheduleditemoid",
                        ((AdminSchedulerEditDocumentForm) form).getScheduleditemoid());
                return mapping.findForward("add");
            } else if (edit) {
                request.getSession(false).setAttribute("useractionreferer", request.getHeader("Referer"));
                AdminSchedulerEditDocumentForm aform = (AdminSchedulerEditDocumentForm) form;
                String scheduleoid = aform.getScheduleoid();
                request.setAttribute("scheduleoid", scheduleoid);
                ActionErrors ae = new ActionErrors();
                // Both oids are put on the request before the null check, so the "open" page and
                // the edit page get them back alike.
                request.setAttribute("scheduleditemoid", aform.getScheduleditemoid());
                // Only a null schedule oid counts as nothing chosen. The user returns to the open
                // page with the required message naming Zeitplan.
                if (scheduleoid == null) {
                    ae.add("name", new ActionMessage("admin.schedules.required", "Zeitplan"));
                    addErrors(request, ae);
                    return mapping.findForward("open");
                }
                return mapping.findForward("edit");

            } else if (delete) {
                request.getSession(false).setAttribute("useractionreferer", request.getHeader("Referer"));
                IWorkspace workspace = BeanLocator.getUserContextBean(request).getUserContext().getWorkspace();
                AdminSchedulerEditDocumentForm aform = (AdminSchedulerEditDocumentForm) form;
                String scheduleoid = aform.getScheduleoid();
                String scheduleditemoid = aform.getScheduleditemoid();
                ActionErrors ae = new ActionErrors();
                if (scheduleoid == null) {
                    ae.add("name", new ActionMessage("admin.schedules.required", "Zeitplan"));
                    addErrors(request, ae);
                    request.setAttribute("scheduleditemoid", scheduleditemoid);
                    return mapping.findForward("open");
                }
                IScheduledItem item = workspace.findScheduledItem(scheduleditemoid);
                ISchedule schedule = item.findSchedule(scheduleoid);
                // The schedule is cancelled and detached before anything is written. A throw in
                // either call skips the write and ends in "unhandlederror".
                schedule.cancel();
                item.removeSchedule(schedule);
                // The iterator serves only to test whether any schedule is left after the removal.
                Iterator<ISchedule> schedules = item.schedules();
                // an item without schedules is dropped entirely
                if (!schedules.hasNext()) {
                    workspace.removeScheduledItem(item);
                    workspace.write();
                    // The scheduled item has just been removed, so the flow leaves through cancel
                    // rather than reopening a list for an item that is gone.
                    return mapping.findForward("cancel");
                } else {
                    workspace.write();
                    request.setAttribute("scheduleditemoid", scheduleditemoid);
                    return mapping.findForward("open");
                }
            } else {
                // Reached when no known button parameter is present.
                return goBack(mapping, request, response);
            }
        } catch (Throwable e) {
            Logger.getLogger("de.cynotia.webline.client").severe(e.getLocalizedMessage());
            return mapping.findForward("unhandlederror");
        }
    }

    /**
     * Reads the referer stored by the add, edit and delete branches and returns the "workspace"
     * forward. A missing session makes getSession(false) return null, so this then throws into
     * execute's catch.
     */
    private ActionForward goBack(ActionMapping mapping, HttpServletRequest request, HttpServletResponse response)
            throws IOException {
        String referer = (String) request.getSession(false).getAttribute("useractionreferer");
        if (referer != null) {
            return mapping.findForward("workspace");
        } else {
            return mapping.findForward("workspace");
        }
    }
}
