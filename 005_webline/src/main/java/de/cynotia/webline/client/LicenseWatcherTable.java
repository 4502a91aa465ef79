package de.cynotia.webline.client;

import de.cynotia.common.license.LicenseException;
import de.cynotia.common.license.WebLineLicenseManager;
import de.cynotia.orbconnection.ArgumentManager;

import java.util.Hashtable;
import java.util.logging.Logger;

/**
 * This Class stores all running Threads for LicenseWatchDog.<br>
 * Please use .watch(...) and .stopwatch(..) to create and remove or use
 * stopwatchbythreadid(..)<br>
 * to remove LicenseWatchDog<br>
 * 
 */
public class LicenseWatcherTable {

	/**
	 * Keys are built by getThreadId, so one user and thread name map to exactly one watchdog
	 * entry.
	 */
	static final Hashtable<String, LicenseWatchdog> threads = new Hashtable<String, LicenseWatchdog>();

	static final Logger logger = Logger.getLogger("de.cynotia.webline.client");

	private static boolean mDebug = ArgumentManager.get().GetArgumentAsFlag(
			"Debug");

	/**
	 * This Methode return the constructed threadID
	 * 
	 * @param aUserName
	 * @param aThreadName
	 * @return the threadID which is placed in the threads HashTable
	 */
	public static final String getThreadId(String aUserName, String aThreadName) {
		// Appends "_" plus the thread name unless already present, so passing an existing id back
		// in yields the same id; e.g. "bob" and "edit" give "bob_edit", and "bob_edit" with "edit"
		// stays "bob_edit".
		String ret = aUserName;
		if (!aUserName.endsWith("_" + aThreadName))
			ret = aUserName + "_" + aThreadName;
		return ret;
	}

	/**
	 * This Methode retrieves a license, writes the NEW Thread to the HashTable
	 * and starts the LicenceChecks
	 * 
	 * @param aUserName
	 * @param aThreadName
	 * @throws LicenseException
	 */
	public static final synchronized void watch(String aUserName,
			String aThreadName) throws LicenseException {

		String threadId = getThreadId(aUserName, aThreadName);

		LicenseWatchdog watchthread = threads.get(threadId);

		// A stopped watchdog left in the table is replaced, so a license is retrieved again rather
		// than assuming the old one is still held.
		if (watchthread == null || watchthread.isStopped()) {
			// Retrieving before the entry is stored means a LicenseException leaves the table
			// unchanged and starts no thread.
			WebLineLicenseManager.retrieveLicense(threadId, aThreadName);
			watchthread = new LicenseWatchdog(threadId, aThreadName);
			threads.put(threadId, watchthread);
			logger.finer("LicenseWT: CheckedOut: '"+ threadId+"' ("+size()+")");
			if(mDebug) System.out.println("LicenseWT: CheckedOut: '"+ threadId+"' ("+size()+")");
			watchthread.start();
			
			
		}
	}

	/**
	 * This Methode is the same as stopwatchbythreadid.
	 * 
	 * @param aUserName
	 * @param aThreadName
	 * @throws LicenseException
	 */
	public static final synchronized void stopwatch(String aUserName,
			String aThreadName) throws LicenseException {
		stopwatchbythreadid(aUserName, aThreadName);
	}

	/**
	 * This Methode stops the LicenceCheck Thread by setting the isStopped
	 * Variable<br>
	 * and releases the Licence Object in the LicenseManager Class.
	 * 
	 * @param aUserName
	 * @param aThreadName
	 * @throws LicenseException
	 */
	public static final synchronized void stopwatchbythreadid(String aUserName,
			String aThreadName) throws LicenseException {

		// Releases the license and removes the entry even when no watchdog exists for this id.
		String threadId = getThreadId(aUserName, aThreadName);
		logger.finer("LicenseWT: CheckedIn: '"+ threadId+"' ("+size()+")");
		LicenseWatchdog watchthread = threads.get(threadId);
		if (watchthread != null) {
			try {
				// A failure to stop the watchdog is only logged, so the license is still released
				// and the entry removed.
				watchthread.setStopped(true);
			} catch (Exception e) {
				logger.severe("LicenseWT: Stopping WatchDog failed: '"+ threadId+"' ("+size()+")\n"+e.getLocalizedMessage());
			}
		}

		WebLineLicenseManager.releaseLicense(threadId);

		threads.remove(threadId);
		
		if(mDebug) System.out.println("LicenseWT: CheckedIn: '"+ threadId+"' ("+size()+")");
	}

	/**
	 * This Methode is used to get the size of the threads HashTabel
	 * 
	 * @return the size of the threads HashTable
	 */
	public static final synchronized int size() {
		return threads.size();
	}

}
