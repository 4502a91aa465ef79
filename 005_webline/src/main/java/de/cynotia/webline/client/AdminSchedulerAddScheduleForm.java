/*
 * Backs the add-schedule page. The constructor prefills today's date, the current hour and minute,
 * and an interval of "5"; the unit keeps its empty default. The start time is held as separate
 * hour and minute strings, which getStarttime joins and setStarttime splits around a colon, so the
 * page can bind either the parts or the combined value.
 */
package de.cynotia.webline.client;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.struts.action.ActionForm;

public class AdminSchedulerAddScheduleForm extends ActionForm {
    
    private static final long serialVersionUID = 1L;
    String startdate = "";
    String active = "";
    String starttimehour = "";
    String starttimeminute = "";
    String interval = "";
    String unit = "";
    String scheduleditemoid = null;

    public AdminSchedulerAddScheduleForm() {
        startdate = new SimpleDateFormat("dd.MM.yyyy").format(new Date());
        DateFormat h = new SimpleDateFormat("HH");
        DateFormat m = new SimpleDateFormat("mm");
        // One timestamp feeds both formats, so the hour and the minute come from the same instant
        // and cannot fall on either side of a change of hour.
        long now = System.currentTimeMillis();
        starttimehour = h.format(new Date(now));
        starttimeminute = m.format(new Date(now));
        interval = "5";
    }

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
        // Never returns null. Missing parts show up inside the result, for example hour "" and
        // minute "30" give ":30".
        return getStarttimehour() + ":" + getStarttimeminute();
    }

    public void setStarttime(String starttime) {
        // "18:30" sets hour 18 and minute 30. Text with no colon, or with only a trailing one like
        // "18:", throws ArrayIndexOutOfBoundsException, null throws NullPointerException, and
        // anything after a second colon is dropped.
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
