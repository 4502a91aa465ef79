/*
 * Ends a user's session on request. It releases each license component the session used, through
 * LicenseWatcherTable.stopwatch keyed by the request's license key, then invalidates the session
 * and replies "ok" in plain text. The components are the workbench plus the license component of
 * each active plugin. POST is handled exactly like GET.
 */
package de.cynotia.webline.client;

import de.cynotia.common.util.AdminTools;
import de.cynotia.webline.IPlugin;
import de.cynotia.webline.IPluginImplementation;
import de.cynotia.webline.UserContext;
import de.cynotia.webline.client.beans.BeanLocator;
import de.cynotia.webline.client.beans.UserContextBean;

import java.io.IOException;
import java.util.Iterator;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * 
 * Servlet to kill user-sessions
 * 
 */
public class DestroyServlet extends HttpServlet {

	static final long serialVersionUID = 1L;

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		
		doGet(req, resp);
	}
	
	/**
	 * 
	 * return the license component names of the workbench and all active plugins
	 * 
	 */
	private static final String[] getComponentNames(ServletRequest sreq) {
		// "WORKBENCH" always comes first, and plugin names are appended comma-separated, then
		// split. Example: plugins with components X and Y give ["WORKBENCH", "X", "Y"]; with no
		// plugins the result is ["WORKBENCH"].
		StringBuffer runningcomps = new StringBuffer("WORKBENCH");
		HttpServletRequest request = null;
		try {
			// If the cast fails, request stays null and only "WORKBENCH" is returned.
			request = (HttpServletRequest) sreq;
		}
		catch (Exception e) {
			
		}
		if (request != null) {
			UserContextBean usercontextBean = BeanLocator.getUserContextBean(request);
			if (usercontextBean != null) {
				UserContext usercontext = usercontextBean.getUserContext();
				if (usercontext != null) {
					Iterator<IPlugin> iter = usercontext.activeplugins();
					while (iter.hasNext()) {
						IPlugin plugin = iter.next();
						IPluginImplementation plugclass = plugin.getPluginClass();
						// Plugins with no implementation class or no component name are skipped.
						if (plugclass != null) {
							String comp = plugclass.getLicenseComponentName();
							if (comp != null) {
								runningcomps.append(',').append(comp);
							}
						}
					}
				}
			}
		}
		
		String[] componentsInUse = runningcomps.toString().split(",");
		return componentsInUse;
	}

	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {

		// getSession(false) does not create a session when none exists.
		HttpSession session = req.getSession(false);

		try {
			
			/**
			 *  Try to mark all running components from the licensepool as "free to use" 
			 */
			String identifier = AdminTools.getLicenseKey(req);
			// get all running components from the user-session
			try {
				// A failure stops releasing the remaining components, but the exception is ignored
				// so invalidation is still attempted.
				String[] componentsInUse = getComponentNames(req);
				for (int i = 0; i < componentsInUse.length; i++) {
					LicenseWatcherTable.stopwatch(identifier, componentsInUse[i]);
				}
			}
			catch (Exception e) {
				// fail silent
			}

			/**
			 * try to invalidate the session ("remove" the client-session from
			 * server)
			 */
			session.invalidate();
			
			// "ok" is written only when everything above succeeded; an exception ends the request
			// with no body.
			resp.setContentType("text/plain");
			resp.getWriter().println("ok");
			resp.flushBuffer();
		} catch (Exception ise) {
			// fail silent ...
		}
	}
}
