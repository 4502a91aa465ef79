/*
 * Dispatches HTTP requests by their "action" parameter to plugin services: starting and stopping
 * jobs, returning archive and job-directory paths, batch runs located by path, and workspace
 * backup, restore, delete, configure, exist and list. Each request builds a DOM document with root
 * "tpaservice", resolves the user context and server, looks up the named workspace (skipped only
 * for the no-workspace actions when no name is given), and obtains the TPAPlugin through
 * checkNeededPlugins before switching on the action. Answers are serialised through writeResult or
 * writeErrorMessage, which add an "rc" element and optionally a "message" element, and fall back
 * to plain "FATALERROR" when the document cannot be built or written. The "setstatus" parameter
 * decides whether a non-zero rc is also set as the HTTP status. A workspace opened by the runbatch
 * service is closed in the finally block of serve.
 */
package de.cynotia.plugins.tpa;

import de.cynotia.bitinterface.SCHEME_INFO;
import de.cynotia.bitinterface.TESTCYCLE_INFO;
import de.cynotia.bitinterface.TESTEXECTASKBASE_INFO;
import de.cynotia.bitinterface.TESTEXECTOPIC_INFO;
import de.cynotia.bitinterface.TESTSET_INFO;
import de.cynotia.common.util.ParameterResourceBundle;
import de.cynotia.common.util.XMLUtilities;
import de.cynotia.plugins.testcenter.BITOID;
import de.cynotia.plugins.testcenter.BITPlugin;
import de.cynotia.plugins.testcenter.CorbaExceptionHandler;
import de.cynotia.webline.AccessControlException;
import de.cynotia.webline.IItem;
import de.cynotia.webline.IPlugin;
import de.cynotia.webline.IServer;
import de.cynotia.webline.IWorkspace;
import de.cynotia.webline.ItemNotFoundException;
import de.cynotia.webline.NotFoundException;
import de.cynotia.webline.PluginException;
import de.cynotia.webline.Server;
import de.cynotia.webline.UnknownErrorException;
import de.cynotia.webline.UserContext;
import de.cynotia.webline.ant.AntRunner;
import de.cynotia.webline.ant.AntTable;
import de.cynotia.webline.client.beans.BeanLocator;
import de.cynotia.webline.client.beans.UserContextBean;
import de.cynotia.webline.repository.RepositoryException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.logging.Logger;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** Servlet to serve the services of bit integration in testPILOT analyser.
 *
 */
public class ServiceServlet extends HttpServlet
{
    private static final long serialVersionUID = 1L;

    /** return code: ok. */
    private final String RC_OK = "0";
    /** return code: plugin error. */
    private final String RC_ERROR = "1";
    /** return code: server error. */
    private final String RC_SERVER_ERROR = "500";
    /**
     * return code: job not found. Being a numeric HTTP code, writeErrorMessage turns it into
     * status 400 when status reporting is on; "500" becomes 500 the same way.
     */
    private final String RC_JOB_NOT_FOUND = "400";


    /**
     * Obtained by a fixed name rather than by this class, so every caller of that name shares one
     * logger, with its level and handlers.
     */
    private static final Logger logger = Logger.getLogger("de.cynotia.webline");

	// ---------------------------------------------------------------------------------------
	// SERVICES
	// ---------------------------------------------------------------------------------------
	
	/** List all actionwords of the bit tpa plugin.
     */
    private static final String SERVICE_LIST_ACTION_WORDS = "listaw";

	/** Run the given ac/proc/sc/ps.
	 */
	private static final String SERVICE_RUN = "run";
	
	/** View the result of the given job in testPILOT analyser.
	 */
	private static final String SERVICE_VIEW_JOB = "viewjob";

	/** Return the URL to the testarchive of the given ac/proc/sc/ps.
	 */
	private static final String SERVICE_TESTARCHIVE = "testarchive";
	
	/** Return the URL to the expected file of the testarchive of the given ac/proc/sc/ps.
	 */
	private static final String SERVICE_TA_EXPECTED = "testarchiveexpected";
	
	/** Return the URL to the actual file of the testarchive of the given ac/proc/sc/ps.
	 */
	private static final String SERVICE_TA_ACTUAL = "testarchiveactual";
	
	/** Return the URL to the differences file of the testarchive of the given ac/proc/sc/ps.
	 */
	private static final String SERVICE_TA_DIFF = "testarchivediff";
	
	/** Return the URL to the data folder of the given ac/proc/sc/ps run.
	 */
	private static final String SERVICE_TA_DATA = "testarchivedata";
	
	/** Return the URL of the job directory of the given ac/proc/sc/ps run.
	 */
	private static final String SERVICE_JOB_DIR = "jobdir";

    /** Stop the given ac/proc/sc/ps run.
     */
    private static final String SERVICE_STOP = "stop";
	
	/** Run ac/proc/sc/ps.
	 */
	private static final String SERVICE_RUNBATCH = "runbatch";

	// ---  WORKSPACE SERVICES
	
	/** Backup the given workspace.
	 */
	private static final String SERVICE_WS_BACKUP = "backupworkspace";
	
	/** Restore the given workspace.
	 */
	private static final String SERVICE_WS_RESTORE = "restoreworkspace";
	
	/** Delete the given workspace.
	 */
	private static final String SERVICE_WS_DELETE = "deleteworkspace";

	/** Rename the given workspace.
	 */
	private static final String SERVICE_WS_RENAME = "renameworkspace";

	/** Copy the given workspace.
	 */
	private static final String SERVICE_WS_COPY = "copyworkspace";

	/** Returns whether the given workspace exists.
	 */
	private static final String SERVICE_WS_EXIST = "existworkspace";

	/** Configure the BIT TPA plugin for the given workspace.
	 */
	private static final String SERVICE_WS_CONFIGURE = "configureworkspace";

