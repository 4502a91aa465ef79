/*
 * Carries the input of the add-schedule page, prefilled by the constructor with the current date,
 * the current hour and minute, and an interval of "5". The start time is stored as separate hour
 * and minute strings. getStarttime and setStarttime join and split them with a colon, so the page
 * can use either the two fields or one "HH:mm" value.
 */
package de.cynotia.webline.client;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.struts.action.ActionForm;

public class AdminSchedulerAddDocumentForm extends ActionForm {
    
    private static final long serialVersionUID = 1L;
    
    String document = "";
    String startdate = "";
    String starttimehour = "";
    String starttimeminute = "";
    String interval = "";
    String unit = "";
    /**
     * unit and active start empty; the action parses unit as an int and active as a boolean.
     */
    String active = "";
    
    public AdminSchedulerAddDocumentForm() {
        DateFormat df = new SimpleDateFormat("dd.MM.yyyy");
        startdate = df.format(new Date());
        
        df = new SimpleDateFormat("HH");
        DateFormat df2 = new SimpleDateFormat("mm");
        
        // A single timestamp feeds both hour and minute, so they come from the same moment.
        long ts = System.currentTimeMillis();
        starttimehour = df.format(new Date(ts));
        starttimeminute = df2.format(new Date(ts));
        
        interval = "5";
    }

    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }
    public String getDocument() {
        return document;
    }
    public void setDocument(String document) {
        this.document = document;
    }
    public String getInterval() {
        return interval;
    }
    public void setInterval(String interval) {
        this.interval = interval;
    }
    public String getStartdate() {
        return startdate;
    }
    public void setStartdate(String startdate) {
        this.startdate = startdate;
    }
    public String getStarttime() {
        // For hour "09" and minute "05" this returns "09:05"; the result always contains the
        // colon, so it is never empty.
        return getStarttimehour() + ":" + getStarttimeminute();
    }

    public void setStarttime(String starttime) {
        // "14:30" sets hour "14" and minute "30". Text without a colon makes fields[1] throw
        // ArrayIndexOutOfBoundsException, and anything after a second colon is dropped.
        String[] fields = starttime.split(":");
        this.starttimehour = fields[0];
        this.starttimeminute = fields[1];
    }

    public String getUnit() {
        return unit;
    }
    public void setUnit(String unit) {
        this.unit = unit;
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
