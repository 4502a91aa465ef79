package de.cynotia.webline;

import java.util.Date;

/**
 * <p>Define an interface for iterators which iterate over the possible executions
 * for a scheduled task.</p>
 */

public interface ScheduleIterator {
	/**
	 * Returns the following execution date. The scheduler stops rescheduling when this returns
	 * null.
	 */
	public Date next();

	public Date first();

	public Date getStartDate();

	public void setStartDate(Date date);

	public void setInterval(int interval);

	public int getInterval();

	public void setUnit(int unit);

	public int getUnit();

	public long getTimeInMillis();

	/**
	 * Prepares the iterator's calendar from the given start before scheduling.
	 */
	public void setCalendar(Date start);

	public void setActive(boolean active);

	public String getOid();

	public String getInfo();

	public boolean getActive();
}
