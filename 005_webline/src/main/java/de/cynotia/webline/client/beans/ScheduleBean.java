/*
 * Presents a schedule for form display: the start date split into date, hour and minute strings,
 * unit and interval as strings, plus oid, info and the active flag. While no schedule is set, most
 * getters return "" but getUnit and getInterval return null.
 */
package de.cynotia.webline.client.beans;

import de.cynotia.webline.ISchedule;

import java.text.SimpleDateFormat;

public class ScheduleBean {

	ISchedule item = null;
	String startdate = null;
	String unitminute = null;
	String interval = null;
	String active = null;

	public ScheduleBean() {
	}

	public String getStartdate() {
		if (getSchedule() == null) {
			return "";
		}
		// A new formatter is built on each call and uses the default time zone. The dd.MM.yyyy
		// pattern puts the day first, and HH below is 24-hour, so hour 9 gives "09".
		return new SimpleDateFormat("dd.MM.yyyy").format(item.getStartDate());
	}
	public String getStarttimehour() {
		if (getSchedule() == null) {
			return "";
		}
		return new SimpleDateFormat("HH").format(item.getStartDate());
	}
	public String getStarttimeminute() {
		if (getSchedule() == null) {
			return "";
		}
		return new SimpleDateFormat("mm").format(item.getStartDate());
	}

	public String getUnit() {
		if (getSchedule() == null) {
			// Returns null rather than "" when unset, unlike most getters here.
			return null;
		}
		return String.valueOf(item.getUnit());
	}
	public String getInterval() {
		if (getSchedule() == null) {
			return null;
		}
		return String.valueOf(item.getInterval());
	}

	public ISchedule getSchedule() {
		return item;
	}

	public void setSchedule(ISchedule item) {
		this.item = item;
	}

	public String getScheduleoid() {
		if (getSchedule() == null) {
			return "";
		}
		return getSchedule().getOid();
	}
	public String getScheduleinfo() {
		if (getSchedule() == null) {
			return "";
		}
		return getSchedule().getInfo();
	}
	public String getActive() {
		if(getSchedule()==null) {
			return "";
		}
		// The flag comes back as the string "true" or "false".
		return getSchedule().getActive()?"true":"false";
	}
	public void setActive(String active) {
		this.active = active;
	}
}
