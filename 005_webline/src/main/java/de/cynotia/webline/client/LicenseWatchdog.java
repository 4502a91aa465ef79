package de.cynotia.webline.client;

import de.cynotia.orbconnection.ArgumentManager;

import java.util.logging.Logger;

/**
 * Waits for a configurable period and then releases the license held for a thread id,
 * unless it has been stopped in the meantime.
 */
public class LicenseWatchdog extends Thread
{
	/*
	 * Logging
	 */
	static final Logger logger = Logger.getLogger("de.cynotia.webline.client");

	/**
	 * Time in ms to wait before the license is released
	 */
	private long wait = 60*1000;

	String mId = null;
	String mComponentName = null;	


	public LicenseWatchdog(String threadId, String componentName) 
	{
		mId = threadId;

		mComponentName = componentName;

		// The configured "LicenseBlocked" value replaces the default, which is passed along as the
		// fallback (60000 ms).
		wait = ArgumentManager.get().GetArgumentAsNumber(wait,"LicenseBlocked");
	}


	/**
	 * Starts as true and is only set false once run begins. A stop requested before that is
	 * therefore overwritten.
	 */
	boolean stopped = true; 

	/**
	 * @return Returns the stopped.
	 */
	public boolean isStopped() {
		return stopped;
	}

	/**
	 * @param stopped The stopped to set.
	 */
	public void setStopped(boolean stopped) {
		this.stopped = stopped;
	}

	public void run()
	{
		try {

			this.setStopped (false);
			logger.finer("LICMANAGER: Waiting "+wait/1000+"s ...");
			long i = wait;
			// Polls every 100 ms so a stop takes effect within about 100 ms. Example: 60000 ms
			// takes about 600 sleeps.
			while (i > 0 && !isStopped()) {
				sleep(100);
				i = i - 100;
			}
			logger.finer("LICMANAGER: Waiting Done!");

			boolean repeat = true;
			int tries = 0;
			do
			{
				try {
					// A stop arriving during the retries also skips the release.
					if(!isStopped())
					{
						LicenseWatcherTable.stopwatchbythreadid (mId, mComponentName);
					}

					repeat = false;
				}
				catch(Exception e)
				{
					tries++;
					// At most 10 attempts, with no delay between them. After that the failure is
					// only logged.
					repeat = tries<10;
					logger.severe("License for "+mId+" cannot be released!");
					logger.severe(e.getMessage());
				}
			}
			while(repeat);

		}
		catch (InterruptedException e) {}
		finally {
			// Always marks the watchdog stopped, including after an interrupt, which skips the
			// release.
			this.setStopped(true);
		}
	}

}