	/** Return the list of workspaces where the plugin is configured.
	 */
	private static final String SERVICE_WS_LIST = "workspacelist";

	/** Services which don't need a workspace. For all other services the servlet
	 *  fails if the workspace isn't found. These services run with a prepared server, but the workspace could be null (must be checked!)
	 */
	private static final List<String> noWorkspaceList = new Vector<String>();
	
	static {
        // Actions are lower-cased before lookup, so each entry must be a lower-case constant; a
        // workspace named in the request is still looked up for these actions.
        noWorkspaceList.add(SERVICE_WS_RESTORE);
        noWorkspaceList.add(SERVICE_WS_CONFIGURE);
        noWorkspaceList.add(SERVICE_WS_LIST);
	}
	
	/**
	 * Message bundle for the service errors; getString with a String[] fills the parameters of
	 * messages such as dispatcher.workspacenotexist or backupworkspace.* with the workspace name
	 * or folder.
	 */
	static final ParameterResourceBundle rb = ParameterResourceBundle.getBundle("de.cynotia.plugins.tpa.messages");
	
	/**
	 * Second bundle, used only for the "admin.restore.error.read" text that backup and restore
	 * show on an IOException.
	 */
	static final ParameterResourceBundle rb2 = ParameterResourceBundle.getBundle("de.cynotia.webline.client.messages");
	
	/** Property name of bypass mode. */
	public static final String _PROPERTYNAME_BYPASS_ACTIONWORDS_ = 
	                                "de.cynotia.plugins.tpa.assistant.bypass.uda.actionwords";
	
	/** Property name of bypass mode. */
	public static final String _PROPERTYNAME_BYPASS_SCHEMEPROCS_ = 
	                                "de.cynotia.plugins.tpa.assistant.bypass.uda.schemeprocedure";
	
	/** Property name of bypass mode. */
	public static final String _PROPERTYNAME_BYPASS_TESTPROCS_ = 
	                                "de.cynotia.plugins.tpa.assistant.bypass.uda.testprocedure";

    /** Property name of bypass mode. */
    public static final String _PROPERTYNAME_BYPASS_TARGETHOST_ = 
                                    "de.cynotia.plugins.tpa.assistant.bypass.uda.targethost";

    /** Property name of bypass mode. */
    public static final String _PROPERTYNAME_BYPASS_TARGETUSER_ = 
                                    "de.cynotia.plugins.tpa.assistant.bypass.uda.user";

	/** Init value of bypass mode. */
	public static final String _DEFAULT_BYPASS_= "false";

	/** Property name of testPILOT newtpalog per event. */
	public static final String _PROPERTYNAME_NEWTPALOGPEREVENT_ = "de.cynotia.plugins.tpa.protocolhelper.tpalog.newperevent";

	/** Init value of testPILOT newtpalog per event. */
	public static final String _DEFAULT_NEWTPALOGPEREVENT_ = "false";
	
	/** Do Get...
	 * 
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response)
	{
		// GET and POST take the same path, so the parameters may come from the query string or the
		// form body.
		serve(request, response);
	}

	/** Do post.
	 * 
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response)
	{
	    // Delegating to doGet keeps one entry point, serve, for both HTTP methods.
	    doGet(request, response);		
	}

	/** Writes the given message.
	 * @param root
	 * @param message
	 */
	private void writeErrorMessage(HttpServletResponse response, Transformer transformer, Element root, String rc, String message, boolean setStatus)
	{
	    try {
	        // The status is touched only when the caller asked for it and the rc is not "0".
	        if (setStatus && !RC_OK.equals(rc)) {
	            // "1" is not an HTTP code and maps to 500; other codes are parsed, e.g. "400"
	            // gives status 400. A non-numeric rc throws NumberFormatException, which the catch
	            // below turns into FATALERROR.
	            response.setStatus(RC_ERROR.equals(rc) ? HttpServletResponse.SC_INTERNAL_SERVER_ERROR : Integer.parseInt(rc));
	        }
            // root may be null due a fatal error
            if (root != null) {
                // The elements are appended after any result children already added, such as
                // "path" or "oid", so they end the document.
                Document doc = root.getOwnerDocument();
                root.appendChild(doc.createElement("rc")).setTextContent(rc);
                root.appendChild(doc.createElement("message")).setTextContent(message);
                response.setContentType("text/xml");
                // The identity transformer copies the DOM unchanged onto the response writer.
                transformer.transform(new DOMSource(doc), new StreamResult(response.getWriter()));
                response.flushBuffer();
            }
            else {
                // root is null only when the transformer or document could not be created at the
                // start of serve.
                response.setContentType("text/plain");
                response.getWriter().write("FATALERROR");
                response.getWriter().flush();
            }
        }
        catch (Exception e1) {
            // Any failure above, including a failed transform, degrades to the same plain-text
            // marker the client sees for a missing document.
            try {
                response.setContentType("text/plain");
                response.getWriter().write("FATALERROR");
                response.getWriter().flush();
            }
            catch (Exception e2) {
                // Last resort when even the plain-text answer fails; the error only reaches
                // standard error.
                e2.printStackTrace();
            }
		}
	}
	
	/** Writes the given return code.
	 * @param root
	 * @param rc
	 */
	private void writeResult(HttpServletResponse response, Transformer transformer, Element root, String rc)
	{
        // Success counterpart of writeErrorMessage: it appends only "rc" and never sets an HTTP
        // status.
        try {
            // root may be null due a fatal error
            if (root != null) {
                Document doc = root.getOwnerDocument();
                root.appendChild(doc.createElement("rc")).setTextContent(rc);
                response.setContentType("text/xml");
                transformer.transform(new DOMSource(doc), new StreamResult(response.getWriter()));
                response.flushBuffer();
            }
            else {
                response.setContentType("text/plain");
                response.getWriter().write("FATALERROR");
                response.getWriter().flush();
            }
        }
        catch (Exception e1) {
            try {
                response.setContentType("text/plain");
                response.getWriter().write("FATALERROR");
                response.getWriter().flush();
            }
            catch (Exception e2) {
                e2.printStackTrace();
            }
		}
	}
	
