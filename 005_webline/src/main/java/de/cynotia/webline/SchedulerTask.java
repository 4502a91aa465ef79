package de.cynotia.webline;

import de.cynotia.webline.ant.AntRunner;
import de.cynotia.webline.userdb.IUser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <p>
 * Attributes and methods for one scheduler task instance. This is usually
 * associated with a particular {@link IItem}.
 * </p>
 * 
 * @see java.util.Timer, Scheduler
 */
public class SchedulerTask implements Runnable, ISchedule, Comparable<ISchedule> {
	private static final Logger logger = Logger.getLogger("de.cynotia.webline");
	/** Task states. */
	static final int VIRGIN = 0;
	static final int SCHEDULED = 1;
	static final int CANCELLED = 2;

	/** Guards the task state. */
	final Object lock = new Object();

	int state = VIRGIN;

	// title of the task
	String name = null;

	// item oid
	String mItemOID = null;

	// workspace
	IWorkspace mWS = null;

	// user
	IUser mUser = null;

	TimerTask timerTask;

	ScheduleIterator iterator;

	/** The beginning start-date. */
	Date startDate = null;

	/** Time interval between repetitions. */
	long interval = Long.MIN_VALUE;

	/** Unit of the interval. */
	long unit = Long.MIN_VALUE;

	boolean active = false;

	private String mWSName = "";

	String mThreadName = "";

	/**
	 * Creates a task that executes the item with the given oid in the given
	 * workspace in the context of the given user.
	 * 
	 * @param itemoid
	 *            A valid item object identification.
	 * @param user
	 *            The user name; if null or unknown, "ppm" is used.
	 * @param old_ws
	 *            The workspace containing the item.
	 */
	public SchedulerTask(String itemoid, String user, IWorkspace old_ws) {
		// set the default iterator
		setIterator(new DateIterator());
		this.name = itemoid;
		mWS = old_ws;
		mItemOID = itemoid;

		if (user == null) {
			user = "ppm";
		}

		// Falls back to user "ppm" when the named user is unknown. If that is missing too, the
		// task keeps a null user and only logs.
		mUser = mWS.getServer().getUserdatabase().findUser(user);
		if (mUser == null) {
			mUser = mWS.getServer().getUserdatabase().findUser("ppm");
		}
		if (mUser == null) {
			logger.severe("SCHEDULER for item oid '" + mItemOID + "' try to run with an unknown user '" + user
					+ "'. This could be failing!");
		}

		// This runs after mWS has already been dereferenced above, so a null workspace fails
		// earlier.
		if (mWS != null) {
			mWSName = mWS.getName();
		}
	}

	private UserContext getUserContextForExecution() {
		UserContext context = new UserContext();

		context.setServer(this.mWS.getServer());
		context.setUser(this.mUser);
		context.setWorkspace(this.mWS);

		return context;
	}

	/**
	 * This method will be called after the time is reached by the timer
	 * instance.
	 */

	public void run() {
		IWorkspace newws = null;

		// System Context
		UserContext context = getUserContextForExecution();
		context.setSessioninvalidated(true);

		logger.info("SCHEDULER: Context created for item with oid: " + "'" + mItemOID + "'");
		setThreadName("");
		try {
			ItemController controller = new ItemController(context);
			IItem item = context.getWorkspace().findItem(mItemOID);

			if (item != null) {
				// The suffix names the item in the thread name while it executes.
				setThreadName(" (Item: '" + item.getName() + "')");
				logger.info(AntRunner.threadPrefix(false, true) + " -> execute '" + item.getName() + "'");
				controller.executeItem(item);
			}
		} catch (Exception ex) {
			logger.log(Level.SEVERE, "SCHEDULER: execution failed for item with oid: '" + mItemOID + "'", ex);
		} finally {
			// close the created context instance!
			if (context != null) {
				context.release();
			}
		}
	}

	/**
	 * Cancel the this scheduled task. If not scheduled or already canceled,
	 * quietly return.
	 */

	public boolean cancel() {
		synchronized (lock) {
			if (timerTask != null) {
				timerTask.cancel();
			}
			boolean result = (state == SCHEDULED);

			state = CANCELLED;

			return result;
		}
	}

	/**
	 * Return the next scheduled time for this task. If you wish to know what
	 * the next scheduled-execution time for this task will be, call this
	 * method.
	 */

	public long scheduledExecutionTime() {
		synchronized (lock) {
			return (timerTask == null ? 0 : timerTask.scheduledExecutionTime());
		}
	}

	/* Getter's and Setter's */
	public String getName() {
		return name;
	}

	public String getWSName() {
		return mWSName;
	}

	/**
	 * @return the name
	 */
	public String getThreadName() {
		return mThreadName;
	}

	/**
	 * @param suffix
	 *            appended to the thread name
	 */
	public String setThreadName(String suffix) {
		if (suffix.isEmpty() && (!mThreadName.isEmpty()) && (!Thread.currentThread().getName().startsWith("Timer-"))) {
			// keep the current thread name
		} else {
			// set the thread name for the executer thread
			mThreadName = "SchedulerTask (" + Thread.currentThread().getId() + ")" + " for workspace '"
					+ this.getWSName() + "'";
			Thread.currentThread().setName(mThreadName + suffix);
		}

		return mThreadName;
	}

	public ScheduleIterator getIterator() {
		return iterator;
	}

	public void setIterator(ScheduleIterator iterator) {
		this.iterator = iterator;
	}

	public void setStartDate(Date start_date) {
		iterator.setStartDate(start_date);
	}

	public Date getStartDate() {
		return iterator.getStartDate();
	}

	public void setInterval(int interval) {
		iterator.setInterval(interval);
	}

	public int getInterval() {
		return iterator.getInterval();
	}

	public void setUnit(int unit) {
		iterator.setUnit(unit);
	}

	public int getUnit() {
		return iterator.getUnit();
	}

	public void setActive(boolean active) {
		iterator.setActive(active);
	}

	public String getOid() {
		return iterator.getOid();
	}

	public String getInfo() {
		SimpleDateFormat date_format = new SimpleDateFormat("dd.MM.yyyy HH:mm");
		long lastExecution = this.scheduledExecutionTime();
		return ((lastExecution > 0) && getActive())
				? iterator.getInfo() + " <b>Nächste Ausführung</b>: " + date_format.format(new Date(lastExecution))
				: iterator.getInfo();
	}

	public boolean getActive() {
		return iterator.getActive();
	}

	public IUser getUser() {
		return mUser;
	}

	/**
	 * Orders by start date, then the shorter interval first, then by unit. Different oids with equal
	 * date, interval and unit compare as 0, so a TreeSet keeps only one of them.
	 */
	public int compareTo(ISchedule s) {
		if (this.equals(s))
			return 0;

		Date d = s.getStartDate();
		Date e = this.getStartDate();

		// Gibt es einen zeitlichen Unterschied?
		if (e.compareTo(d) > 0) {
			return 1;
		} else if (e.compareTo(d) < 0) {
			return -1;
		}
		// Gibt es einen Unterschied im Intervall ?
		// -> weniger (=häufiger eher)
		if (this.getInterval() < s.getInterval()) {
			return -1;
		} else if (this.getInterval() > s.getInterval()) {
			return 1;
		}
		return Integer.compare(this.getUnit(), s.getUnit());
	}

	@Override
	public boolean equals(Object s) {
		return ((ISchedule) s).getOid().equalsIgnoreCase(this.getOid());
	}
}
