/*
 * Implements a JSP tag that acts on the request parameter "action" for the current user's named
 * workspace, and then either sends the request to a page inside the web application or answers
 * directly with a small XML document. doStartTag first prepares the user context and finds the
 * workspace and the "tpa" plugin, then picks a target URL or computes a value for the chosen
 * action. The forward flag decides whether that URL is forwarded to or only stored in the request.
 * The dispatch flag, cleared by the background actions, switches both the normal reply and the
 * error reply to XML.
 */
package de.cynotia.plugins.tpa;

import de.cynotia.common.util.ParameterResourceBundle;
import de.cynotia.common.web.taglib.SQSBodyTagSupport;
import de.cynotia.plugins.testcenter.CorbaExceptionHandler;
import de.cynotia.webline.FolderNotFoundException;
import de.cynotia.webline.IFolder;
import de.cynotia.webline.IItem;
import de.cynotia.webline.IPlugin;
import de.cynotia.webline.IWorkspace;
import de.cynotia.webline.UserContext;
import de.cynotia.webline.ant.AntTable;
import de.cynotia.webline.client.beans.BeanLocator;
import de.cynotia.webline.client.components.ProjectTreeModel;
import de.cynotia.webline.client.components.TreeModel;

import java.util.logging.Logger;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;

public class DispatcherTag extends SQSBodyTagSupport  {

	private static final long serialVersionUID = 1L;
	/**
	 * Holds localized message templates; getString fills each placeholder from the given String
	 * array, such as the workspace name in the error for an unknown workspace.
	 */
	static final ParameterResourceBundle messages = ParameterResourceBundle.getBundle("de.cynotia.plugins.tpa.messages");
    /**
     * Passed as the maketop value on every containerAction and itemAction URL built below.
     */
    private static final String makeTOP ="false";
    /**
     * When true, which is the default, the chosen URL is forwarded through the request dispatcher.
     * When false, it is only published as the request attribute "url", with the context path in
     * front.
     */
    boolean forward = true;
    /**
     * True for page navigation. The runbackground and isrunning actions clear it, so the tag
     * writes an XML reply instead, and this also changes how errors are reported.
     */
    boolean dispatch = true;
    /**
     * Text for the returnvalue element of the XML reply; it is only read when dispatch is false.
     */
    String returnValue = "";