	/** The backups folder of the server, where a backup goes without backupdir.
	 */
	private String backupsFolder(IServer server)
	{
		// Resolves to a "backups" folder beside the shared root, e.g. shared root "/srv/wl/shared"
		// gives "/srv/wl/shared/../backups", canonically "/srv/wl/backups".
		return server.getSharedRoot() + File.separator + ".." + File.separator + "backups";
	}
	
	/** Whether the file lies in the backups folder of the server.
	 */
	private boolean inBackups(IServer server, File file) throws IOException
	{
		// Canonical paths resolve ".." and symbolic links before comparing, so
		// "/srv/wl/backups/../etc" is rejected; Path.startsWith compares whole name elements, so
		// "/srv/wl/backups2" does not count as inside "/srv/wl/backups". getCanonicalFile can
		// throw IOException, which reaches the generic handler in serve.
		return file.getCanonicalFile().toPath().startsWith(new File(backupsFolder(server)).getCanonicalFile().toPath());
	}
	
	/** Returns a command from the given file path to open the file in the
	 *  testPILOT analyser.
	 * 
	 * @param ws
	 * @param path
	 */
	private String getOpenCommand(IWorkspace ws, String path)
	{
		// Returns the path unchanged; every path-returning service sends its value through here
		// before adding the "path" element.
		return path; 
	}
	
