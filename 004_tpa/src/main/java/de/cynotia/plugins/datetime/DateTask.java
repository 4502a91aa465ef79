package de.cynotia.plugins.datetime;

import de.cynotia.plugins.tpa.build.FunctionTask;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.tools.ant.BuildException;

/**
 * Base of the date functions of the expression language (see TestdataParser). Dates are read
 * with the input format (java.text.SimpleDateFormat, default "yyyy-MM-dd"; no date means now)
 * and written with the output format (default: the input format). Units: year, month, week,
 * day, hour, minute, second, millisecond.
 */
public abstract class DateTask extends FunctionTask {

	public static final String DEFAULT_FORMAT = "yyyy-MM-dd";

	protected String date = null;
	protected String formatIn = null;
	protected String formatOut = null;
	protected String unit = null;

	public void setDate(String date) {
		this.date = date;
	}

	public void setFormatIn(String formatIn) {
		this.formatIn = formatIn;
	}

	public void setFormatOut(String formatOut) {
		this.formatOut = formatOut;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	protected String inFormat() {
		return formatIn == null ? DEFAULT_FORMAT : formatIn;
	}

	/**
	 * Without an output format the result keeps the input format, so a date is written as it was
	 * read.
	 */
	protected String outFormat() {
		return formatOut == null ? inFormat() : formatOut;
	}

	/**
	 * @return the date (now when none is given) as a Calendar
	 */
	protected Calendar calendar() {
		// Starts at the current time; only a non-empty date replaces it, so an empty argument
		// means now.
		Calendar c = Calendar.getInstance();
		if (date != null && !date.isEmpty()) {
			c.setTime(parse(date, inFormat()));
		}
		return c;
	}

	protected Date parse(String text, String pattern) {
		try {
			SimpleDateFormat f = formatter(pattern);
			// Non-lenient parsing rejects impossible dates such as 2021-02-30 instead of rolling
			// them into March.
			f.setLenient(false);
			return f.parse(text);
		} catch (ParseException e) {
			throw new BuildException(getTaskName() + ": '" + text + "' does not match the format '" + pattern + "'", getLocation());
		}
	}

	protected String format(Calendar c, String pattern) {
		return formatter(pattern).format(c.getTime());
	}

	/**
	 * A bad pattern becomes a build error naming the pattern instead of an
	 * IllegalArgumentException.
	 */
	private SimpleDateFormat formatter(String pattern) {
		try {
			return new SimpleDateFormat(pattern);
		} catch (IllegalArgumentException e) {
			throw new BuildException(getTaskName() + ": invalid format '" + pattern + "'", getLocation());
		}
	}

	/**
	 * @return the Calendar field of the unit
	 */
	protected int field() {
		String u = required(unit, "unit").toLowerCase();
		// One trailing s is dropped and case is ignored, so "Days" and "day" both give the day
		// unit.
		u = u.endsWith("s") ? u.substring(0, u.length() - 1) : u;
		switch (u) {
		case "year": return Calendar.YEAR;
		case "month": return Calendar.MONTH;
		case "week": return Calendar.WEEK_OF_YEAR;
		case "day": return Calendar.DAY_OF_MONTH;
		case "hour": return Calendar.HOUR_OF_DAY;
		case "minute": return Calendar.MINUTE;
		case "second": return Calendar.SECOND;
		case "millisecond": return Calendar.MILLISECOND;
		default:
			throw new BuildException(getTaskName() + ": unknown unit '" + unit + "'", getLocation());
		}
	}
}
