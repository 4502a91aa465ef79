package de.cynotia.orbconnection;

import de.cynotia.bitinterface.ISession;
import de.cynotia.bitinterface.server.TestManagementServer;

import java.util.logging.Logger;

import org.omg.PortableServer.POA;

/**
 * Connection to the test-management server, which is reached in-process: the session, the root
 * POA for callbacks and the context are the server's own.
 */
public class OrbConnection implements IOrbConnection, IContextManager {

	private static final Logger logger = Logger.getLogger("de.cynotia.orbconnection");

	private final TestManagementServer mServer;
	private final String mContext;
	private ISession mSession = null;

	/**
	 * An empty context means the server's own.
	 */
	public OrbConnection(String context) {
		mServer = TestManagementServer.get();
		// A null or empty context takes the server's own, so isContextActive compares against that
		// name.
		mContext = (context == null || context.length() == 0) ? mServer.context() : context;
	}

	public synchronized void logon(String client) {
		// A second logon replaces the held session without any call for the earlier one.
		mSession = mServer.logon(client);
		logger.fine("Logged on to '" + mContext + "' as '" + client + "'");
	}

	public synchronized void logoff() {
		// Only the local reference is cleared; getCorbaSession returns null afterwards.
		mSession = null;
	}

	public TestManagementServer getServer() {
		return mServer;
	}

	@Override
	public String getServerContext() {
		return mContext;
	}

	@Override
	public IContextManager getContextManager() {
		return this;
	}

	/**
	 * Synchronized with logon and logoff, so other threads see the current session.
	 */
	@Override
	public synchronized ISession getCorbaSession() {
		return mSession;
	}

	@Override
	public POA getPOA() {
		return mServer.getRootPOA();
	}

	/**
	 * Only the context this connection was made for is active.
	 */
	@Override
	public boolean isContextActive(String context) {
		// An exact, case-sensitive match; null gives false.
		return mContext.equals(context);
	}
}
