package de.cynotia.webline;

import java.util.Iterator;

/**
 * Holds several schedules for one item, found by the item's OID.
 */
public interface IScheduledItem {

	/**
	 * Sets the oid of the item to be executed
	 * @param itemOId
	 */
	public void setItemOID(String itemOId);
	
	/**
	 * Returns the item OID
	 */
	public String getItemOID();
	
	/**
	 * Adds a schedule to the scheduledItem. More than one schedule might be necessary.
	 * @param schedule
	 */
	public void addSchedule( ISchedule schedule);
	
	/**
	 * Returns an iterator of all schedules
	 */
	public Iterator<ISchedule> schedules();
	
	/**
	 * Returns the date and time of planned execution.
	 */
	public String scheduledExecutionTime();
	
	/**
	 * Searches for the schedule by its OID and returns it.
	 * @param scheduleOid
	 */
	public ISchedule findSchedule( String scheduleOid);
	
	/**
	 * Deletes a schedule
	 * @param schedule
	 */
	public boolean removeSchedule(ISchedule schedule);
	
	/**
	 * Returns the corresponding workspace
	 */
	public IWorkspace getWorkspace();
}
