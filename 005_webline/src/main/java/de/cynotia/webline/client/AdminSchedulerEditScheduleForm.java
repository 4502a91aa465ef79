/*
 * Backs the edit-schedule page. It holds the same start date, split start time, interval, unit and
 * active strings as the add form, plus the oid of the schedule being edited. There is no
 * constructor, so each text field starts empty and both oids start null until Struts fills them.
 * As a ValidatorForm, it lets Struts Validator rules configured for this form run before the
 * action does.
 */
package de.cynotia.webline.client;

import org.apache.struts.validator.ValidatorForm;

public class AdminSchedulerEditScheduleForm extends ValidatorForm {
    
    private static final long serialVersionUID = 1L;
    String startdate = "";
    String starttimehour = "";
    String starttimeminute = "";
    String interval = "";
    String unit = "";
    String active = "";
    String scheduleditemoid = null;
    String scheduleoid = null;

    public String getScheduleditemoid() {
        return scheduleditemoid;
    }

    public void setScheduleditemoid(String scheduleditemoid) {
        this.scheduleditemoid = scheduleditemoid;
    }

    public String getActive() {
        return active;
    }

    public void setActive(String act) {
        this.active = act;
    }

    public String getInterval() {
        return interval;
    }

    public void setInterval(String i) {
            this.interval = i;
    }

    public String getStartdate() {
        return startdate;
    }

    public void setStartdate(String startdate) {
        this.startdate = startdate;
    }

    public String getStarttime() {
        // Never null. An empty hour and minute give ":", which the action's strict HH:mm parse
        // rejects.
        return getStarttimehour() + ":" + getStarttimeminute();
    }

    public void setStarttime(String starttime) {
        // "07:15" sets hour 07 and minute 15. Text without a colon, or ending in one, throws
        // ArrayIndexOutOfBoundsException, and parts after a second colon are ignored.
        String[] tmp = starttime.split(":");
        this.starttimehour = tmp[0];
        this.starttimeminute = tmp[1];
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String amount) {
            this.unit = amount;
    }

    public String getScheduleoid() {
        return scheduleoid;
    }

    public void setScheduleoid(String scheduleoid) {
        this.scheduleoid = scheduleoid;
    }

    public String getStarttimehour() {
        return starttimehour;
    }

    public void setStarttimehour(String starttimehour) {
        this.starttimehour = starttimehour;
    }

    public String getStarttimeminute() {
        return starttimeminute;
    }

    public void setStarttimeminute(String starttimeminute) {
        this.starttimeminute = starttimeminute;
    }
}
