/*
 * Keeps one UserContext per bean and fills it from a servlet request. init reads the principal
 * name, fetches the server from ServerFactory, looks up the user, and records the session, locale
 * and remote host on the context. The getters then read workspace, server and user data from that
 * context, returning "" or null when parts are absent. The header and browser-button flags fall
 * back to "visible" and "hidden" when there is no context. The context accessors are synchronized
 * on the bean, while the flag accessors and the session listener callbacks, which only log, are
 * not.
 */
package de.cynotia.webline.client.beans;

import de.cynotia.webline.IServer;
import de.cynotia.webline.IWorkspace;
import de.cynotia.webline.UserContext;
import de.cynotia.webline.client.ServerFactory;
import de.cynotia.webline.userdb.IUser;

import java.net.InetAddress;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionAttributeListener;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

/**
 * Context information (workspace, server, user, template support) bean class for storing and retaining the current
 * user context. As well it provides a convenient access to commonly used fields<br>
 */
public class UserContextBean implements HttpSessionBindingListener, HttpSessionAttributeListener {

	static final Logger logger = Logger.getLogger("de.cynotia.webline");

	// fields
	UserContext mUC = null;
	String mUserName = null;
	IServer mServer = null;

	private UserContext getUc() {
		return mUC;
	}

	/**
	 * Initializes the user context from the given request
	 * 
	 * @param request
	 *            - servlet request object for loading basic parameters (like username, locale, session id)
	 */
	public synchronized void init(HttpServletRequest request) {
		// A request without a principal gives an empty name, and a principal whose name is null is
		// mapped to "" just below, so mUserName is never null after this step.
		mUserName = (request.getUserPrincipal() != null ? request.getUserPrincipal().getName() : "");
		if (mUserName == null)
			mUserName = "";

		mServer = ServerFactory.get();

		// The user is looked up by the name just read, which may be "", and whatever findUser
		// returns is stored on the context below.
		IUser user = mServer.getUserdatabase().findUser(mUserName);
		if (mUC != null) {
			// a new context is only created if the user changed and the old context could not be released
			if (!mUC.getUser().getName().equals(mUserName) && !mUC.release()) {
				mUC = new UserContext();
			}
		} else {
			mUC = new UserContext();
		}

		// getSession(false) never creates a session, so null is stored when the request has none.
		mUC.setSessionID(request.getSession(false));
		mUC.setUser(user);
		mUC.setServer(mServer);
		mUC.setLocale(request.getLocale());

		// If resolving the remote host throws, the raw host and address strings from the request
		// are stored instead.
		try {
			InetAddress ia = InetAddress.getByName(request.getRemoteHost());
			mUC.setUserHost(ia.getHostName());
			mUC.setUserHostIP(ia.getHostAddress());
		} catch (Exception e) {
			mUC.setUserHost(request.getRemoteHost());
			mUC.setUserHostIP(request.getRemoteAddr());
		}
	}

	public synchronized UserContext getUserContext() {
		return mUC;
	}

	/**
	 * Only this field changes; the context keeps the server that init gave it until init runs
	 * again.
	 */
	public synchronized void setServer(IServer server) {
		mServer = server;
	}

	public synchronized IWorkspace getWorkspace() {
		return (getUc() != null ? getUc().getWorkspace() : null);
	}

	public synchronized String getServercontext() {
		if (getUc() == null || getUc().getServer() == null)
			return "";
		else
			return getUc().getServer().getContext();
	}

	public synchronized String getWorkspacename() {
		UserContext uc = getUc();
		return (uc == null || uc.getWorkspace() == null ? "" : uc.getWorkspace().getName());
	}

	public synchronized String getUsetemplates() {
		UserContext uc = getUc();
		// The boolean flag is returned as the text "true" or "false".
		return (uc == null || uc.getWorkspace() == null ? "" : uc.getWorkspace().isUseTemplates() + "");
	}

	public synchronized String getWSOID() {
		UserContext uc = getUc();
		return (uc == null || uc.getWorkspace() == null ? "" : uc.getWorkspace().getOID());
	}

	public synchronized String getUsername() {
		UserContext uc = getUc();
		return (uc == null || uc.getUser() == null ? "" : uc.getUser().getName());
	}

	/**
	 * Stores the name only: init overwrites it from the principal, and getUsername reads the
	 * context's user, not this field.
	 */
	public synchronized void setUsername(String username) {
		mUserName = username;
	}

	/**
	 * Does nothing when init has not yet created a context.
	 */
	public synchronized void setWorkspace(IWorkspace workspace) {
		if (getUc() != null)
			getUc().setWorkspace(workspace);
	}

	public synchronized IUser getUser() {
		UserContext uc = getUc();
		return (uc != null ? uc.getUser() : null);
	}

	public String getShowheader() {
		UserContext uc = getUc();
		if (uc != null)
			return uc.getShowheader();
		return "visible";
	}

	public void setShowheader(String showheader) {
		UserContext uc = getUc();
		if (uc != null)
			uc.setShowheader(showheader);
	}

	public void setShowbrowserbuttons(String showbrowserbuttons) {
		UserContext uc = getUc();
		if (uc != null) {
			uc.setShowbrowserbuttons(showbrowserbuttons);
		}
	}

	public String getShowbrowserbuttons() {
		UserContext uc = getUc();
		if (uc != null)
			return uc.getShowbrowserbuttons();
		return "hidden";
	}

	/**
	 * Gives the text "null" for a missing session, so the result can always be joined into a log
	 * line.
	 */
	private String getEventSessionId(HttpSession session) {
		if (session == null)
			return "null";
		return session.getId();
	}

	private String getRequestSessionId(HttpServletRequest request) {
		if (request == null)
			return "null";
		if (request.getSession(false) == null)
			return "null";
		return request.getSession(false).getId();
	}

	public void valueUnbound(HttpSessionBindingEvent event) {
		logger.info("In session '" + getEventSessionId(event.getSession()) + "' attribute '" + event.getName()
				+ "' was unbound...");
	}

	public void valueBound(HttpSessionBindingEvent event) {
		logger.info("In session '" + getEventSessionId(event.getSession()) + "' attribute '" + event.getName()
				+ "' was bound...");
	}

	/**
	 * The attribute value's toString is logged, so the value must be non-null.
	 */
	public void attributeAdded(HttpSessionBindingEvent event) {
		logger.info("In session '" + getEventSessionId(event.getSession()) + "' " + event.getValue().toString()
				+ " was added...");
	}

	public void attributeRemoved(HttpSessionBindingEvent event) {
		logger.info("In session '" + getEventSessionId(event.getSession()) + "' " + event.getValue().toString()
				+ " was removed...");
	}

	public void attributeReplaced(HttpSessionBindingEvent event) {
		logger.info("In session '" + getEventSessionId(event.getSession()) + "' " + event.getValue().toString()
				+ " was replaced...");
	}

}
