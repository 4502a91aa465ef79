/*
 * Checks each request before it reaches the servlets: it prints diagnostics chosen by
 * ArgumentManager flags, forwards report paths, and for page and service paths makes sure a
 * session, a principal, a license registration with BIT and a UserContextBean exist before calling
 * the chain. On a new session it clears window-ID cookies, checks the workspace switch and answers
 * 401 with a Basic challenge when no principal is known. getAndCheckUserContextBean refuses a
 * workspace switch while an AntRunner of the same session runs elsewhere, and checkSessionIDChange
 * registers the session with BIT and answers 503 when no license is left. Every throwable raised
 * inside doFilter, the chain included, is only logged, never rethrown. The static counter is
 * shared by all instances and numbers the diagnostic output.
 */
package de.cynotia.webline.client;

import de.cynotia.bitinterface.ILicenseError;
import de.cynotia.common.util.ParameterResourceBundle;
import de.cynotia.newline.testcenter.BIT;
import de.cynotia.orbconnection.ArgumentManager;
import de.cynotia.webline.IServer;
import de.cynotia.webline.UserContext;
import de.cynotia.webline.WinIDCookies;
import de.cynotia.webline.ant.AntRunner;
import de.cynotia.webline.ant.AntTable;
import de.cynotia.webline.client.beans.BeanLocator;
import de.cynotia.webline.client.beans.UserContextBean;
import de.cynotia.webline.client.components.TreeModel;

