package de.cynotia.newline.testcenter;

import de.cynotia.bitinterface.BASE_INFO;
import de.cynotia.bitinterface.IAccessDenied;
import de.cynotia.bitinterface.IAdministration;
import de.cynotia.bitinterface.IBadInvocationOrder;
import de.cynotia.bitinterface.IConstraintViolation;
import de.cynotia.bitinterface.IFatalError;
import de.cynotia.bitinterface.IInvalidObjectReference;
import de.cynotia.bitinterface.ILicenseError;
import de.cynotia.bitinterface.INoPrivilege;
import de.cynotia.bitinterface.INotFound;
import de.cynotia.bitinterface.IParamError;
import de.cynotia.bitinterface.IPlatoSessionManager;
import de.cynotia.bitinterface.IPlatoWorkspaceManager;
import de.cynotia.bitinterface.IScheme;
import de.cynotia.bitinterface.ISession;
import de.cynotia.bitinterface.ITestCycle;
import de.cynotia.bitinterface.ITestExecTopic;
import de.cynotia.bitinterface.ITestExecution;
import de.cynotia.bitinterface.ITestSchedule;
import de.cynotia.bitinterface.ITestSet;
import de.cynotia.bitinterface.ITransactionRolledback;
import de.cynotia.bitinterface.IUnknownError;
import de.cynotia.bitinterface.IWorkspace;
import de.cynotia.bitinterface.OPEN_WS_INFO;
import de.cynotia.orbconnection.ArgumentManager;
import de.cynotia.orbconnection.IOrbConnection;
import de.cynotia.orbconnection.OrbConnection;

import java.util.Hashtable;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Access to the test-management server: one connection for the application, the administration
 * session, the opened workspaces and the licensed session seat of each HTTP session.
 */
public class BIT {

	private static final Logger logger = Logger.getLogger("de.cynotia.webline");

	private static BIT sMe = null;

	private final OrbConnection mConnection;
	private final String mUser;
	/** HTTP sessions holding a seat, by session id. */
	private final Hashtable<String, HttpSession> mJSessions = new Hashtable<String, HttpSession>();
	/** Session timeouts saved while a session's timeout is disabled. */
	private final Hashtable<String, Integer> mTimeouts = new Hashtable<String, Integer>();
	/** Nesting depth of the disable calls, by session id; the timeout comes back when it drops to 0. */
	private final Hashtable<String, Integer> mDisables = new Hashtable<String, Integer>();

	private BIT(String context, String user) {
		mConnection = new OrbConnection(context);
		// A null or empty user logs on as "tomcat".
		mUser = (user == null || user.length() == 0) ? "tomcat" : user;
		// Logging on in the constructor gives the singleton a session from the start.
		logon(mUser);
		logger.info("Connected to test-management server context '" + mConnection.getServerContext() + "' as '" + mUser + "'");
	}

	/**
	 * Creates the singleton for the given server context and user on the first call; later calls
	 * return it unchanged.
	 */
	public static synchronized BIT getInstance(String domainName, String domainsDir, String corba, String context, String user, String password,
			String version, boolean calledFromLoader) {
		// Only the context and user are used, and only on the first call. Later arguments are
		// ignored.
		if (sMe == null) sMe = new BIT(context, user);
		return sMe;
	}

	/**
	 * The singleton; made from the start arguments "Context" and "User" when none exists yet.
	 */
	public static synchronized BIT getInstance() {
		if (sMe == null) sMe = new BIT(ArgumentManager.get().GetArgument("Context"), ArgumentManager.get().GetArgument("User"));
		return sMe;
	}

	public void logon(String client) {
		mConnection.logon(client);
	}

	public void logoff() {
		mConnection.logoff();
	}

	public IAdministration getAdministration() {
		ISession session = mConnection.getCorbaSession();
		// Null after logoff, because the connection then holds no session.
		return session == null ? null : session.get_IAdministration();
	}

	public IPlatoSessionManager getPlatoSessionManager() {
		return mConnection.getServer().sessionManager();
	}

	public IPlatoWorkspaceManager getWorkspaceManager() {
		return mConnection.getServer().workspaceManager();
	}

	public IOrbConnection getConnection() {
		return mConnection;
	}

	/**
	 * The server session that works for the given HTTP session: the application's session.
	 */
	public ISession getCorbaSession(String jsessionId) {
		// The id is not used: every HTTP session shares the application's session.
		return mConnection.getCorbaSession();
	}

	public String getVersion(String component) {
		return mConnection.getServer().getVersion(component);
	}

	public boolean workspaceExists(String name) {
		return mConnection.getServer().workspace(name) != null;
	}

	/**
	 * Opens the workspace of that name for the HTTP session; null when the server has none.
	 */
	public OPEN_WS_INFO openWorkspace(String name, String jsessionId) {
		return mConnection.getServer().openWorkspace(name, jsessionId);
	}

