package de.cynotia.webline;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Logger;

/**
 * <p>
 * Class which coordinates the scheduling of tasks on a single timer.
 * </p>
 */
public class Scheduler implements IScheduler {
	/**
	 * One timer thread runs every task in sequence, so a long-running item delays the others.
	 */
	private final Timer timer = new Timer();

	private static final Logger logger = Logger.getLogger("de.cynotia.webline");

	/**
	 * Cancel all scheduled executions.
	 */

	public void cancel() {
		timer.cancel();
	}

	/**
	 * Schedule the task for execution according to the {@link ScheduleIterator}
	 * and the first {@link Date} obtained from that Iterator.
	 */

	public void schedule(ISchedule task) {
		// Only SchedulerTask instances are accepted. Any other ISchedule throws
		// ClassCastException.
		SchedulerTask schedulerTask = (SchedulerTask) task;

		schedulerTask.getWSName();
		ScheduleIterator it = ((SchedulerTask) task).getIterator();

		Date firstDate = it.getStartDate();
		// The calendar is set before the null check, so the iterator receives a null start too.
		it.setCalendar(firstDate);

		if (firstDate == null) {
			Logger.getLogger("de.cynotia.webline").severe("Fehler bei der Datumsberechnung!!!!");
			return;
		}
		// A past start goes on to its next due time, so re-arming runs no due time twice.
		firstDate = it.next();

		synchronized (schedulerTask.lock) {
			schedulerTask.state = SchedulerTask.SCHEDULED;
			schedulerTask.timerTask = new SchedulerTimerTask(schedulerTask);
			SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss dd.MM.yyyy");
			System.out.println("Scheduled task will be started at " + df.format(firstDate));
			timer.schedule(schedulerTask.timerTask, firstDate);
		}
	}

	/**
	 * Call the {@link ScheduleIterator} for the next execution for this task.
	 */

	public void reschedule(ISchedule schedule) {
		SchedulerTask task = (SchedulerTask) schedule;

		// Asks the iterator for the next date outside the lock. A null date ends the repetition.
		Date startDate = ((SchedulerTask) task).getIterator().next();

		if (startDate == null) {
			Logger.getLogger("de.cynotia.webline").severe("Fehler bei der Datumsberechnung!!!!");
			return;
		}

		synchronized (task.lock) {

			// A task cancelled while it was running is not scheduled again.
			if (task.state == SchedulerTask.CANCELLED) {
				return;
			}
			// Task is scheduled again, making a new instance of TimerTask
			task.timerTask = new SchedulerTimerTask(task);

			SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss dd.MM.yyyy");
			logger.info(
					"Scheduled task '" + task.name + "' will be started next at " + df.format(startDate));
			timer.schedule(task.timerTask, startDate);
		}

	}

	class SchedulerTimerTask extends TimerTask {
		private SchedulerTask schedulerTask;

		public SchedulerTimerTask(SchedulerTask schedulerTask) {
			this.schedulerTask = schedulerTask;
		}

		public void run() {
			schedulerTask.setThreadName("");
			// skip executions that are more than 30 seconds late
			if (System.currentTimeMillis() - scheduledExecutionTime() >= 30 * 1000) {
				reschedule(schedulerTask);
			} else {
				schedulerTask.run();
				reschedule(schedulerTask);
			}
		}
	}

}
