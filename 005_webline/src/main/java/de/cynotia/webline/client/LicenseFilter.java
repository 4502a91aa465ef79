/*
 * A servlet filter that logs each request at FINE level and then hands it on down the chain. The
 * log line holds the servlet path, the session id (or "null" when there is no session) and a
 * summary of who sent it. An exception from the chain is logged as severe, and its text is written
 * to the response as plain text. A ServletException also sets status 997 and an IOException status
 * 998. Any other Throwable is reported through a bundle message and sendError with status 500.
 * Authorization header values are never logged; the summary shows only that the header was
 * present.
 */
package de.cynotia.webline.client;

import de.cynotia.common.util.ParameterResourceBundle;
import de.cynotia.webline.IPlugin;
import de.cynotia.webline.IPluginImplementation;
import de.cynotia.webline.UserContext;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.logging.Logger;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Logs incoming requests and reports failures of the filter chain as plain-text responses.
 */
public class LicenseFilter implements Filter
{
	static final Logger logger = Logger.getLogger("de.cynotia.webline.client");

	private static final ParameterResourceBundle bundle = ParameterResourceBundle.getBundle("de.cynotia.webline.client.messages");

	/**
	 * This turns on for any "debug" init value other than "0", in any letter case, and stays off
	 * when the parameter is absent.
	 */
	private boolean mDebug = false;

	public LicenseFilter() {
		super();
	}

	/**
	 * @see javax.servlet.Filter#init(FilterConfig)
	 */
	public void init(FilterConfig filterConfig) throws ServletException {
		if (filterConfig != null) {
			String debug = filterConfig.getInitParameter("debug");
			mDebug = debug != null ? !debug.equalsIgnoreCase("0") : false;
		}
		// Writes whether init parameters exist, and then each name, to standard output.
		Enumeration stop = filterConfig.getInitParameterNames();
		System.out.println("Filter config attributes: " + stop.hasMoreElements());
		while (stop.hasMoreElements())
			System.out.println("Filter config attribute: '" + stop.nextElement()
					+ "'");
	}

	/**
	 * Builds a list of license components that always begins with "WORKBENCH". The names of the
	 * active plugins' components follow only when both the user context and its workspace are
	 * non-null.
	 */
	private static final String[] getComponentNames(UserContext mUserContext,
			HttpServletRequest httpReq) {

		StringBuffer retval = new StringBuffer("WORKBENCH");

		HttpServletRequest request = httpReq;

		if (null != mUserContext && null != mUserContext.getWorkspace()) {

			/* collect the license components of the active plugins */
			Iterator it = mUserContext.activeplugins();
			IPlugin plugin;

			while (it.hasNext()) {

				plugin = (IPlugin) it.next();
				IPluginImplementation pluginImpl = plugin.getPluginClass();
				if (pluginImpl != null) {

					String componentName = pluginImpl.getLicenseComponentName();

					// Plugins with no implementation or no component name add nothing. For
					// example, plugins naming "A", null and "B" give "WORKBENCH,A,B", which splits
					// into three entries.
					if (componentName != null)
						retval.append(',').append(componentName);
				}
			}
		}

		return retval.toString().split(",");
	}

	/**
	 * @see javax.servlet.Filter#doFilter(ServletRequest, ServletResponse,
	 *      FilterChain)
	 */
	public void doFilter(ServletRequest req, ServletResponse resp,
			FilterChain chain) throws IOException, ServletException {

		try {
			HttpServletRequest request = (HttpServletRequest) req;
			// Passing false means logging never creates a session.
			HttpSession session = request.getSession(false);
			// The parts are joined in a fixed order with "/" or ":" separators. For example,
			// principal "p", remote user "k", host "h" and address "a" give "Pricipal: p/LicKey:
			// k:h:a".
			String username = "";
			if (request.getUserPrincipal() != null) {
				username = "Pricipal: " + request.getUserPrincipal().getName();
			}
			if (request.getRemoteUser() != null) {
				if (username.length() > 0)
					username = username + "/";
				username = username + "LicKey: " + request.getRemoteUser();
			}
			if (request.getRemoteHost() != null) {
				if (username.length() > 0)
					username = username + ":";
				username = username + request.getRemoteHost();
			}
			if (request.getRemoteAddr() != null) {
				if (username.length() > 0)
					username = username + ":";
				username = username + request.getRemoteAddr();
			}
			if (request.getHeader("authorization") != null) {
				if (username.length() > 0)
					username = username + "/";
				// credentials are not written to the log
				username = username + "authorization: ***";
			}

			logger.fine( request.getServletPath() + "' SID: '" + 
					(session != null ? session.getId(): "null") 
					+ "' " + username);
			/* execute the requested page */
			chain.doFilter(req, resp);

		}
		catch (ServletException e)
		{
			String text = e.getLocalizedMessage();
			logger.severe(text);
			resp.setContentType("text/plain");
			ServletOutputStream out = resp.getOutputStream();
			out.println(text);
			((HttpServletResponse) resp).setStatus(997);
		}
		catch (IOException e)
		{
			String text = e.getLocalizedMessage();
			logger.severe(text);
			resp.setContentType("text/plain");
			ServletOutputStream out = resp.getOutputStream();
			out.println(text);
			((HttpServletResponse) resp).setStatus(998);
		}
			catch (Throwable t) {
			
				// Message "error.19" is filled with the exception's class name and its message,
				// which may be null.
				String text = bundle.getString("error.19", new String[]{t.getClass().getName(), t.getMessage()});
				logger.severe(text);
				resp.setContentType("text/plain");
				ServletOutputStream out = resp.getOutputStream();
				out.println(text);

				((HttpServletResponse) resp).sendError(
						HttpServletResponse.SC_INTERNAL_SERVER_ERROR, text);
			}
	}



	/**
	 * @see javax.servlet.Filter#destroy()
	 */
	public void destroy() {

	}

	/**
	 * Redirects the user to the "destroy" page.
	 * 
	 * @param response
	 * @throws IOException
	 */

	private void redirect(HttpServletResponse response) throws IOException
	{
	    // The /destroy path is passed through encodeRedirectURL before the client is redirected.
	    response.sendRedirect(response.encodeRedirectURL("/destroy"));
	}

	/**
	 * Forwards the user to the "destroy" page.
	 * 
	 * @param request
	 * @param response
	 * @throws ServletException
	 * @throws IOException
	 */
	private void forward(HttpServletRequest request, HttpServletResponse response) throws ServletException,
			IOException {
		// Unlike redirect, this forwards to /destroy on the server within the same request.
		request.getRequestDispatcher("/destroy").forward(request, response);
	}

}