	/**
	 * The plan element with that OID or path, typed by what it is; UNKNOWN for other objects.
	 */
	public AbstractScheme findAbstractScheme(IWorkspace ws, String oid) throws IParamError, IConstraintViolation, IAccessDenied, INotFound,
			INoPrivilege, IFatalError, IInvalidObjectReference, ITransactionRolledback, IUnknownError, IBadInvocationOrder {
		AbstractScheme scheme = new AbstractScheme();
		BASE_INFO[] path = ws.FindObject(oid);
		// The object is the last path element. A path of one element or none yields the untyped
		// scheme.
		if (path.length <= 1) return scheme;
		org.omg.CORBA.Object obj = path[path.length - 1].obj;
		// The first matching interface wins, so an object implementing several gets the earliest
		// type in this chain.
		if (obj instanceof IScheme) {
			scheme.type = AbstractScheme.SCHEME;
			scheme.scheme = (IScheme) obj;
		} else if (obj instanceof ITestSet) {
			scheme.type = AbstractScheme.TESTSET;
			scheme.testset = (ITestSet) obj;
		} else if (obj instanceof ITestCycle) {
			scheme.type = AbstractScheme.TESTCYCLE;
			scheme.testcycle = (ITestCycle) obj;
		} else if (obj instanceof ITestExecTopic) {
			scheme.type = AbstractScheme.TESTEXECUTIONTOPIC;
			scheme.testexecutiontopic = (ITestExecTopic) obj;
		} else if (obj instanceof ITestExecution) {
			scheme.type = AbstractScheme.TESTEXECUTION;
			scheme.testexecution = (ITestExecution) obj;
		} else if (obj instanceof ITestSchedule) {
			scheme.type = AbstractScheme.TESTPLAN;
			scheme.testplan = (ITestSchedule) obj;
		}
		return scheme;
	}

	/**
	 * Requests a seat on the server for the HTTP session; the server answers ILicenseError when it
	 * has none to give.
	 */
	public boolean addTCSession(HttpServletRequest request, HttpSession session, String principal) throws ILicenseError {
		// The seat is requested before the session is recorded, so an ILicenseError leaves no
		// entry behind.
		mConnection.getServer().requestSeat(session.getId(), principal);
		mJSessions.put(session.getId(), session);
		return true;
	}

	public boolean existTCSession(HttpSession session) {
		return session != null && mJSessions.containsKey(session.getId());
	}

	public void removeTCSession(HttpSession session) {
		if (session != null) {
			// Only the local records are dropped; no call reaches the server here.
			mJSessions.remove(session.getId());
			mTimeouts.remove(session.getId());
			mDisables.remove(session.getId());
		}
	}

	public long getActiveSessionCount() {
		return mJSessions.size();
	}

	public void showJSessions() {
		for (String id : mJSessions.keySet()) logger.info("Session with seat: '" + id + "'");
		logger.info(mJSessions.size() + " session(s) with seat");
	}

	/**
	 * Keeps the HTTP session alive while a job runs; false when the session holds no seat.
	 */
	public boolean DisableHTTPSessionTimeout(String jsessionId) {
		HttpSession session = jsessionId == null ? null : mJSessions.get(jsessionId);
		if (session == null) return false;
		// The timeout is saved only on the first disable; a nested call would otherwise save -1.
		if (!mTimeouts.containsKey(jsessionId)) mTimeouts.put(jsessionId, session.getMaxInactiveInterval());
		// A negative interval means the servlet container never expires the session.
		session.setMaxInactiveInterval(-1);
		// Two disables followed by one enable leave the depth at 1 and the timeout still off.
		mDisables.put(jsessionId, mDisables.getOrDefault(jsessionId, 0) + 1);
		return true;
	}

	/**
	 * Gives the HTTP session its timeout back; false when the session holds no seat.
	 */
	public boolean EnableHTTPSessionTimeout(String jsessionId) {
		HttpSession session = jsessionId == null ? null : mJSessions.get(jsessionId);
		if (session == null) return false;
		Integer depth = mDisables.remove(jsessionId);
		// Only the enable that matches the outermost disable restores the timeout.
		if (depth != null && depth > 1) {
			mDisables.put(jsessionId, depth - 1);
			return true;
		}
		// An enable with no earlier disable finds nothing saved, changes nothing and still returns
		// true.
		Integer timeout = mTimeouts.remove(jsessionId);
		if (timeout != null) session.setMaxInactiveInterval(timeout);
		return true;
	}

	/**
	 * Releases the seats and the administration session when the application stops.
	 */
	public void ShutDownKnownResources() {
		mJSessions.clear();
		mTimeouts.clear();
		mDisables.clear();
		// After this, getAdministration returns null until logon is called again.
		logoff();
		logger.info("Resources of the test-management server released");
	}

	/**
	 * Called on a change notification from the server.
	 */
	public void notifyMe() {
		logger.fine("Change notification from the test-management server");
	}
}
