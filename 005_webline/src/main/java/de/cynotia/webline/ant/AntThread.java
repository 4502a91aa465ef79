/*
 * Runs one AntRunner on its own thread, named after the runner's item, workspace, user and target,
 * while static counters track threads created and threads not yet finalized. Exceptions from the
 * run are logged rather than thrown, and the runner reference is cleared afterwards, so getRunner
 * then returns null.
 */
package de.cynotia.webline.ant;

import java.util.logging.Logger;

public class AntThread extends java.lang.Thread {
	
	final static Logger logger = Logger.getLogger("de.cynotia.webline");
	
	public static long sCreated = 0;

	public static long sCounter = 0;

	AntRunner mRunner = null;

	boolean mStopThread = false;

	String mThreadName = "";

	public void finalize() throws Throwable {
		AntThread.sCounter--;
		super.finalize();
	}

	public AntThread(AntRunner runner) {
		mRunner = runner;
		// The runner's getters are called here, so a null runner fails at construction.
		mThreadName = "Runner: " + mRunner.getItemName() + "/" + mRunner.getWSName() + "/" + mRunner.getUser() + "/" + mRunner.getTargetName();
		AntThread.sCreated++;
		AntThread.sCounter++;
		logger.info("AntRunner thread (created: " + AntThread.sCreated + "/active: " + AntThread.sCounter + "): '" + this.getName() + "' -> '" + mThreadName + "'");
		this.setName(mThreadName);
	}

	public synchronized AntRunner getRunner() {
		return mRunner;
	}

	public void run() {
		try {
			this.setName(mThreadName + " (" + Thread.currentThread().getId() + ")");
			mRunner.run();
		} catch (Exception e) {
			logger.severe("Fatal Error while starting ant build as thread:" + e.toString());
		} finally {
			mRunner = null;
		}
	}
}