import java.io.IOException;
import java.util.Date;
import java.util.Enumeration;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SessionFilter implements Filter
{
	/**
	 * Supplies the localized texts "error.changews" for a refused workspace switch and "error.16"
	 * for a failed UserContextBean setup.
	 */
	static final ParameterResourceBundle messages = (ParameterResourceBundle) ParameterResourceBundle
	        .getBundle("de.cynotia.webline.client.messages");


	private static Logger	logger	= Logger.getLogger("de.cynotia.webline.client");

	/**
	 * Incremented once per request in requestInfo, whether or not anything is printed, and shown
	 * in the diagnostic lines so that output of one request can be matched up.
	 */
	private static long counter = 0;
	private FilterConfig filterConfig = null;

	public void init(FilterConfig filterConfig) throws ServletException
	{
		this.filterConfig = filterConfig;
	}

	
	/**
	 * Only logs: it prints the cookie count and, when an IndexID parameter is present, the ID
	 * found; neither request nor response is changed.
	 */
	private void checkWindowID(HttpServletRequest req, HttpServletResponse resp)
	{
		boolean newSession = false;
		String strID = "";

		Cookie[] cookies = req.getCookies();
		System.out.println((cookies == null ? "0" : cookies.length) + " cookie(s) in request: "
						+ req.getRequestURI());

		
		strID = req.getParameter("IndexID");
		if (strID != null)
		{
			newSession = true;
		}

		if (newSession)
		{
			logger.info(req.getRequestURI() + ": found ID: '" + strID + "'!");
		}
		
	}

	
	// Walks up the logger hierarchy to the first explicitly set level.
	private int getLogLevel() 
	{
		// A local copy, so the loop can climb to parent loggers without touching the static field.
		Logger logger = SessionFilter.logger;
	
		while  (logger.getLevel() == null) 
		{
			logger = logger.getParent();
			if (logger == null) 
			{
				// When no ancestor has a level, SEVERE is assumed, which makes
				// showSessionStateOfRequest print.
				return Level.SEVERE.intValue();
			}
		}
		return logger.getLevel().intValue();
	}
	

	
	// Refuses a workspace change while ant jobs of this session are still running.
	protected UserContextBean getAndCheckUserContextBean(HttpServletRequest httpRequest) throws ChangeWorkspaceWhileRunningJobsException 
	{
		logger.finest("de.cynotia.webline.client.SessionFilter.getAndCheckUserContextBean(HttpServletRequest)");
		// A null request or a session without a bean yields null, which doFilter takes as "no user
		// context yet".
		if (httpRequest == null) 
		{
			return null;
		}
		
		final String WORKSPACE_PARAM = "workspace";
		final UserContextBean userContextBean = BeanLocator.getUserContextBean(httpRequest);
		
		if (userContextBean == null) 
		{
			return null;
		}
		

		String newWorkspaceName = httpRequest.getParameter(WORKSPACE_PARAM);

		// No workspace parameter means no switch is requested, so nothing is checked.
		if (newWorkspaceName == null || newWorkspaceName.isEmpty()) 
		{
			return userContextBean;
		}
		
		if (userContextBean.getUserContext() == null) 
		{
			return userContextBean;
		}
		
		final String httpSessionID = userContextBean.getUserContext().getSessionID();
		if (httpSessionID == null) 
		{
			return userContextBean;
		}

		final String wsName = userContextBean.getWorkspacename();
		// With no current workspace name in the bean, the running-jobs check is skipped and the
		// bean is returned.
		if (wsName != null && ! wsName.isEmpty()) 
		{
			
			// The parameter names the workspace or, from the item links, gives its oid.
			if (wsName.equalsIgnoreCase(newWorkspaceName) || newWorkspaceName.equals(userContextBean.getWSOID())) 
			{
				return userContextBean;
			}
			
			
			// Scans every AntRunner in AntTable; runners without a user context or session ID are
			// ignored.
			for (Enumeration<AntRunner> e = AntTable.threads(); e.hasMoreElements(); ) 
			{
				AntRunner run = e.nextElement();
				UserContext userContext = run.getUserContext();
				if (userContext == null) 
				{
					continue;
				}

				final String sessionID = userContext.getSessionID();
				if (sessionID == null) 
				{
					continue;
				}
				
				// Only runners of this HTTP session can block the switch.
				if (httpSessionID.equals(sessionID)) 
				{
					String realAntWorkspaceName = userContext.getWorkspace().getName();
					// A runner already working in the requested workspace, by name or by OID, is
					// no obstacle. Example: the bean is in "A" and the request asks for "B"; a
					// runner of this session in "B" is skipped, one in "A" throws.
					if (realAntWorkspaceName != null && (realAntWorkspaceName.equals(newWorkspaceName)
							|| userContext.getWorkspace().getOID().equals(newWorkspaceName))) 
					{
						continue;
					}
					
					ChangeWorkspaceWhileRunningJobsException e2 = new ChangeWorkspaceWhileRunningJobsException(messages.getString("error.changews"));
					String action = httpRequest.getParameter("action");
					// For action=edit the error goes back with status 200 instead of the status
					// the exception carries otherwise.
					if (action !=  null && action.equalsIgnoreCase("edit")) 
					{
						e2.setHttpstatus(HttpServletResponse.SC_OK);
					}
					throw e2;
					
				}

			}
			
		}

		return userContextBean;		

	}

	/**
	 * Sends the message as an HTML body with the given status; a null message becomes empty. If
	 * writing fails, status and message are only logged.
	 */
	protected void writeErrorMessage(HttpServletResponse response
	        , int rc
	        , String message) 
	{
		try 
		{
			message = (message == null ? "" : message);
			
			logger.info(message);

	
			response.setStatus(rc);
			response.setContentType("text/html");
			response.setCharacterEncoding("iso-8859-15");

			response.getWriter().write(message);
			response.flushBuffer();

		}
		catch (Exception ex) 
		{
			logger.severe("Error commiting message: " + ex.toString());
			logger.severe("Result as plain text: rc = " + Integer.toString(rc) + ", message = " + message);
		}
	}



	
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws java.io.IOException, ServletException
	{
		// The diagnostic flags are read again on each request.
		final boolean showSessions = ArgumentManager.get().GetArgumentAsFlag("ShowSessions");
		final boolean showCookies  = ArgumentManager.get().GetArgumentAsFlag("ShowCookies");
		final boolean showTabIdsCookies = ArgumentManager.get().GetArgumentAsFlag("ShowTabIDCookies");
		
		boolean debugRequest = ArgumentManager.get().GetArgumentAsFlag("ShowRequest");
		
		HttpServletRequest httpRequest = (HttpServletRequest) request;
		HttpServletResponse httpResponse = (HttpServletResponse) response;
		
		// No session is created here, so paths that need none stay session-free.
		HttpSession session = httpRequest.getSession(false);

		// Read up front; a non-null value later makes the filter open the workspace after a new
		// UserContextBean is set up.
		String oid = httpRequest.getParameter("workspaceoid");
		
		// always=true makes requestInfo print the detailed sections whenever the Debug flag is
		// set.
		requestInfo(httpRequest, true);
		if (showSessions)
			BIT.getInstance().showJSessions();
		
		if (showCookies) 
			showRequestCookies(httpRequest);
		
		if (showTabIdsCookies) 
			showTabIDCookies(httpRequest);

		try {
			String servletPath = httpRequest.getServletPath();
			// Only paths under /repository/reports are forwarded here, and processing ends
			// after the forward returns.
			if (servletPath.startsWith("/repository/reports")){
				// The forward uses the path with the replacement applied.
				servletPath = servletPath.replace("/repository/ppmreports", "/repository/reports");
				// Processing of this request ends once the forward returns; neither the session
				// nor the authentication checks run for it.
				httpRequest.getRequestDispatcher(servletPath).forward(httpRequest, httpResponse);
				return;
			}
			
			if (servletPath.contains("destroy")) {
				logger.info(servletPath);
			}
			// True for paths ending in .jsp, .do or /service.
			boolean isPageOrService = (servletPath.endsWith(".jsp") || servletPath.endsWith(".do") || servletPath.endsWith("/service") ? true : false);
	
			// Because "/service" is already part of isPageOrService, this ends up equal to it.
			// Example: "/img/logo.png" gives false and reaches the chain with no session, no
			// principal check and no license check.
			boolean createSession = (isPageOrService ? true : servletPath.endsWith("/service"));
			
			showSessionStateOfRequest(session, servletPath);
			
			
			// A page or service request without a session.
			if (session == null && createSession) {
			
				// Window-ID cookies are cleared before the new session exists.
				WinIDCookies.deleteAllWinIDCookies(httpRequest, httpResponse);
				// Creating the session fires SessionListener.sessionCreated, which stores
				// InitialSessionID, the value that checkSessionIDChange and
				// showSessionStateOfRequest compare against.
				session = httpRequest.getSession(true);
				System.out.println("Session: '"+session.getId()+"' in servlet path '"+servletPath+"' was created."+(session.isNew() ? " (NEW)" : " (OLD)"));
				
				final UserContextBean userContextBean; 
				try {
					userContextBean = getAndCheckUserContextBean(httpRequest);
				}
				catch (ChangeWorkspaceWhileRunningJobsException e1) {
					// A refused workspace switch writes the error and ends the request without the
					// chain.
					writeErrorMessage(httpResponse, e1.getHttpstatus(), e1.getLocalizedMessage());
					return;
				}

				if (userContextBean != null) {
					userContextBean.init(httpRequest);
				}
				de.cynotia.webline.client.beans.BeanLocator.deleteSessionTabs(httpRequest, httpResponse);
				// Without a principal the answer is 401 with a Basic challenge whose realm carries
				// the session ID, for example basic realm="Auth (ABC123)", and the "auth"
				// attribute is set on the session.
				if (httpRequest.getUserPrincipal() == null) {
					System.out.println("Session: '"+session.getId()+"' in servlet path '"+servletPath+"' has NO authentication!"+(session.isNew() ? " (NEW)" : " (OLD)"));
					
					httpResponse.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
					
						httpResponse.setHeader("WWW-Authenticate", "basic realm=\"Auth ("+session.getId()+")\"");
					session.setAttribute("auth", Boolean.TRUE);
					return;
					
				} else {
					System.out.println("Session: '"+(session == null ? "UNKNOWN" : session.getId())+"' in servlet path '"+servletPath+"' was authenticated by '"+httpRequest.getUserPrincipal().getName()+"'"+(session == null ? "" : (session.isNew() ? " (NEW)" : " (OLD)")));
				}
				
			} 
			else if (createSession && httpRequest.getUserPrincipal() == null) {
				// A request of an existing session without a principal is challenged as well.
				httpResponse.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
				// An existing session without a principal gets the same challenge, but "auth" is
				// not set.
				httpResponse.setHeader("WWW-Authenticate", "basic realm=\"Auth ("+session.getId()+")\"");
				return;
			}
	
	 		if (createSession && session != null) {
				// A false result means checkSessionIDChange has already written the response or
				// failed, so the chain must not run.
				if (!checkSessionIDChange(httpRequest, httpResponse, session, servletPath.endsWith("/service"))) {
					return;
				}
	
	 		}

			// Runs for every request that gets this far, so a freshly created session is checked a
			// second time here.
			final UserContextBean userContextBean; 
			try {
				userContextBean = getAndCheckUserContextBean(httpRequest);
			}
			catch (ChangeWorkspaceWhileRunningJobsException e1) {
				writeErrorMessage(httpResponse, e1.getHttpstatus(), e1.getLocalizedMessage());
				return;
			}

			
			// The IndexID parameter is only logged; it does not change the flow.
			String id = httpRequest.getParameter("IndexID");
			if (id == null) { id = httpRequest.getParameter("IndexID"); }
			if (id != null) {
				logger.info("Found ID in request '"+httpRequest.getServletPath()+"': '"+id+"'!");
				logger.info("Found ID in request '"+httpRequest.getRequestURI()+"': '"+id+"'!");
				
			}
			if (debugRequest)
				showRequestBasics(httpRequest, false);
			
			
			// An existing bean means the session is already set up, so server lookup and bean
			// creation are skipped.
			if (userContextBean != null) {
				chain.doFilter(httpRequest, httpResponse);
				return;
			}
	

			if (createSession == false) {
				chain.doFilter(httpRequest, httpResponse);
				return;
			}

			// The server is created for the servlet context on first need; the result of the
			// repeated lookup is not kept.
			final IServer server = de.cynotia.webline.client.beans.BeanLocator.getServer(httpRequest);
			if (server == null) {
				ServerFactory.initSessionServer(session.getServletContext());
			
				de.cynotia.webline.client.beans.BeanLocator.getServer(httpRequest);
			}
			
			
			// A fresh bean is built from this request and stored, so later requests of the session
			// take the early exit at the userContextBean check.
			try {
				UserContextBean userContextBean1 = new UserContextBean();
				userContextBean1.init(httpRequest);

				 de.cynotia.webline.client.beans.BeanLocator.setUserContextBean(httpRequest, userContextBean1);
			}
			catch (Exception ex1)
			{
				// The ClientException is caught by the outer catch below and only logged, so the
				// chain does not run for this request.
				throw new ClientException(messages.getString("error.16", new String[] { ex1.getClass().getName(), ex1.getLocalizedMessage() }));
			}

			if (oid != null) {

				// A workspace that fails to open is only logged; the request still goes on to the
				// chain.
				if (ServerFactory.openWorkspace(session.getServletContext(), session, httpRequest, httpResponse) == false) {
					logger.warning("Failed to open workspace '"+oid+"'!");
				}
			}
			
			chain.doFilter(httpRequest, httpResponse);
			return;
			
		}
		catch (Throwable e) {
			logger.severe(e.getLocalizedMessage());
			for (Throwable th : e.getSuppressed()) {
				logger.severe(th.getLocalizedMessage());
			}
			return;
		}
	}

	/**
	 * Prints only when the effective level value is at least INFO's; for example SEVERE (1000)
	 * prints, FINE (500) does not. An ID that differs from InitialSessionID is shown as
	 * "current/initial", and a missing one as "/null".
	 */
	protected void showSessionStateOfRequest(HttpSession session, String servletPath) {
		if ( getLogLevel() >= Level.INFO.intValue()) {
		
			if (session != null) {
				String s = (String) session.getAttribute("InitialSessionID");
				String o;
				if (s != null) {
					if (session.getId().compareTo(s) != 0) {
						o = "/"+s;
					} else {
						o = "";
					}
				} else {
					o = "/null";
				}
				System.out.println("Session: '"+session.getId()+o+"' in servlet path '"+servletPath+"'"+(session.isNew() ? " (NEW)" : " (OLD)"));
			} else {
				System.out.println("Session: 'null' in servlet path '"+servletPath+"'");
			}
		}
	}

	// Registers the session with the license server; answers 503 if no license is available.
	protected synchronized  boolean checkSessionIDChange(HttpServletRequest httpRequest, HttpServletResponse httpResponse, HttpSession session, boolean isService) 
	{
		String sessionID = session.getId();
		
		
		
		String initalsessionid = (String) session.getAttribute("InitialSessionID");
		// Registers when BIT does not know the session or its ID no longer matches
		// InitialSessionID; otherwise it returns true at once.
		if (!BIT.getInstance().existTCSession(session) || (initalsessionid != null && initalsessionid.compareTo(sessionID) != 0)) 
		{
			try 
			{
				
				// Registration needs a principal; only a successful addTCSession enables BIT's
				// HTTP session timeout.
				if (session != null && httpRequest != null && httpRequest.getUserPrincipal() != null && BIT.getInstance().addTCSession(httpRequest, session, httpRequest.getUserPrincipal().getName())) 
				{
					BIT.getInstance().EnableHTTPSessionTimeout(session.getId());
				}

				
			} 
			catch (ILicenseError le) 
			{
				logger.severe(le.Text);
				// A one-second inactive interval lets the container expire the unlicensed session
				// soon.
				session.setMaxInactiveInterval(1);
				
				if (isService) 
				{
					Transformer tf = null;
					Element rootElem = null;
					try 
					{
						tf = TransformerFactory.newInstance().newTransformer();
						Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();

						// Only paths ending in "tpa/service" get an XML root. Other service paths
						// keep rootElem null and receive plain "FATALERROR".
						if (httpRequest.getServletPath().endsWith("tpa/service")) 
						{
							rootElem = doc.createElement("tpaservice");
							doc.appendChild(rootElem);
						}
					} 
					catch (Exception ex) 
					{
						logger.severe("Preparing 'No License' response for service: '"+ex.getLocalizedMessage()+"'!");
					}
					// Writes for example <tpaservice><rc>503</rc><message>…</message></tpaservice>
					// for tpa services.
					writeErrorMessage(httpResponse, tf, rootElem, HttpServletResponse.SC_SERVICE_UNAVAILABLE, le.Text, true);
				}
				else
					try 
					{
						// Page requests get the container's 503 error page with the license text.
						httpResponse.setContentType("text/html;charset=UTF-8");
						httpResponse.sendError(HttpServletResponse.SC_SERVICE_UNAVAILABLE, le.Text);				
					} 
					catch (IOException ex) 
					{
						logger.severe("response.sendError throws IO exception: '"+ex.getLocalizedMessage()+"'!");
					}
				
				return false;
				
			} 
			catch (Throwable t) 
			{
				// Any other error denies the request without writing a response.
				logger.severe("Throw unexspected exception at this point: '"+t.getLocalizedMessage()+"'!");
				return false;
			}
		} 

		return true;
	}

	/**
	 * Status is set only when writeRC is true, but rc always appears in the XML body.
	 */
	private void writeErrorMessage(HttpServletResponse response
		                         , Transformer tf   
		                         , Element rootElem 
		                         , int rc
		                         , String message
		                         , boolean writeRC) 
	{
		try 
		{
			if (writeRC) 
			{
				response.setStatus(rc);
			}
			if (rootElem != null) 
			{
				Document doc = rootElem.getOwnerDocument();
				((Element)rootElem.appendChild(doc.createElement("rc"))).setTextContent(new Integer(rc).toString());
				((Element)rootElem.appendChild(doc.createElement("message"))).setTextContent(message);

				response.setContentType("text/xml");
				// Serializes the whole owner document, so the root built by the caller and the rc
				// and message elements all go out.
				tf.transform(new DOMSource(doc), new StreamResult(response.getWriter()));
				response.flushBuffer();
			} 
			else 
			{
	
				response.setContentType("text/plain");
				response.getWriter().write("FATALERROR");
				response.getWriter().flush();
			}
		} 
		catch (Exception exx) 
		{
			// If building or writing the XML fails, plain "FATALERROR" is sent; a failure there is
			// only printed.
			try 
			{
				response.setContentType("text/plain");
				response.getWriter().write("FATALERROR");
				response.getWriter().flush();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	public void destroy()
	{
	}


	private void redirect(HttpServletResponse response, String url) throws IOException {
		// The URL is encoded so that the session ID can be added to it when cookies are not in
		// use.
		response.sendRedirect(response.encodeRedirectURL(url));
	}
	
	private void forward(HttpServletRequest request, HttpServletResponse response, String servletPath) throws ServletException, IOException {
		
		request.getRequestDispatcher(servletPath).forward(request, response);
	}

	/**
	 * Synchronized on the instance so that counter updates and printed blocks do not interleave
	 * between threads. With Debug set, it prints request basics and, since doFilter passes
	 * always=true, session, header, cookie, context and server details. With only Debug2 or
	 * LogAllRequests set, it prints just showBasicAttributes.
	 */
	private synchronized void requestInfo(HttpServletRequest request, boolean always) {
		boolean req = ArgumentManager.get().GetArgumentAsFlag("Debug");
		boolean details = ArgumentManager.get().GetArgumentAsFlag("Debug2");
		boolean show = ArgumentManager.get().GetArgumentAsFlag("LogAllRequests");
		
		counter++;
		
		if (req || details || show) {
			
		
			try {
				if (req == false) {
					showBasicAttributes(request);
					return;
				}
				
				showRequestBasics(request, details || always);
				
				if (details || always) {
					showSessionContent(request);
					showRequestHeader(request);
					showRequestCookies(request);
					showServletContextAttributes(request);
					showServerAttributes(request);
				}
			}
			catch (Exception e) {
				logger.severe(e.getMessage());
			}
		}
		
	}
	

	/**
	 * Prints URI and query, plus servlet path, context path and URL when details is true, then
	 * every request attribute and parameter.
	 */
	private void showRequestBasics(HttpServletRequest request, boolean details) {
		String ctx = request.getServletContext().getContextPath();
		String serverName = request.getServerName();
		String servlet = request.getLocalName();
		String path = request.getServletPath();
		String uri = request.getRequestURI();
		String url = request.getRequestURL().toString();
		String qString = request.getQueryString();
		
		System.out.println("\nServlet Name: '"+servlet+"' ("+counter+". Thread: "+Thread.currentThread().getName()+" - "+Thread.currentThread().getId()+")");
		System.out.println("URI  : '"+uri+"'");
		System.out.println("QUERY: '"+qString+"'");
		if (details) {
			System.out.println("Servlet Path: '"+path+"' on server '"+serverName+"'");
			System.out.println("Context Path: '"+ctx+"'");
			System.out.println("URL         : '"+url+"'");
		}
		
		
		{
		Enumeration<String> enumeration = request.getAttributeNames();
		// Prints true or false, whether any attribute exists, not how many.
		System.out.println("Request Attributes: "+enumeration.hasMoreElements());
		while (enumeration.hasMoreElements()) {
			String sAttribute = (String) enumeration.nextElement();
			System.out.println("Request Attribute: '"+sAttribute+"': '"+request.getAttribute(sAttribute)+"'");
		}
		}

		{
		Enumeration<String> enumeration = request.getParameterNames();
		System.out.println("Parameters: "+enumeration.hasMoreElements());
		while (enumeration.hasMoreElements()) {
			String sAttribute = (String) enumeration.nextElement();
			System.out.println("Parameter: '"+sAttribute+"': '"+request.getParameter(sAttribute)+"'");
		}
		}
		
	}

	private void showBasicAttributes(HttpServletRequest request) {
		System.out.println(counter+". Request: '"+request.getServletPath()+"' (Thread: "+Thread.currentThread().getName()+" - "+Thread.currentThread().getId()+")");
		
		System.out.println("     AuthType     : '"+request.getAuthType()+"'");
		System.out.println("     RemoteUser   : '"+request.getRemoteUser()+"'");
		
		if (request.getUserPrincipal() != null) {
			System.out.println("     PrincipalUser: '"+request.getUserPrincipal().getName()+"'");
		}
		// Does not create a session; a request without one gets a notice line.
		HttpSession session = request.getSession(false);
		if (session != null) {
			System.out.println("     Session LastAccess: '"+new Date(session.getLastAccessedTime())+"'");
		} else {
			System.out.println("     No session information for this request!");
		}

	}

	/**
	 * Prints the session's ID, timeout, last access and attributes, then the user-context,
	 * workspace-form and tree-model values when they exist.
	 */
	private void showSessionContent(HttpServletRequest request) {
		HttpSession session = request.getSession(false);
		if (session != null)
		{
	
			System.out.println("Session ID        : '"+session.getId()+"'");
			System.out.println("Session MaxActive : '"+session.getMaxInactiveInterval()+"'");
			System.out.println("Session LastAccess: '"+new Date(session.getLastAccessedTime())+"'");
		
			Enumeration<String> enumeration = request.getSession(false).getAttributeNames();

			System.out.println("Session Attributes: "+enumeration.hasMoreElements());
			
			while (enumeration.hasMoreElements()) {
				String sAttribute = (String) enumeration.nextElement();
				System.out.println("Session Attribute "+sAttribute+": '"+session.getAttribute(sAttribute)+"'");
			}

			if (enumeration != null) {
				UserContextBean userContextBean = BeanLocator.getUserContextBean(request);
				if (userContextBean != null) {
					System.out.println("User context workspace name: '"+userContextBean.getWorkspacename()+"'");
					System.out.println("User context workspace oid : '"+userContextBean.getWSOID()+"'");
					System.out.println("User context workspace env : '"+userContextBean.getServercontext()+"'");

					System.out.println("User context user name     : '"+userContextBean.getUsername()+"'");

					if (userContextBean.getUserContext() != null) {
						System.out.println("User context users host    : '"+userContextBean.getUserContext().getUserHost()+"'");
						System.out.println("User context users IP      : '"+userContextBean.getUserContext().getUserHostIP()+"'");
					}
				}

				// Cast to SelectWorkspaceForm, so another type under "selectWorkspaceForm" throws,
				// which requestInfo catches and logs.
				SelectWorkspaceForm selectWorkspaceForm = (SelectWorkspaceForm) request.getSession(false).getAttribute("selectWorkspaceForm");
				
				if (selectWorkspaceForm != null) {
					System.out.println("Workspace form workspace oid : '"+selectWorkspaceForm.getWsoid()+"'");
				}
				
				TreeModel treemodel = BeanLocator.getTreeBean(request);
				if (treemodel != null) {
					System.out.println("Treemodel head name: '"+treemodel.getHeadName()+"'");
					System.out.println("Treemodel root path: '"+treemodel.getNormalizedRoot()+"'");
					if (treemodel.getSelected() != null) {
						System.out.println("Treemodel selected : '"+treemodel.getSelected().getName()+"'");
					}
				}
				
			}
		}
		else
		{
			System.out.println("WARNING: No Session accessible in request '" + request.getServletPath() + "'");
		}
	}


	private void showServerAttributes(HttpServletRequest request) {
		IServer server = de.cynotia.webline.client.beans.BeanLocator.getServer(request);
		if (server != null) {
			System.out.println("Server context      : '"+server.getContext()+"'");
			System.out.println("Server appl root    : '"+server.getApplicationRoot().getAbsolutePath()+"'");
			System.out.println("Server config dir   : '"+server.getConfigDirectory().getAbsolutePath()+"'");
			System.out.println("Server project root : '"+server.getProjectRoot().getAbsolutePath()+"'");
			System.out.println("Server shared root  : '"+server.getSharedRoot()+"'");
			System.out.println("Server template root: '"+server.getTemplatesRoot()+"'");
		} else {
			System.out.println("No Server object found in server bean!!!");
		}

	}

	/**
	 * Prints only whether the servlet context has any attributes; the names themselves are not
	 * listed.
	 */
	private Enumeration<String> showServletContextAttributes(HttpServletRequest request) {
		Enumeration<String> enumeration = null;
		if (request.getServletContext() != null) {
			enumeration = request.getServletContext().getAttributeNames();
		}
		System.out.println("SC Attributes: "+(enumeration != null ? enumeration.hasMoreElements() : "no servlet context in request."));
		return enumeration;
	}

	private void showRequestCookies(HttpServletRequest request) {
		Cookie[] cookies = request.getCookies();
		System.out.println("Cookies: "+(cookies == null ? "No cookies" : (cookies.length+" cookie(s)")));
		if (cookies != null) {
			for (Cookie cookie : cookies) {
				System.out.println("Cookie Name: '"+cookie.getName()+"': '"+cookie.getValue()+"' max age: '"+cookie.getMaxAge()+"' dom: '"+cookie.getDomain()+"-"+cookie.getPath());
			}
		}
		
	}

	/**
	 * Prints only cookies whose name starts with "winID__", and their count when it is above zero.
	 */
	private void showTabIDCookies(HttpServletRequest request) {
		Cookie[] cookies = request.getCookies();
		int winidcount = 0;
		if (cookies != null) {
			for (Cookie cookie : cookies) {
				if (cookie.getName().startsWith("winID__")) {
					winidcount++;
					System.out.println("Cookie Name: '"+cookie.getName()+"': '"+cookie.getValue()+"' max age: '"+cookie.getMaxAge()+"' dom: '"+cookie.getDomain()+"-"+cookie.getPath());
				}
			}
			if (winidcount > 0) {
				System.out.println("Found "+winidcount+" TabID Cookies!");
			}
			
		} 
	}

	
	
	
	/**
	 * Prints every request header name with its first value.
	 */
	private void showRequestHeader(HttpServletRequest request) {
		Enumeration<String> enumeration = request.getHeaderNames();
		System.out.println("Header Names: "+enumeration.hasMoreElements());
		while (enumeration.hasMoreElements()) {
			String sAttribute = (String) enumeration.nextElement();
			System.out.println("Header Name: '"+sAttribute+"': '"+request.getHeader(sAttribute)+"'");
		}
	}
}
