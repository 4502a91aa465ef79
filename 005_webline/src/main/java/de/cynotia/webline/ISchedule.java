package de.cynotia.webline;

import de.cynotia.webline.userdb.IUser;

import java.util.Date;

/**
 * Start date plus an interval and unit; comparable so schedules can be ordered.
 */
public interface ISchedule extends Comparable<ISchedule> {

	public void setStartDate(Date runTime);
	
	public Date getStartDate();
	
	/**
	 * Interval is counted in the unit given by setUnit; both are plain ints.
	 */
	public void setInterval(int interval);
	
	public void setUnit(int unit);
	
	public int getInterval();
	
	public int getUnit();
	
	public void setActive(boolean active);
	
	public boolean getActive();
	
	public String getOid();
	
	/**
	 * returns a string with the schedule information
	 */
	public String getInfo();
	
	/**
	 * Returns the scheduled execution time as a long value
	 */
	public long scheduledExecutionTime();
	
	/**
	 * Cancels this schedule
	 */
	public boolean cancel();
	
	/**
	 * Returns the user who has created this schedule
	 */
	public IUser getUser();
	
	
	@Override
	public boolean equals(Object another);
}
