/*
 * Carries the schedule oid chosen on a scheduled item's list, together with that item's oid, into
 * AdminSchedulerEditDocumentAction. All fields stay null until Struts sets them from request
 * parameters, and a null schedule oid is what the action reports as no schedule chosen.
 */
package de.cynotia.webline.client;

import org.apache.struts.action.ActionForm;

public class AdminSchedulerEditDocumentForm extends ActionForm {
    
    private static final long serialVersionUID = 1L;
    String scheduleoid = null;
    String scheduleinfo = null;
    String scheduleditemoid = null;

    public String getScheduleditemoid() {
        return scheduleditemoid;
    }

    public void setScheduleditemoid(String scheduleditemoid) {
        this.scheduleditemoid = scheduleditemoid;
    }

    public String getScheduleinfo() {
        return scheduleinfo;
    }

    public void setScheduleinfo(String scheduleinfo) {
        this.scheduleinfo = scheduleinfo;
    }

    public String getScheduleoid() {
        return scheduleoid;
    }

    public void setScheduleoid(String scheduleoid) {
        this.scheduleoid = scheduleoid;
    }

}