	/** Serves a testPILOT service.
	 * 
	 * @param request
	 * @param response
	 */
	public void serve(HttpServletRequest request, HttpServletResponse response)
	{	    
	    // Set up front as a default; the writers later set text/xml or text/plain themselves.
	    response.setContentType("text/xml");
        response.setCharacterEncoding("UTF-8");

        // Declared outside the try so the catch blocks and finally can use them; root stays null
        // if setup fails, which makes the writers send FATALERROR.
        TPAPlugin tpaPlugin = null;
        Transformer transformer = null;
        BITPlugin bitPlugin = null;
        Element root = null;
        String xmlTag = "tpaservice";
        boolean setStatus = false;
        
        // BIT workspace
        BITPlugin.WSInfo bitWS = null;
        
        try {
            // newTransformer() without a stylesheet gives an identity transformer, used by both
            // writers to serialise the document.
            transformer = TransformerFactory.newInstance().newTransformer();
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            root = doc.createElement(xmlTag);
            doc.appendChild(root);

            // getSession(false) returns the existing session and does not create a new one.
            HttpSession session = request.getSession(false);
            
            String parameter = request.getParameter("action");
            // A missing action becomes "", which is not in the no-workspace list, so it goes
            // through workspace lookup before ending at the default branch.
            String action = (parameter == null ? "" : parameter).toLowerCase();
            parameter =  request.getParameter("setstatus");
            // Only "true", in any case, turns on status reporting; any other value or absence
            // leaves it off.
            setStatus = parameter != null && parameter.compareToIgnoreCase("true") == 0;
            // Logs "direct" or "indirect" error reporting depending on setStatus.
            logger.info("Service '" + action + "' requested (with " + (setStatus ? "" : "in") + "direct error reporting)...");
	        
	        // setup user environment
	        UserContextBean contextBean = BeanLocator.getUserContextBean(request);
			// The server and user come from the user context held by the request's bean;
			// everything below works on that server.
			UserContext userContext = contextBean.getUserContext();
            IServer server = userContext.getServer();
	        // The header and browser-button flags are stored both on the bean and in the session.
	        contextBean.setShowheader("hidden");
	        contextBean.setShowbrowserbuttons("visible");
	        session.setAttribute("showheader", "hidden");
	        session.setAttribute("showbrowserbuttons", "visible");
	        
	        IWorkspace ws = null;
	        
	        // Get the workspace from the request
            parameter = request.getParameter("workspace");
	        String workspace = parameter == null ? "" : parameter;
	        // Lookup is skipped only when the action needs no workspace and none was named; e.g.
	        // "workspacelist" without a name leaves ws null, while "deleteworkspace" with an empty
	        // name still calls findWorkspace with "".
	        if (!noWorkspaceList.contains(action) || workspace.length() > 0) {
	            try {
    	            ws = server.findWorkspace(userContext.getUser(), workspace);
    	            if (ws == null) {
                        logger.info("TPA Workspace '" + workspace + "' required from service '" + action + "' don't exist!");
                        throw new NotFoundException(rb.getString("dispatcher.workspacenotexist", new String[] {workspace}));
    	            }
    	            else {
    	                // The workspace must be set on the context first, since checkNeededPlugins
    	                // asks the context for the plugins of its current workspace.
    	                contextBean.getUserContext().setWorkspace(ws);
                        tpaPlugin = checkNeededPlugins(userContext, workspace, bitPlugin);
    	            }
                }
    	        catch (AccessControlException ace) {
                    // Access denial is re-thrown as NotFoundException, so it is answered by the
                    // NotFoundException handler of serve with rc 500, not by the
                    // AccessControlException handler.
                    logger.info("TPA Workspace '" + workspace + "' required from service '" + action + "' is not accessible from user '" + userContext.getUser().getName() + "'!");
                    throw new NotFoundException(rb.getString("dispatcher.workspacenoaccess", new String[] {userContext.getUser().getName(), workspace}));
                }
                catch (Exception e) {
                    // Other lookup failures, including a missing plugin, are logged and passed on
                    // unchanged to the handlers of serve.
                    logger.info(e.getLocalizedMessage());
                    throw e;
                }
	        }
	        // Switch on the lower-cased action string; each case writes exactly one answer and
	        // then breaks.
	        switch (action) {
				case SERVICE_LIST_ACTION_WORDS:
				    try {
				        // The actionword document is wrapped as text in a CDATA section of a new
				        // "response" element and written directly, so this answer carries no "rc"
				        // element.
				        Document doc1 = tpaPlugin.listAllActionwords();
				        
				        Document doc2 = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
				        Element root2 = (Element) doc2.appendChild(doc2.createElement("response"));
				        root2.appendChild(doc2.createCDATASection(XMLUtilities.xmlToString(doc1.getDocumentElement())));
			            response.getWriter().println(XMLUtilities.xmlToString(doc2));
			            response.getWriter().flush();
			        }
	                catch (Exception e) {
	                    writeErrorMessage(response, transformer, root, RC_SERVER_ERROR, e.getLocalizedMessage(), setStatus);
	                }
	                break;
	            case SERVICE_RUN:
	                try {
	                    // "nonfinalonly=true" turns off the environment reset passed to createJob;
	                    // any other value keeps it on.
	                    boolean resetEnv = true;
	                    String pstr = request.getParameter("nonfinalonly");
	                    if (pstr != null && pstr.equalsIgnoreCase("true")) {
	                        resetEnv = false;
	                    }
	                    // Lacking tester rights throws PluginException, answered with rc "1" like
	                    // the other plugin errors of this case.
	                    if (!tpaPlugin.checkRightsTester(userContext)) {
	                        throw new PluginException(rb.getString("tpaplugin.error.accessdenied"));
	                    }
	                    // createJob receives the object type and id from the request; the new
	                    // job's OID is returned to the client in an "oid" element.
	                    String joboid = tpaPlugin.createJob(null, request.getParameter("objecttype"), 
	                            request.getParameter("objectid"), true, false, resetEnv).getOID();
                        // doc is the document created at the start of serve, so the new element
                        // shares root's owner document.
                        root.appendChild(doc.createElement("oid")).setTextContent(joboid);
                        writeResult(response, transformer, root, RC_OK);
                    }
                    catch (PluginException e) {
                        writeErrorMessage(response, transformer, root, RC_ERROR, e.getLocalizedMessage(), setStatus);
                        break;
                    }
                    break;
                case SERVICE_VIEW_JOB:
                    {
                        // The job OID is read before the try so the URL built below can use it.
                        String joboid = request.getParameter("joboid");
                        try {
                            if (!tpaPlugin.checkRightsTester(userContext)) {
                                throw new PluginException(rb.getString("tpaplugin.error.accessdenied"));
                            }
                            if (joboid == null || joboid.length() == 0) {
                                throw new PluginException(rb.getString("service.error.notrun"));
                            }
                            try {
                                // Only checks that the job exists; a NotFoundException becomes the
                                // "job not found" plugin error.
                                ws.findItem(joboid);
                            }
                            catch (NotFoundException e) {
                                throw new PluginException(rb.getString("service.error.jobnotfound"));
                            }
                            // The URL points at the plugin's JSP page with action=viewjob for this
                            // workspace and job, on the host the server reports for the request's
                            // port.
                            String serverHost = server.getServerhost(request.getServerPort());
                            String url = "http://%s:%s@" + serverHost + request.getContextPath() + 
                                    "/plugins/tpa/tpa.jsp?workspace=" + ws.getName() + "&action=viewjob&itemoid=" + joboid;
                            root.appendChild(doc.createElement("url")).setTextContent(url);
                            writeResult(response, transformer, root, RC_OK);
                        }
                        catch (PluginException e) {
                            writeErrorMessage(response, transformer, root, RC_ERROR, e.getLocalizedMessage(), setStatus);
                        }
                        catch (RepositoryException e) {
                            // Repository failures are server errors (rc "500"), unlike plugin
                            // errors, which give rc "1".
                            writeErrorMessage(response, transformer, root, RC_SERVER_ERROR, e.getLocalizedMessage(), setStatus);
                        }
                    }
                    break;
	            case SERVICE_TESTARCHIVE:
	                try {
	                    if (!tpaPlugin.checkRightsTester(userContext)) {
	                        throw new PluginException(rb.getString("tpaplugin.error.accessdenied"));
	                    }
	                    // The plugin maps the object type and id to the archive location; a
	                    // PluginException from it is answered with rc "1".
	                    String url = tpaPlugin.getClientArchiveForTest(request.getParameter("objecttype"), request.getParameter("objectid"));
	                    root.appendChild(doc.createElement("path")).setTextContent(getOpenCommand(ws, url));
	                    writeResult(response, transformer, root, RC_OK);
	                }
	                catch (PluginException e) {
	                    writeErrorMessage(response, transformer, root, RC_ERROR, e.getLocalizedMessage(), setStatus);
	                    break;
	                }
	                break;
	            case SERVICE_TA_EXPECTED:
                    try {
                        if (!tpaPlugin.checkRightsTester(userContext)) {
                            throw new PluginException(rb.getString("tpaplugin.error.accessdenied"));
                        }
                        // Same flow as the testarchive service, asking the plugin for the
                        // expected-results location.
                        String url = tpaPlugin.getClientArchiveExpectedForTest(request.getParameter("objecttype"), request.getParameter("objectid"));
                        root.appendChild(doc.createElement("path")).setTextContent(getOpenCommand(ws, url));
                        writeResult(response, transformer, root, RC_OK);
                    }
                    catch (PluginException e) {
                        writeErrorMessage(response, transformer, root, RC_ERROR, e.getLocalizedMessage(), setStatus);
                        break;
                    }
                    break;
	            case SERVICE_TA_ACTUAL:
                    try {
                        if (!tpaPlugin.checkRightsTester(userContext)) {
                            throw new PluginException(rb.getString("tpaplugin.error.accessdenied"));
                        }
                        // Same flow, asking for the actual-results location.
                        String url = tpaPlugin.getClientArchiveActualForTest(request.getParameter("objecttype"), request.getParameter("objectid"));
                        root.appendChild(doc.createElement("path")).setTextContent(getOpenCommand(ws, url));
                        writeResult(response, transformer, root, RC_OK);
                    }
                    catch (PluginException e) {
                        writeErrorMessage(response, transformer, root, RC_ERROR, e.getLocalizedMessage(), setStatus);
                        break;
                    }
                    break;
	            case SERVICE_TA_DIFF:
                    try {
                        if (!tpaPlugin.checkRightsTester(userContext)) {
                            throw new PluginException(rb.getString("tpaplugin.error.accessdenied"));
                        }
                        // Same flow, asking for the differences location.
                        String url = tpaPlugin.getClientArchiveDifferencesForTest(request.getParameter("objecttype"), request.getParameter("objectid"));
                        root.appendChild(doc.createElement("path")).setTextContent(getOpenCommand(ws, url));
                        writeResult(response, transformer, root, RC_OK);
                    }
                    catch (PluginException e) {
                        writeErrorMessage(response, transformer, root, RC_ERROR, e.getLocalizedMessage(), setStatus);
                        break;
                    }
                    break;
                case SERVICE_TA_DATA:
                    try {
                        if (!tpaPlugin.checkRightsTester(userContext)) {
                            throw new PluginException(rb.getString("tpaplugin.error.accessdenied"));
                        }
                        // Same flow, asking for the data folder location.
                        String url = tpaPlugin.getClientArchiveDataForTest(request.getParameter("objecttype"), request.getParameter("objectid"));
                        root.appendChild(doc.createElement("path")).setTextContent(getOpenCommand(ws, url));
                        writeResult(response, transformer, root, RC_OK);
                    }
                    catch (PluginException e) {
                        writeErrorMessage(response, transformer, root, RC_ERROR, e.getLocalizedMessage(), setStatus);
                        break;
                    }
                    break;
                case SERVICE_JOB_DIR:
                    try {
                        if (!tpaPlugin.checkRightsTester(userContext)) {
                            throw new PluginException(rb.getString("tpaplugin.error.accessdenied"));
                        }
                        // A missing or empty joboid means no run was given and is reported as "not
                        // run".
                        String joboid = request.getParameter("joboid");
                        IItem job = null;
                        if (joboid == null || joboid.length() == 0) {
                            throw new PluginException(rb.getString("service.error.notrun"));
                        }
                        try {
                            job = ws.findItem(joboid);
                        }
                        catch (NotFoundException e) {
                            throw new PluginException(rb.getString("service.error.jobnotfound"));
                        }
                        // Covers a findItem that returns null instead of throwing, so both
                        // outcomes give the same "job not found" message.
                        if (job == null) {
                            throw new PluginException(rb.getString("service.error.jobnotfound"));
                        }
                        Element e = (Element) root.appendChild(doc.createElement("path"));
                        // The directory is checked on the server side first; the client-side path
                        // is returned only when that directory exists.
                        File f = tpaPlugin.getServerJobDir(job);
                        if (f != null && f.exists()) {
                            e.setTextContent(getOpenCommand(ws, tpaPlugin.getClientJobDir(job)));
                            writeResult(response, transformer, root, RC_OK);
                            // Every path of this try ends in break or throw and every catch
                            // breaks, so control never falls through into the stop case.
                            break;
                        }
                        else {
                            throw new PluginException(rb.getString("service.error.jobdirnotfound"));
                        }
                    }
                    catch (PluginException e) {
                        writeErrorMessage(response, transformer, root, RC_ERROR, e.getLocalizedMessage(), setStatus);
                        break;
                    }
                    catch (RepositoryException e) {
                        writeErrorMessage(response, transformer, root, RC_SERVER_ERROR, e.getLocalizedMessage(), setStatus);
                        break;
                    }
                case SERVICE_STOP:
                    try {
                        if (!tpaPlugin.checkRightsTester(userContext)) {
                            throw new PluginException(rb.getString("tpaplugin.error.accessdenied"));
                        }
                        // The job's item is looked up by joboid and its running process fetched; a
                        // null runner means nothing is running, and the answer is still rc "0".
                        AntRunner ar = AntTable.getProcess(ws.findItem(request.getParameter("joboid")));
                        if (ar != null) {
                            ar.setTerminate(true);
                        }
                        writeResult(response, transformer, root, RC_OK);
                        break;
                    }
                    catch (PluginException e1) {
                        writeErrorMessage(response, transformer, root, RC_ERROR, e1.getLocalizedMessage(), setStatus);
                        break;
                    }
                    catch (ItemNotFoundException e1) {
                        // An unknown job gives rc "400", so with status reporting on the HTTP
                        // status becomes 400.
                        writeErrorMessage(response, transformer, root, RC_JOB_NOT_FOUND, rb.getString("service.error.jobnotfound"), setStatus);
                        break;
                    }
                    catch (RepositoryException e1) {
                        writeErrorMessage(response, transformer, root, RC_SERVER_ERROR, e1.getLocalizedMessage(), setStatus);
                        break;
                    }
	            case SERVICE_RUNBATCH:
	                // The BIT plugin is read from the context workspace found earlier; its
	                // workspace handle is kept in bitWS so finally can close it.
	                BITPlugin bp = getBITPlugins(userContext, workspace);
	                bitWS = bp.getWorkspace();
	                boolean resetEnv = true;
                    parameter = request.getParameter("nonfinalonly");
                    if (parameter != null && parameter.equalsIgnoreCase("true")) {
                        resetEnv = false;
                    }
                    String objectType = request.getParameter("objecttype");
                    // "ORDER" is an alias, in any case, for the task type.
                    if (objectType.equalsIgnoreCase("ORDER")) {
                        objectType = "TESTEXECUTIONTASK";
                    }
	                parameter = request.getParameter("path");
	                // Slashes become backslashes, e.g. "a/b/c" becomes "a\b\c"; the replacement
	                // needs four backslashes in source because both the Java literal and
	                // replaceAll's replacement syntax escape them.
	                String path = parameter == null ? "" : parameter.replaceAll("/", "\\\\");
	                try {
	                    if (objectType.equalsIgnoreCase("TESTEXECUTIONTASK")) {
	                        // Tasks are located by path in the open BIT workspace; null means no
	                        // match.
	                        TESTEXECTASKBASE_INFO task = tpaPlugin.findTestExecTask(bitWS.get(), path);
	                        if (task != null) {
                                // The OID sits in the nested base structure of the found object
                                // and is converted to text for createJob.
                                String oid = BITOID.oidToString(task.task.baseplus.appservbase.base.oid);
                                // Tasks always run with reset on; nonfinalonly affects only the
                                // other object types.
                                tpaPlugin.createJob(null, objectType.toUpperCase(), oid, true, true, true);
                                writeResult(response, transformer, root, RC_OK);
	                        }
	                        else {
	                            writeErrorMessage(response, transformer, root, RC_SERVER_ERROR, "Task '" + path + "' not found!", setStatus);
	                        }
	                    }
	                    else if (objectType.equalsIgnoreCase("SCHEME")) {
                            SCHEME_INFO scheme = tpaPlugin.findScheme(bitWS.get(), path);
	                        if (scheme != null) {
                                String oid = BITOID.oidToString(scheme.schemebase.baseplus.appservbase.base.oid);
                                // objectType is upper-cased here, so e.g. "scheme" is passed on as
                                // "SCHEME".
                                tpaPlugin.createJob(null, objectType.toUpperCase(), oid, true, true, resetEnv);
                                writeResult(response, transformer, root, RC_OK);
	                        }
	                        else {
                                writeErrorMessage(response, transformer, root, RC_SERVER_ERROR, "Scheme '" + path + "' not found!", setStatus);
	                        }
	                    }
	                    else if (objectType.equalsIgnoreCase("TESTSET")) {
                            TESTSET_INFO testSet = tpaPlugin.findTestSet(bitWS.get(), path);
                            if (testSet != null) {
                                String oid = BITOID.oidToString(testSet.schemebase.baseplus.appservbase.base.oid);
                                tpaPlugin.createJob(null, objectType.toUpperCase(), oid, true, true, resetEnv);
                                writeResult(response, transformer, root, RC_OK);
                            }
                            else {
                                writeErrorMessage(response, transformer, root, RC_SERVER_ERROR, "Testset '" + path + "' not found!", setStatus);
                            }
	                    }
                        else if (objectType.equalsIgnoreCase("TESTEXECUTIONTOPIC")) {
                            TESTEXECTOPIC_INFO testExecutionTopic = tpaPlugin.findTestExecutionTopic(bitWS.get(), path);
                            if (testExecutionTopic != null) {
                                // Topics hold their OID below their topic reference, unlike the
                                // other types.
                                String oid = BITOID.oidToString(testExecutionTopic.topicreference.schemebase.baseplus.appservbase.base.oid);
                                tpaPlugin.createJob(null, objectType.toUpperCase(), oid, true, true, resetEnv);
                                writeResult(response, transformer, root, RC_OK);
                            }
                            else {
                                writeErrorMessage(response, transformer, root, RC_SERVER_ERROR, "Test set '" + path + "' not found!", setStatus);
                            }
                        }
                        else if (objectType.equalsIgnoreCase("TESTCYCLE")) {
                            TESTCYCLE_INFO testCycle = tpaPlugin.findTestCycle(bitWS.get(), path);
                            if (testCycle != null) {
                                // Test cycles hold their OID below their phase.
                                String oid = BITOID.oidToString(testCycle.phase.schemebase.baseplus.appservbase.base.oid);
                                tpaPlugin.createJob(null, objectType.toUpperCase(), oid, true, true, resetEnv);
                                writeResult(response, transformer, root, RC_OK);
                            }
                            else {
                                writeErrorMessage(response, transformer, root, RC_SERVER_ERROR, "Test cycle '" + path + "' not found!", setStatus);
                            }
                        }
	                    else {
                            // Types other than the five listed (after mapping ORDER) are answered
                            // with rc "500".
                            writeErrorMessage(response, transformer, root, RC_SERVER_ERROR, "Invalid object type " + objectType + "!", setStatus);
	                    }
	                }
                    catch (PluginException e) {
                        // In this service plugin errors give rc "500", not "1" as in the other
                        // services.
                        writeErrorMessage(response, transformer, root, RC_SERVER_ERROR, e.getLocalizedMessage(), setStatus);
                    }
	                break;
				
	            case SERVICE_WS_BACKUP:
	                // Without a backupdir the server's backups folder is used.
	                String bupdir = request.getParameter("backupdir");
	                if (bupdir == null || bupdir.length() == 0) {
                        bupdir = backupsFolder(server);
	                }
	                // Time-stamping stays on unless the parameter is "false" in any case.
	                boolean timeStamped = true;
	                parameter = request.getParameter("timestamped");
	                if (parameter != null) {
	                    timeStamped = parameter.compareToIgnoreCase("false") != 0;
	                }
	                String errorCode = "";
	                File destFile = new File(bupdir);
	                // The checks run in sequence and a later one can replace an earlier key: a
	                // folder outside the backups area that exists as a file ends with
	                // "pathisnotafolder".
	                if (!inBackups(server, destFile)) {
	                    errorCode = "backupworkspace.cannotwritefolder";
	                }
	                else if (!destFile.exists()) {
	                    // A missing folder inside the backups area is created with all its
	                    // parents.
	                    if (!destFile.mkdirs()) {
	                        errorCode = "backupworkspace.cannotcraetefolder";
	                    }
	                }
	                if (destFile.exists()) {
	                    if (!destFile.isDirectory()) {
	                        errorCode = "backupworkspace.pathisnotafolder";
	                    }
	                    else {
	                        if (!destFile.canWrite()) {
	                            errorCode = "backupworkspace.cannotwritefolder";
	                        }
	                    }
	                }
	                // An empty key means every check passed.
	                if (errorCode.length() == 0) {
	                    Vector<String> result = new Vector<String>();
	                    try {
	                        // The workspace found at the start is backed up into bupdir.
	                        server.getRepository().backupWorkspace(ws, bupdir, result, timeStamped);
	                        writeResult(response, transformer, root, RC_OK);
	                    }
                        catch (IOException e) {
                            // An IOException is answered with the read-error text followed by the
                            // folder.
                            writeErrorMessage(response, transformer, root, RC_SERVER_ERROR, rb2.getString("admin.restore.error.read") + ": " + bupdir, setStatus);
	                    }
	                }
	                else {
                        // The key is resolved from the plugin bundle with the folder as its
                        // parameter.
                        writeErrorMessage(response, transformer, root, RC_SERVER_ERROR, rb.getString(errorCode, new String[]{bupdir}), setStatus);
	                }
	                break;
	                
	            case SERVICE_WS_RESTORE:
	                // restoresource names the backup file to restore; it is required.
	                String restore = request.getParameter("restoresource");
	                parameter = request.getParameter("overwrite");
	                // Overwrite is on only for "true" in any case; absent means off.
	                boolean overwrite = parameter == null ? false : (parameter.toLowerCase().compareTo("true") == 0);
	                errorCode = "";
	                File restoreFile = null;
        	        if (restore == null || restore.length() == 0) {
        	            errorCode = "restoreworkspace.nozipfile";
        	        }
        	        else {
        	            restoreFile = new File(restore);
        	            // These checks are chained with else-if, so the first failing check
        	            // decides the key: outside backups, then missing, then unreadable.
        	            if (!inBackups(server, restoreFile)) {
        	                errorCode = "restoreworkspace.notreadable";
        	            }
        	            else if (!restoreFile.exists()) {
        	                errorCode = "restoreworkspace.notexist";
        	            }
        	            else {
        	                if (!restoreFile.canRead()) {
        	                    errorCode = "restoreworkspace.notreadable";
        	                }
        	            }
        	        }
	                if (errorCode.length() == 0) {
	                    Vector<String> result = new Vector<String>();
	                    IWorkspace ws2 = null;
	                    try {
	                        // The repository restores the workspace from the file, and it is then
	                        // registered with the server.
	                        ws2 = server.getRepository().restoreWorkspace(server, new File(restore), result);
	                        ((Server)server).addWorkspace(ws2);
	                        // With overwrite, the restored workspace becomes the context workspace
	                        // and is configured for this plugin from the request's parameters.
	                        if (overwrite) {
	                            userContext.setWorkspace(ws2);
			                    new ConfigureBitTpa().configure(userContext, request);
	                        }
                            writeResult(response, transformer, root, RC_OK);
	                    }
                        catch (IOException e) {
                            writeErrorMessage(response, transformer, root, RC_SERVER_ERROR, rb2.getString("admin.restore.error.read") + ": " + restore, setStatus);
	                    }
	                }
	                else {
	                    writeErrorMessage(response, transformer, root, RC_SERVER_ERROR, rb.getString(errorCode, new String[]{restore}), setStatus);
	                }
	                break;
	            case SERVICE_WS_DELETE:
                    // deleteworkspace is not a no-workspace action, so ws was found above and is
                    // not null here.
                    ws.delete();
                    writeResult(response, transformer, root, RC_OK);
	                break;
	            case SERVICE_WS_RENAME:
                    writeErrorMessage(response, transformer, root, RC_SERVER_ERROR, "NOT IMPLEMENTED", setStatus);
	                break;
	            case SERVICE_WS_COPY:
                    writeErrorMessage(response, transformer, root, RC_SERVER_ERROR, "NOT IMPLEMENTED", setStatus);
	                break;
	            case SERVICE_WS_EXIST:
                    // Reaching this case means the lookup above succeeded; a missing workspace has
                    // already ended in the NotFoundException handler with rc "500".
                    writeResult(response, transformer, root, RC_OK);
                    break;
	            case SERVICE_WS_CONFIGURE:
	                List<String> okList = new ArrayList<String>();
	                List<String> nokList = new ArrayList<String>();
	                // No workspace named: every workspace the repository loads is made the context
	                // workspace in turn, checked for both plugins and configured.
	                if (ws == null) {
	                    // The raw double cast only changes the generic type of the returned
	                    // Vector; no check is made on its elements.
	                    Vector<IWorkspace> wslist = (Vector<IWorkspace>) (Vector) server.getRepository().loadAllWorkspaces(server);
	                    for (IWorkspace item : wslist) {
    	                    String wsname = item.getName();
    	                    userContext.setWorkspace(item);
    	                    try {
    	                        tpaPlugin = checkNeededPlugins(userContext, wsname, bitPlugin);
        	                    new ConfigureBitTpa().configure(userContext, request);
        	                    okList.add(wsname);
                            }
    	                    catch (Exception e) {
    	                        nokList.add(wsname);
    	                    }
	                    }
	                }
	                else  {
        	            // With a named workspace only that one is configured, and an exception
        	            // goes to the handlers of serve.
        	            new ConfigureBitTpa().configure(userContext, request);
    	                okList.add(workspace);
	                }
	                // The names of configured workspaces are joined with newlines, e.g.
	                // "ws1\nws2\n".
	                StringBuilder sbws = new StringBuilder();
	                for (String s : okList) {
	                    sbws.append(s);
	                    sbws.append("\n");
	                }

	                // The list goes out as the "message" of an rc "0" answer; with rc "0" no HTTP
	                // status is set.
	                writeErrorMessage(response, transformer, root, RC_OK, sbws.toString(), false);
	                break;
	            case SERVICE_WS_LIST:
                    // Each server workspace becomes the context workspace in turn so
                    // checkNeededPlugins tests the plugins of that workspace.
                    Iterator<IWorkspace> wslist = server.allworkspaces();
                    StringBuilder wsbuf = new StringBuilder();
                    while (wslist.hasNext()) {
                        ws = wslist.next();
                        contextBean.getUserContext().setWorkspace(ws);
                        try {
                            tpaPlugin = checkNeededPlugins(userContext, ws.getName(), bitPlugin);
                            // A workspace is listed only when both plugins are configured; a
                            // failing check throws and skips it.
                            if (tpaPlugin != null) {
                                wsbuf.append(ws.getName());
                                wsbuf.append("\n");
                            }
                        }
                        catch (Exception e) {
                            // ignore exceptions
                        }
                    }
                    // The names are newline-separated in the "message" element with rc "0".
                    writeErrorMessage(response, transformer, root, RC_OK, wsbuf.toString(), setStatus);
                    break;
	            default:
                    // Any action string not matched above is answered with rc "500".
                    writeErrorMessage(response, transformer, root, RC_SERVER_ERROR, "INVALID ACTION", setStatus);
	        }
        }
        catch (TransformerConfigurationException e) {
            // Setup errors of the transformer or parser may leave root null, in which case the
            // writer sends FATALERROR.
            writeErrorMessage(response, transformer, root, RC_SERVER_ERROR, e.getLocalizedMessage(), setStatus);
        }
        catch (TransformerFactoryConfigurationError e) {
            writeErrorMessage(response, transformer, root, RC_SERVER_ERROR, e.getLocalizedMessage(), setStatus);
        }
        catch (ParserConfigurationException e) {
            writeErrorMessage(response, transformer, root, RC_SERVER_ERROR, e.getLocalizedMessage(), setStatus);
        }
        catch (AccessControlException e) {
            // Access errors thrown from the services get rc "1" and a fixed workspace-access
            // message instead of the exception text.
            writeErrorMessage(response, transformer, root, RC_ERROR, rb.getString("service.error.wsaccess"), setStatus);
        }
        catch (UnknownErrorException e) {
            writeErrorMessage(response, transformer, root, RC_SERVER_ERROR, e.getLocalizedMessage(), setStatus);
        }
        catch (NotFoundException e) {
            // Also receives the workspace-not-found and access-denied errors raised during lookup.
            writeErrorMessage(response, transformer, root, RC_SERVER_ERROR, e.getLocalizedMessage(), setStatus);
        }
        catch (Exception e) {
            // Catch-all, e.g. for checkNeededPlugins failures, answered with rc "500" and the
            // exception message.
            writeErrorMessage(response, transformer, root, RC_SERVER_ERROR, e.getLocalizedMessage(), setStatus);
        }
        finally {
            // Runs after every outcome; only runbatch sets bitWS, so only that service closes a
            // workspace here.
            if (bitWS != null) {
                try {
                    bitWS.closeWorkspace();
                }
                catch (Exception e2) {
                    // A failed close is only logged, using the CORBA handler's message text; the
                    // answer already written stands.
                    String errorMsg = CorbaExceptionHandler.getExceptionMessageText(e2);
                    logger.severe("Failed to close workspace resource:" + errorMsg);
                }
            }
        }
	}	
	