    public int doStartTag() throws JspException {
		try {

			init();
			// the container reuses tag handlers: every request starts dispatching again
			dispatch = true;
			returnValue = "";

			// A missing action becomes "", which matches no branch, so url stays "/index.jsp" and
			// the request is forwarded there.
			String actionParam = request.getParameter("action");
			String action = actionParam == null ? "" : actionParam;
    		String workspaceParam = request.getParameter("workspace");
    		String workspace = workspaceParam == null ? "" : workspaceParam;

            // The user context bean is initialized from the request before the context is read,
            // because the workspace lookup below needs its user.
            BeanLocator.getUserContextBean(request).init(request);
        	UserContext usercontext = BeanLocator.getUserContext(request);
        	usercontext.setShowheader("hidden");
        	usercontext.setShowbrowserbuttons("visible");
        	session.setAttribute("showheader", "hidden");
    		session.setAttribute("showbrowserbuttons", "visible");

        	// The workspace is looked up by user and name. An unknown name throws with the
        	// localized text, which goes to writeError because dispatch is still true.
        	IWorkspace ws = BeanLocator.getServer(request).findWorkspace(usercontext.getUser(), workspace);
        	if (ws==null) {
        		String text = messages.getString("dispatcher.workspacenotfound", new String[] {workspace});
        		throw new Exception(text);
        	}
        	usercontext.setWorkspace(ws);

            // The job-related actions set this tree model's filter to the user name, and edit and
            // reports reset it. All other actions leave the filter as it was.
            TreeModel treeModel = ProjectTreeModel.newInstance(usercontext).setTreeModel(request );

        	// Stores a per-user workspace property with false as its value; a user named "u" gets
        	// the key "user.u.sitemap.navigator.folded".
        	ws.setBooleanProperty("user." + usercontext.getUser().getName() + ".sitemap.navigator.folded", false);

            // The plugin must be active in the user context. Its plugin class is cast to
            // TPAPlugin, and a failing cast lands in the catch block like any other exception.
            IPlugin plugin = usercontext.getPlugin("tpa");
            if (plugin==null) {
                String text = messages.getString("dispatcher.tpapluginnotactivated", new String[] {ws.getName()});
                throw new Exception(text);
            }
            TPAPlugin pTPAPlugin = (TPAPlugin) plugin.getPluginClass();

            String url = "/index.jsp";

            if (action.equalsIgnoreCase("jobs")) {
            	String objecttypeParam = request.getParameter("objecttype");
            	String objecttype = objecttypeParam == null ? "" : objecttypeParam;
            	String objectidParam = request.getParameter("objectid");
            	String objectid = objectidParam == null ? "" : objectidParam;
				String jobfolderoid = pTPAPlugin.getJobFolder(objecttype, objectid);

            	treeModel.setFilter(usercontext.getUser().getName());

            	// The folder's sorting is written only when it is not already "descending", which
            	// avoids a needless write. A FolderNotFoundException is ignored, so the URL is
            	// still built.
            	try {
					IFolder jobFolder = ws.findFolder(jobfolderoid);
					if (!"descending".equals(jobFolder.getSorting())) {
						jobFolder.setSorting("descending");
						jobFolder.write();
					}
				} catch (FolderNotFoundException e) {
				}

				// When the plugin returns no job folder OID, the configured execution folder
				// property is opened instead.
				if (jobfolderoid!=null) {
	        		url = "/containerAction.do?selectcontainerbyoid=" + jobfolderoid + "&containeroid=" + jobfolderoid + "&maketop=" + makeTOP;
				} else {
					String oid = pTPAPlugin.getProperty("tpa.folder.execution.oid");
	        		url = "/containerAction.do?selectcontainerbyoid=" + oid + "&containeroid=" + oid + "&maketop=" + makeTOP;
				}
            } else if (action.equalsIgnoreCase("edit")) {
            	treeModel.resetFilter();

            	String editfolderoid = pTPAPlugin.getProperty( "tpa.folder.testsystem.oid" );
            	url = "/containerAction.do?selectcontainerbyoid=" + editfolderoid + "&containeroid=" + editfolderoid + "&maketop=" + makeTOP;
            } else if (action.equalsIgnoreCase("documents")) {
            	String editfolderoid = pTPAPlugin.getProperty( "tpa.folder.documents.oid" );
            	url = "/containerAction.do?selectcontainerbyoid=" + editfolderoid + "&containeroid=" + editfolderoid + "&maketop=" + makeTOP;
            } else if (action.equalsIgnoreCase("reports")) {
            	treeModel.resetFilter();

            	String reportfolderoid = pTPAPlugin.getProperty( "tpa.folder.reports.oid" );
            	url = "/containerAction.do?selectcontainerbyoid=" + reportfolderoid + "&containeroid=" + reportfolderoid + "&maketop=" + makeTOP;
            } else if (action.equalsIgnoreCase("portal")) {
            	url = "/selectWorkspaceAction.do?open=true&wsoid=" + ws.getOID();
            } else  if (action.equalsIgnoreCase("graph")) {
            	url = "/selectWorkspaceAction.do?open=true&wsoid=" + ws.getOID() + "&opengraph=true";
            } else if (action.equalsIgnoreCase("viewjob")) {
            	// Unlike the other parameters, itemoid is not defaulted. If it is absent, string
            	// concatenation puts "null" into the URL.
            	String itemoid = request.getParameter("itemoid");

            	treeModel.setFilter(usercontext.getUser().getName());

            	url = "/itemAction.do?selectitembyoid=" + itemoid + "&maketop=" + makeTOP;
            } else if (action.equalsIgnoreCase("run")) {
            	// objecttype and objectid are passed on as they are, possibly null. Only
            	// nonfinalonly equal to "true", in any case, leaves out final test cases; any
            	// other value or no value keeps them.
            	String objecttype = request.getParameter("objecttype");
            	String objectid = request.getParameter("objectid");
            	boolean withFinalTestcases = true;
            	String nonfinalonly = request.getParameter("nonfinalonly");
            	if (nonfinalonly!=null && nonfinalonly.equalsIgnoreCase("true")) withFinalTestcases = false;


            	IItem jobItem = pTPAPlugin.createJob(null, objecttype, objectid, true, false, withFinalTestcases);

	            treeModel.setFilter(usercontext.getUser().getName());

            	url = "/itemAction.do?selectitembyoid=" + jobItem.getOID() + "&maketop=" + makeTOP;
            } else if (action.equalsIgnoreCase("runbackground")) {
            	// dispatch is cleared before any work is done, so a failure in createJob is also
            	// answered as XML with returncode 1 instead of going through writeError.
            	dispatch = false;

            	String objecttype = request.getParameter("objecttype");
            	String objectid = request.getParameter("objectid");
            	boolean withFinalTestcases = true;
            	String nonfinalonly = request.getParameter("nonfinalonly");
            	if (nonfinalonly!=null && nonfinalonly.equalsIgnoreCase("true")) withFinalTestcases = false;

            	IItem jobItem = pTPAPlugin.createJob(null, objecttype, objectid, true, false, withFinalTestcases);
            	returnValue = jobItem.getOID();
            } else if (action.equalsIgnoreCase("isrunning")) {
            	dispatch = false;

            	String oid = request.getParameter("itemoid");

            	IItem jobItem = ws.findItem(oid);
            	// A job counts as running while AntTable holds a process for its item; the reply
            	// is the text "true" or "false".
            	boolean isRunning = AntTable.getProcess(jobItem)!=null;
            	returnValue = (isRunning) ? "true" : "false";
            } else if (action.equalsIgnoreCase("runbatch")) {
            	// The status is set to 500 before the throw. The exception then reaches writeError
            	// because dispatch is still true.
            	response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            	throw new Exception("Deprecated! Use official service");
            } else if (action.equalsIgnoreCase("testarchive")) {
            	String objecttypeParam = request.getParameter("objecttype");
            	String objecttype = objecttypeParam == null ? "" : objecttypeParam;
            	String objectidParam = request.getParameter("objectid");
            	String objectid = objectidParam == null ? "" : objectidParam;

            	String archive = pTPAPlugin.getClientArchiveForTest(objecttype, objectid);
            	// The regex "\\\\" matches one backslash, and the replacement writes two, so
            	// C:\arc\t1 becomes C:\\arc\\t1 before it is placed in the dir parameter.
            	archive = archive.replaceAll("\\\\", "\\\\\\\\");

            	url = "/plugins/tpa/assistant/OpenArchiveExternal.jsp?dir=" + archive;
            } else if (action.equalsIgnoreCase("testarchiveexpected")) {
            	String objecttypeParam = request.getParameter("objecttype");
            	String objecttype = objecttypeParam == null ? "" : objecttypeParam;
            	String objectidParam = request.getParameter("objectid");
            	String objectid = objectidParam == null ? "" : objectidParam;

            	String archive = pTPAPlugin.getClientArchiveExpectedForTest(objecttype, objectid);
            	archive = archive.replaceAll("\\\\", "\\\\\\\\");

            	url = "/plugins/tpa/assistant/OpenArchiveExternal.jsp?dir=" + archive;
            } else if (action.equalsIgnoreCase("testarchiveactual")) {
            	String objecttypeParam = request.getParameter("objecttype");
            	String objecttype = objecttypeParam == null ? "" : objecttypeParam;
            	String objectidParam = request.getParameter("objectid");
            	String objectid = objectidParam == null ? "" : objectidParam;

            	String archive = pTPAPlugin.getClientArchiveActualForTest(objecttype, objectid);
            	archive = archive.replaceAll("\\\\", "\\\\\\\\");

            	url = "/plugins/tpa/assistant/OpenArchiveExternal.jsp?dir=" + archive;
            } else if (action.equalsIgnoreCase("testarchivediff")) {
            	String objecttypeParam = request.getParameter("objecttype");
            	String objecttype = objecttypeParam == null ? "" : objecttypeParam;
            	String objectidParam = request.getParameter("objectid");
            	String objectid = objectidParam == null ? "" : objectidParam;

            	String archive = pTPAPlugin.getClientArchiveDifferencesForTest(objecttype, objectid);
            	archive = archive.replaceAll("\\\\", "\\\\\\\\");

            	url = "/plugins/tpa/assistant/OpenArchiveExternal.jsp?dir=" + archive;
            } else if (action.equalsIgnoreCase("testarchivedata")) {
            	String objecttypeParam = request.getParameter("objecttype");
            	String objecttype = objecttypeParam == null ? "" : objecttypeParam;
            	String objectidParam = request.getParameter("objectid");
            	String objectid = objectidParam == null ? "" : objectidParam;

            	String archive = pTPAPlugin.getClientArchiveDataForTest(objecttype, objectid);
            	archive = archive.replaceAll("\\\\", "\\\\\\\\");

            	url = "/plugins/tpa/assistant/OpenArchiveExternal.jsp?dir=" + archive;

            } else if (action.equalsIgnoreCase("archive")) {
            	String archive = pTPAPlugin.getClientArchiveRoot();

            	archive = archive.replaceAll("\\\\", "\\\\\\\\");

            	url = "/plugins/tpa/assistant/OpenArchiveExternal.jsp?dir=" + archive;
            } else if (action.equalsIgnoreCase("openreports")) {
            	// Forward slashes are turned into backslashes first and then doubled, so "a/b"
            	// becomes "a\b" and then "a\\b".
            	String archive = ws.getClientReportsDirectory().getPath().replace('/', '\\');

            	archive = archive.replaceAll("\\\\", "\\\\\\\\");

            	url = "/plugins/tpa/assistant/OpenArchiveExternal.jsp?dir=" + archive;
            } else if (action.equalsIgnoreCase("openshare")) {
            	String archive = ws.getClientSharedDirectory().getPath().replace('/', '\\');

            	archive = archive.replaceAll("\\\\", "\\\\\\\\");

            	url = "/plugins/tpa/assistant/OpenArchiveExternal.jsp?dir=" + archive;
            } else if (action.equalsIgnoreCase("login")) {
            	url = "/plugins/webtpa/admin.jsp";
            } else if (action.equalsIgnoreCase("genawlib")) {

            	String objecttypeParam = request.getParameter("objecttype");
            	String objecttype = objecttypeParam == null ? "" : objecttypeParam;
            	String objectidParam = request.getParameter("objectid");
            	String folderOID = objectidParam == null ? "" : objectidParam;
            	String typeParam = request.getParameter("type");
            	String clsName = typeParam == null ? "" : typeParam;
            	String nameParam = request.getParameter("name");
            	// A missing name defaults to "genericscript".
            	String fileName = (nameParam == null) ? "genericscript" : nameParam;
            	// parseBoolean gives true only for "true", ignoring case; null or any other text
            	// gives false.
            	Boolean bDelete = Boolean.parseBoolean(request.getParameter("delete"));

            	// An empty type falls back to the common action-word generator; any other type
            	// must load as a class under "de.cynotia.plugins.", or the request fails.
            	if (clsName.length()==0) {
            		clsName = "tpa.actionwords.CommonActionword";
            	} else {
            		try {
            			// Class.forName only checks that the class can be loaded and its result is
            			// not kept; the short name in clsName is what gets passed on. The default
            			// CommonActionword name is not checked this way.
            			Class.forName("de.cynotia.plugins." + clsName);
            		} catch (ClassNotFoundException ex) {
						String message = messages.getString("tpaplugin.error.generatornotfound");
						throw new Exception(message);
            		}
            	}

            	// Only the object type TEMPLATEFOLDER is accepted. This check runs after the
            	// generator check, so an unknown generator is reported first.
            	if (!objecttype.equals("TEMPLATEFOLDER")) {
					String message = messages.getString("tpaplugin.error.notemplatefolder");
					throw new Exception(message);
            	}

   	            // Casts the same getPluginClass result as pTPAPlugin a second time.
   	            TPAPlugin pTemplateTPAPlugin = (TPAPlugin) plugin.getPluginClass();
            	// An action-word folder is created for the template folder OID, and then a library
            	// item inside it. The library is filled using the generator class, file name and
            	// delete flag, and the new item is then displayed.
            	IFolder container = pTPAPlugin.createAWFolder(folderOID);
            	IItem awLib = pTPAPlugin.createAWLibrary(folderOID, container);

            	pTemplateTPAPlugin.updateActionwordLibrary(usercontext, awLib, clsName, fileName, folderOID, bDelete);

            	url = "/itemAction.do?selectitembyoid=" + awLib.getOID() + "&maketop=" + makeTOP;
            }

            if (dispatch) {
            	if (isForward()) {
            		request.getRequestDispatcher( url ).forward(request, response);
            	} else {
            		// With the context path "/app", the default target is stored as
            		// "/app/index.jsp".
            		request.setAttribute("url", request.getContextPath() + url);
            	}
            	// Only the dispatching path evaluates the tag body; the XML path and every error
            	// fall through to SKIP_BODY.
            	return EVAL_BODY_INCLUDE;
            } else {
            	// returncode 0 marks success; the escaped returnValue follows in the second write.
            	response.getWriter().write("<?xml version='1.0' encoding='iso-8859-1'?><res><returncode>0</returncode>");
            	response.getWriter().write("<returnvalue>" + escapeXml(returnValue) + "</returnvalue></res>");
            }

        } catch (Exception ex) {
        	String text = CorbaExceptionHandler.getExceptionMessageText(ex);

        	// The value of dispatch at the moment of failure decides the reply: if it is still
        	// true, writeError is used; if it was cleared, an XML document with returncode 1 and
        	// the escaped exception text is written.
        	if (dispatch) {
        		writeError(ex);
        	} else {
        	try {
            	response.getWriter().write("<?xml version='1.0' encoding='iso-8859-1'?><res><returncode>1</returncode>");
        		response.getWriter().write("<returnvalue>" + escapeXml(text) + "</returnvalue></res>");
        	} catch (Exception ex2) {
				// If even the XML error reply cannot be written, the original exception's message
				// is logged instead.
				Logger.getLogger("de.cynotia.webline").severe(ex.getLocalizedMessage());
        	}
        	}
        }

        return SKIP_BODY;
    }

	/**
	 * String.valueOf turns null into "null". The five XML special characters become entities, so
	 * a<b&"c" becomes a&lt;b&amp;&quot;c&quot;.
	 */
	private static String escapeXml(String value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&apos;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	public boolean isForward() {
		return forward;
	}

	public void setForward(boolean forward) {
		this.forward = forward;
	}

}
