/*
 * Computes successive run dates for a schedule by moving one Calendar cursor forward. The private
 * constructor places the cursor on the start date and, unless that date is already past, steps it
 * back one interval so the first next() lands on the start itself. next() then adds interval units
 * of field: in EVERY_N_ITEMS mode until the cursor is no longer before now, in the other modes
 * until a calendar value appears in items, giving up with null after a fixed number of steps.
 * setStartDate repeats the step-back, so field and interval should be set before it.
 */
package de.cynotia.webline;

import de.cynotia.webline.ant.AntRunner;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

public class DateIterator implements ScheduleIterator {

	private int interval;

	/**
	 * Codes compared in next(); the private constructor overwrites this default from args[0].
	 */
	private int constraint = EVERY_N_ITEMS;

	/**
	 * Kept sorted because next() uses binarySearch; stays null when args is empty, which also
	 * leaves the constraint at EVERY_N_ITEMS, the only mode that does not read it.
	 */
	private int[] items;

	String oid;

	private final Calendar calendar = Calendar.getInstance();
	public final static int EVERY_N_ITEMS = 421;
	public final static int ON_DEFINED_DAY_OF_WEEK = 422;
	public final static int ON_DEFINED_MONTH = 423;
	public final static int ON_DEFINED_DAY_OF_MONTH = 424;

	private int field;
	private Date startDate;
	private boolean active;

	/**
	 * @param field
	 *            ->milli,second,hour,day,week,month,year
	 * @param day
	 *            ->day of month
	 * @param month
	 *            ->month of year
	 * @param year
	 *            ->year
	 * @param hour
	 *            ->hour of day
	 * @param minute
	 *            ->minute of hour
	 * @param second
	 *            ->second of minute
	 * @param interval
	 *            ->number of field between each date
	 * @param args
	 *            ->constraint followed by the allowed values
	 */
	public DateIterator(int field, int day, int month, int year, int hour,
			int minute, int second, int interval, int... args) {
		// Delegates with the current time as the reference point for the step-back.
		this(field, day, month, year, hour, minute, second, interval,
				new Date(), args);
	}

	public void setCalendar(Date date) {
		this.calendar.setTime(date);
	}

	public long getTimeInMillis() {
		return this.calendar.getTimeInMillis();
	}

	public Date first() {
		return null;
	}

	public DateIterator() {
		oid = UUID.randomUUID().toString();
		active = false;
	}

	private DateIterator(int field, int day, int month, int year, int hour,
			int minute, int second, int interval, Date now, int... args) {
		oid = UUID.randomUUID().toString();
		active = false;
		this.field = field;
		// Example: args {ON_DEFINED_DAY_OF_WEEK, 6, 2} gives constraint ON_DEFINED_DAY_OF_WEEK and
		// items {2, 6}.
		if (args.length != 0) {
			this.constraint = args[0];
			int[] temp = new int[args.length - 1];
			System.arraycopy(args, 1, temp, 0, temp.length);
			this.items = temp.clone();
			Arrays.sort(items);
		} else
			this.constraint = EVERY_N_ITEMS;
		this.interval = interval;
		calendar.setTime(now);
		calendar.set(Calendar.DATE, day);
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, second);

		this.startDate = calendar.getTime();
		// Example: start tomorrow 10:00, field DAY_OF_YEAR, interval 1 moves the cursor to today
		// 10:00; at 12:00 next() advances it once, to tomorrow 10:00.
		if (!calendar.getTime().before(now))
			calendar.add(field, -interval);
	}

	public String getUnitFromField(int field) {
		switch (field) {
		case Calendar.MINUTE:
			return "Minuten";
		case Calendar.HOUR_OF_DAY:
			return "Stunden";
		case Calendar.DAY_OF_YEAR:
			return "Tage";
		case Calendar.WEEK_OF_YEAR:
			return "Wochen";
		case Calendar.MONTH:
			return "Monate";
		default:
			return null;
		}
	}

	public Date next() {
		switch (constraint) {
		case EVERY_N_ITEMS: {
			Date now = new Date();
			long count = 0;
			// Catches up past every missed slot, so a long idle period yields the next future
			// date, not a backlog; count records how many steps that took.
			while (calendar.getTime().before(now)) {
				count++;
				calendar.add(field, interval);
			}
			if(count > 1)
				System.out.println(AntRunner.threadPrefix(true, true) + " Increment date iterator " + count + " times!");
			return calendar.getTime();
		}
		case ON_DEFINED_DAY_OF_WEEK:
			// Dayofweek from 1-7
			int count = 10;
			do {
				count--;
				calendar.add(field, interval);
			} while ((Arrays.binarySearch(items, calendar
					.get(Calendar.DAY_OF_WEEK))) < 0
					&& count >= 0);
			if (count < 0)
				return null;
			else
				return calendar.getTime();
		case ON_DEFINED_MONTH:
			// Month from 0-11
			count = 15;
			do {
				count--;
				calendar.add(field, interval);
			} while ((Arrays.binarySearch(items, calendar.get(Calendar.MONTH)) < 0)
					&& count >= 0);
			if (count < 0)
				return null;
			else
				return calendar.getTime();
		case ON_DEFINED_DAY_OF_MONTH:
			// Date from 1-28,29,30,31
			count = 35;
			do {
				count--;
				calendar.add(field, interval);
			} while ((Arrays.binarySearch(items, calendar.get(Calendar.DATE)) < 0)
					&& count >= 0);
			if (count < 0)
				return null;
			else
				return calendar.getTime();
		default:
			return null;
		}
	}

	public Date getStartDate() {
		return this.startDate;
	}

	public void setStartDate(Date startDate) {
		this.calendar.setTime(startDate);
		this.startDate = startDate;
		// This uses the field and interval already set.
		if (!calendar.getTime().before(startDate))
			calendar.add(field, -interval);
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}

	public int getInterval() {
		return this.interval;
	}

	public void setUnit(int unit) {
		this.field = unit;
	}

	public int getUnit() {
		return this.field;
	}

	public long scheduledExecutionTime() {
		return Long.MIN_VALUE;
	}

	public boolean cancel() {
		return false;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean getActive() {
		return this.active;
	}

	public String getInfo() {
		// Builds an HTML snippet; fields unknown to getUnitFromField show as the text null.
		SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm");
		return "<b>Startzeit</b>: " + sdf.format(this.startDate) + " "
				+ "<b>Interval</b>: " + interval + " "
				+ getUnitFromField(this.field);
	}

	public String getOid() {
		return oid;
	}
}
