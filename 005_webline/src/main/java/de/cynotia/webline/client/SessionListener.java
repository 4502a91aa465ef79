/*
 * Keeps session state in step with the session's lifecycle. On creation it stores a fresh
 * UserContextBean, an init flag of false and the initial session ID that SessionFilter compares
 * against. On destruction it drops the tree models and the bean, unregisters the session from BIT
 * and releases the bean's user context.
 */
package de.cynotia.webline.client;

import de.cynotia.newline.testcenter.BIT;
import de.cynotia.webline.UserContext;
import de.cynotia.webline.client.beans.BeanLocator;
import de.cynotia.webline.client.beans.UserContextBean;

import java.util.logging.Logger;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

public class SessionListener implements HttpSessionListener
{
	
	final static Logger	logger = Logger.getLogger("de.cynotia.webline.client");

	public void sessionDestroyed(HttpSessionEvent httpSessionEvent)
	{
		HttpSession session = httpSessionEvent.getSession();

		UserContextBean ucb;
		
		session.removeAttribute("treemodel");
		session.removeAttribute("selectortreemodel");

		// The bean is taken out of the session and returned, so only a session that had one is
		// unregistered.
		ucb = BeanLocator.deleteUserContextBean(session);
				
		try {
			if (ucb != null) {
				UserContext context = ucb.getUserContext();
				
				// The interval is set to 0 before BIT removes the session.
				session.setMaxInactiveInterval(0);
				BIT.getInstance().removeTCSession(session);
				context.setSessioninvalidated(true);
				context.release();
				
			}
		}
		finally {
			// In finally, so the log line is written even if releasing the context throws.
			logger.info("Session "+session.getId()+" destroyed (active now: "+SessionListener.activeSessions()+"/MaxInactiveInterval: "+session.getMaxInactiveInterval()+")");
		}
		

	}

	public void sessionCreated(HttpSessionEvent httpSessionEvent)
	{
		HttpSession session = httpSessionEvent.getSession();

		session.setAttribute("usercontext", new UserContextBean());
		session.setAttribute("usercontextinit", false);
		// Holds the ID at creation; SessionFilter treats a later different session ID as a change
		// and registers the session again.
		session.setAttribute("InitialSessionID", session.getId());

		logger.info("Session "+session.getId()+" created (active now: "+SessionListener.activeSessions()+"/MaxInactiveInterval: "+session.getMaxInactiveInterval()+")");
	}

	
	/**
	 * The count comes from BIT's license registrations, not from the container's sessions.
	 */
	public static long activeSessions() {

		return BIT.getInstance().getActiveSessionCount();
	}
}
