/*
 * Form bean holding a scheduled item's oid, path and info text as plain strings. All three start
 * null and are filled by Struts through the setters from request parameters of matching names.
 * There is no validation or derived value, so whatever arrives in the request is stored exactly as
 * sent.
 */
package de.cynotia.webline.client;

import org.apache.struts.action.ActionForm;

public class AdminSchedulerForm extends ActionForm {

    private static final long serialVersionUID = 1L;
    String scheduleditemoid = null;
    String scheduleditempath = null;
    String schedulediteminfo = null;

    public String getSchedulediteminfo() {
        return schedulediteminfo;
    }

    public void setSchedulediteminfo(String schedulediteminfo) {
        this.schedulediteminfo = schedulediteminfo;
    }

    public String getScheduleditempath() {
        return scheduleditempath;
    }

    public void setScheduleditempath(String scheduleditempath) {
        this.scheduleditempath = scheduleditempath;
    }

    public String getScheduleditemoid() {
        return scheduleditemoid;
    }

    public void setScheduleditemoid(String scheduleditemoid) {
        this.scheduleditemoid = scheduleditemoid;
    }

}
