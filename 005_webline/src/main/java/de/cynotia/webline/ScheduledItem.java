/*
 * Groups the schedules attached to one workspace item in a sorted set and reports the earliest
 * upcoming run among the active ones. Items order among themselves by the path of their item,
 * looked up in each item's own workspace.
 */
package de.cynotia.webline;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

public class ScheduledItem implements IScheduledItem, Comparable<ScheduledItem> {
	private String itemOID;
	private IWorkspace workspace;

	/** This is a SortedSet. */
	private TreeSet<ISchedule> schedules = new TreeSet<ISchedule>();

	public String getItemOID() {
		return this.itemOID;
	}

	public void setItemOID(String itemOID) {
		this.itemOID = itemOID;
	}

	public Iterator<ISchedule> schedules() {
		// Copies into a new list so callers can keep iterating while schedules are removed.
		Vector<ISchedule> liste = new Vector<ISchedule>();
		for (ISchedule s : schedules) {
			liste.add(s);
		}
		return liste.iterator();
	}

	public void addSchedule(ISchedule schedule) {
		schedules.add(schedule);
	}

	ScheduledItem() {
	}

	public ISchedule findSchedule(String scheduleOID) {
		Iterator<ISchedule> i = schedules();
		while (i.hasNext()) {
			ISchedule schedule = i.next();
			if (schedule.getOid().equals(scheduleOID)) {
				return schedule;
			}
		}
		return null;
	}

	/**
	 * Cancels the given {@link ISchedule} and removes it from this item.
	 */

	public boolean removeSchedule(ISchedule schedule) {
		boolean status;
		synchronized (schedules) {
			// The schedule is cancelled even when it is not in this set.
			schedule.cancel();
			status = schedules.remove(schedule);
		}
		return status;
	}

	public String scheduledExecutionTime() {
		ISchedule schedule;
		long time, minimumTime = Long.MIN_VALUE;

		SimpleDateFormat date_format = new SimpleDateFormat("dd.MM.yyyy HH:mm");

		Iterator<ISchedule> schedulesIterator = schedules.iterator();

		// get the first active schedule.
		while (schedulesIterator.hasNext()) {
			schedule = schedulesIterator.next();
			// The first active schedule seeds the minimum, so inactive schedules never count.
			if (schedule.getActive()) {
				minimumTime = schedule.scheduledExecutionTime();
				break;
			}
		}

		while (schedulesIterator.hasNext()) {
			schedule = schedulesIterator.next();
			if (schedule.getActive()) {
				time = schedule.scheduledExecutionTime();
				if (time < minimumTime) {
					minimumTime = time;
				}
			}
		}

		// With no active schedule the minimum stays Long.MIN_VALUE, and a time of 0 or below also
		// gives empty text. Example: active times 5000 and 3000 give the date of 3000.
		return (minimumTime > 0) ? "<b>Nächste Ausführung</b>: " + date_format.format(new Date(minimumTime)) : "";
	}

	/**
	 * @return the workspace
	 */
	public IWorkspace getWorkspace() {
		return workspace;
	}

	/**
	 * @param workspace
	 *            the workspace to set
	 */
	public void setWorkspace(IWorkspace workspace) {
		this.workspace = workspace;
	}

	@Override
	public int compareTo(ScheduledItem s) {
		if (s == this)
			return 0;

		try {
			IItem ownItem = this.workspace.findItem(this.getItemOID());
			IItem otherItem = s.workspace.findItem(s.getItemOID());
			return ownItem.getPath().compareTo(otherItem.getPath());
		} catch (Exception e) {
			return -1;
		}
	}
}
