package de.cynotia.plugins.datetime;

import java.util.Calendar;

/**
 * Function datetime(format): the current date and time in the format (default
 * "yyyy-MM-dd HH:mm:ss").
 */
public class DateTimeTask extends DateTask {

	private String format = null;

	public void setFormat(String format) {
		this.format = format;
	}

	protected String compute() {
		// A null or empty format gives the default; formatIn and formatOut play no part.
		return format(Calendar.getInstance(), format == null || format.isEmpty() ? "yyyy-MM-dd HH:mm:ss" : format);
	}
}