	/** Check if BIT TPA Plugin is loaded and returns it. */
    private TPAPlugin checkNeededPlugins(UserContext ctx, String workspace, BITPlugin bitPlugin) throws Exception
    {
        // Both plugins are looked up in the context's current workspace, so the caller must set
        // that workspace first.
        IPlugin tpaPi = ctx.getPlugin("tpa");
        if (tpaPi == null) {
            logger.warning("Plugin 'tpa' not configured in workspace '" + workspace + "'");
            // The generic Exception carries the localized message that the handlers of serve send
            // to the client.
            throw new Exception(rb.getString("dispatcher.tpapluginnotactivated", new String[] {workspace}));
        }
        // The "tpa" plugin's class is cast to TPAPlugin and returned to the caller.
        TPAPlugin tpaPlugin = (TPAPlugin)tpaPi.getPluginClass();
        
        // "testcenter" must also be configured; without it the workspace counts as unusable for
        // these services.
        IPlugin bitPi = ctx.getPlugin("testcenter");
        if (bitPi == null) {
            logger.warning("Plugin 'testcenter' not configured in workspace '" + workspace + "'");
            throw new Exception(rb.getString("dispatcher.tcpluginnotactivated", new String[] {workspace}));
        }
        BITPlugin bitPlugin2 = null;
        bitPlugin2 = (BITPlugin)bitPi.getPluginClass();
        
        return tpaPlugin;
    }
    
    /** Retrieves the BIT TestCenter plugin (BITPlugin).
     */
    private BITPlugin getBITPlugins(UserContext ctx, String workspace)
    {
        // Unlike checkNeededPlugins, this returns null instead of throwing when "testcenter" is
        // not configured.
        BITPlugin bitPlugin = null;
        IPlugin bitPi = ctx.getPlugin("testcenter");
        if (bitPi != null) {
            bitPlugin = (BITPlugin)bitPi.getPluginClass();
        }
        return bitPlugin;
    }
}
