/*
 * Creates a scheduled run for one workspace document from AdminSchedulerAddDocumentForm. "cancel"
 * forwards to "cancel", and a request with neither "ok" nor "cancel" goes through goBack. With
 * "ok", the input is validated step by step: missing fields, then interval, then date, then time.
 * The first failed check returns to "open" with one error message. Valid input produces a
 * SchedulerTask attached to a new scheduled item, which is added to the workspace; the workspace
 * is then written and its schedules reinitialized. Any exception, including an unparsable unit or
 * a path with no item, is logged and forwarded to "unhandlederror".
 */
package de.cynotia.webline.client;

import de.cynotia.webline.IItem;
import de.cynotia.webline.ISchedule;
import de.cynotia.webline.IScheduledItem;
import de.cynotia.webline.IWorkspace;
import de.cynotia.webline.SchedulerTask;
import de.cynotia.webline.UserContext;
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

public class AdminSchedulerAddDocumentAction extends Action {
    
    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        
        try {
            boolean ok = request.getParameter("ok") != null;
            boolean cancel = request.getParameter("cancel") != null;
            
            if (cancel) {
                return mapping.findForward("cancel");
            } else if (ok) {
                AdminSchedulerAddDocumentForm formdata = (AdminSchedulerAddDocumentForm)form;
                String document = formdata.getDocument();
                String startdate = formdata.getStartdate();
                String starttime = formdata.getStarttime();
                String interval = formdata.getInterval();
                String active = formdata.getActive();
                String unit = formdata.getUnit();

                UserContext ctx = BeanLocator.getUserContextBean(request).getUserContext();
                IWorkspace _ws = ctx.getWorkspace();

                ActionErrors errors = new ActionErrors();

                // Both validators are strict, so a day of 32 or an hour of 25 is rejected instead
                // of rolling over into the next month or day.
                SimpleDateFormat dateformat = new SimpleDateFormat("dd.MM.yyyy");
                SimpleDateFormat timeformat = new SimpleDateFormat("HH:mm");
                dateformat.setLenient(false);
                timeformat.setLenient(false);
                // This pattern parses the date and time joined with no separator, that is, the
                // date text followed directly by something like "09:30". It keeps the default
                // lenient mode and relies on the strict checks that run before it.
                SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyyHH:mm");
                
                // All empty fields are collected into one space-separated list of German labels,
                // for example "Dokument Startzeit ", and reported in a single message.
                String missingfields = "";
                boolean fieldsok = true;
                if (formdata.getDocument()==null || formdata.getDocument().length()<1) {
                    missingfields += "Dokument ";
                    fieldsok = false;
                }
                if (formdata.getStartdate()==null || formdata.getStartdate().length()<1) {
                    missingfields += "Startdatum ";
                    fieldsok = false;
                }
                if (formdata.getStarttime()==null || formdata.getStarttime().length()<1) {
                    missingfields += "Startzeit ";
                    fieldsok = false;
                }
                if (formdata.getInterval()==null || formdata.getInterval().length()<1) {
                    missingfields += "Ausf\u00fchrungsintervall ";
                    fieldsok = false;
                }
                
                if (!fieldsok) {
                    errors.add("name",new ActionMessage("admin.schedules.required",missingfields));
                    addErrors(request,errors);
                    return mapping.findForward("open");
                }
                
                // check Interval
                int intintervall = 0;
                // For example "5" passes, "0" and "-2" fail the positive check, and "abc" or "2.5"
                // throw NumberFormatException; both failures give the same
                // "admin.schedules.interval.invalid" message with the raw text.
                try {
                    // parse
                    intintervall = Integer.parseInt(interval);
                    
                    // must be positive
                    if (intintervall<=0) {
                        errors.add("name",new ActionMessage("admin.schedules.interval.invalid",interval));
                        addErrors(request,errors);
                        return mapping.findForward("open");
                    }
                
                } catch (NumberFormatException th) {
                    errors.add("name",new ActionMessage("admin.schedules.interval.invalid",interval));
                    addErrors(request,errors);
                    return mapping.findForward("open");
                }
                
                // check Date/Time
                try {
                    dateformat.parse(startdate);
                } catch (ParseException e) {
                    errors.add("name",new ActionMessage("admin.schedules.invalid","Startdatum"));
                    addErrors(request,errors);
                    return mapping.findForward("open");
                }

                try {
                    timeformat.parse(starttime);
                } catch (ParseException e) {
                    errors.add("name",new ActionMessage("admin.schedules.invalid","Startzeit"));
                    addErrors(request,errors);
                    return mapping.findForward("open");
                }
                
                // If findItemByPath yields null for the path, the next line throws and the request
                // ends in "unhandlederror".
                IItem doc = _ws.findItemByPath(document);
                IScheduledItem scitem = _ws.createNewScheduledItem(doc.getOID());
                // The task is bound to the document OID, the current user's name and the
                // workspace.
                ISchedule schedule = new SchedulerTask(doc.getOID(),ctx.getUser().getName(), _ws);
                schedule.setStartDate(formatter.parse(formdata.getStartdate()+formdata.getStarttime()));
                // Boolean.parseBoolean returns true only for "true" in any case, so the form's
                // empty default leaves the schedule inactive.
                schedule.setActive(Boolean.parseBoolean(active));
                schedule.setInterval(Integer.parseInt(interval));
                // unit is not validated beforehand, so an empty or non-numeric value throws
                // NumberFormatException here. That happens before addScheduledItem and write run,
                // and the request ends in "unhandlederror".
                schedule.setUnit(Integer.parseInt(unit));

                // attach the schedule to the new item and to the item returned by the workspace, if any
                scitem.addSchedule(schedule);

                IScheduledItem agitem = _ws.addScheduledItem(scitem);
                if (agitem!=null) {
                    agitem.addSchedule(schedule);
                }
                // The workspace is written before initSchedules is called.
                _ws.write();
                _ws.initSchedules();
                return mapping.findForward("ok");
            } else {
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
