package de.cynotia.webline;

/**
 * Runs schedules; cancel stops the scheduler itself, not a single schedule.
 */
public interface IScheduler {

	public void cancel();
	
	/**
	 * Schedules the given schedule.
	 * @param scheduledItem
	 */
	public void schedule( ISchedule scheduledItem);
	
	/**
	 * Schedules the given schedule again.
	 * @param scheduledItem
	 */
	public void reschedule( ISchedule scheduledItem);
}
