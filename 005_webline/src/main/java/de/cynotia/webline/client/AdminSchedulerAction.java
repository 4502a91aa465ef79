/*
 * Dispatches the scheduler admin page on whichever button parameter is present, tested in the
 * order ok, open, add, edit, delete, so the first one present wins. "ok" reinitializes the
 * workspace schedules, writes the workspace and then leaves through goBack. "add", "edit" and
 * "delete" first save the Referer in the session under "useractionreferer". "edit" and "delete"
 * need the scheduled item OID from AdminSchedulerForm and go back to "open" with an error message
 * when it is null. Any other request goes through goBack to "workspace", and any Throwable is
 * logged and mapped to "unhandlederror".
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

public class AdminSchedulerAction extends Action {
    
    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        try {
            boolean open = request.getParameter("open") != null;
            boolean ok = request.getParameter("ok") != null;
            boolean add = request.getParameter("add") != null;
            boolean edit = request.getParameter("edit") != null;
            boolean delete = request.getParameter("delete") != null;
            
            if (ok) {
                IWorkspace _ws = BeanLocator.getUserContextBean(request).getUserContext().getWorkspace();
                // Schedules are reinitialized before the workspace is written, the reverse of the
                // order used in AdminSchedulerAddDocumentAction.
                _ws.initSchedules();
                _ws.write();
                return goBack(mapping,request,response);
            } else if (open) {
                return mapping.findForward("open");
            } else if (add) {
                request.getSession(false).setAttribute("useractionreferer",request.getHeader("Referer"));
                return mapping.findForward("add");
            } else if (edit) {
                request.getSession(false).setAttribute("useractionreferer",request.getHeader("Referer"));
                AdminSchedulerForm frm = (AdminSchedulerForm)form;
                String scheduleditemoid = frm.getScheduleditemoid();
                ActionErrors errors = new ActionErrors();
                // Only null is rejected here; an empty OID string passes and is handed on to the
                // edit forward.
                if (scheduleditemoid==null) {
                    errors.add("name",new ActionMessage("admin.schedules.required","Dokument"));
                    addErrors(request,errors);
                    return mapping.findForward("open");
                }
                
                // The chosen OID reaches the "edit" forward as a request attribute, not through
                // the form.
                request.setAttribute("scheduleditemoid",scheduleditemoid);
                
                return mapping.findForward("edit");
            } else if (delete) {
                request.getSession(false).setAttribute("useractionreferer",request.getHeader("Referer"));
                IWorkspace _ws = BeanLocator.getUserContextBean(request).getUserContext().getWorkspace();
                AdminSchedulerForm frm = (AdminSchedulerForm)form;
                String scheduleditemoid = frm.getScheduleditemoid();
                ActionErrors errors = new ActionErrors();
                if (scheduleditemoid==null) {
                    errors.add("name",new ActionMessage("admin.schedules.required","Dokument"));
                    addErrors(request,errors);
                    return mapping.findForward("open");
                }
                
                // If findScheduledItem yields null for the OID, the loop below throws and the
                // request ends in "unhandlederror".
                IScheduledItem item = _ws.findScheduledItem(scheduleditemoid);
                // The schedules come from a raw Iterator, hence the cast; each one is cancelled
                // before the item itself is removed from the workspace.
                for (Iterator i=item.schedules();i.hasNext();) {
                    ISchedule schedule = (ISchedule)i.next();
                    schedule.cancel();
                }
                _ws.removeScheduledItem(item);
                return mapping.findForward("delete");
            } else {
                //--- exit / cancel
                return goBack(mapping,request,response);
            }
        } catch (Throwable th) {
            Logger.getLogger("de.cynotia.webline.client").severe(th.getLocalizedMessage());
            return mapping.findForward("unhandlederror");
        }
    }
            
    /**
     * Both branches forward to "workspace"; the stored referer is only tested for null and is
     * never removed.
     */
    private ActionForward goBack(ActionMapping mapping, HttpServletRequest request, HttpServletResponse response) throws IOException {
        String referer = (String)request.getSession(false).getAttribute("useractionreferer");
        if (referer != null) {
            // always returns to the workspace, whatever the referer is
            return mapping.findForward("workspace"); 
        }
        return mapping.findForward("workspace");
    }
}
