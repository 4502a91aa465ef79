/*
 * Builds the web application's one shared server and makes it available. initSessionServer reads
 * servlet context init parameters, checks the per-context XML file in the repository, creates the
 * share, reports and conf directories, constructs the server, keeps it in a static field, and
 * publishes it in a bean under the "server" application attribute. Later calls return at once when
 * that attribute exists. openWorkspace works per request, through the beans found by BeanLocator,
 * to switch the user's workspace and rebuild the project tree. get returns null until
 * initSessionServer has assigned the server.
 */
package de.cynotia.webline.client;

import de.cynotia.common.util.ParameterResourceBundle;
import de.cynotia.webline.AccessControlException;
import de.cynotia.webline.IServer;
import de.cynotia.webline.IWorkspace;
import de.cynotia.webline.Server;
import de.cynotia.webline.UnknownErrorException;
import de.cynotia.webline.UserContext;
import de.cynotia.webline.client.beans.BeanLocator;
import de.cynotia.webline.client.beans.ServerBean;
import de.cynotia.webline.client.beans.UserContextBean;
import de.cynotia.webline.client.components.ProjectTreeModel;
import de.cynotia.webline.client.components.TreeModel;
import de.cynotia.webline.repository.RepositoryException;

import java.io.File;
import java.io.IOException;
import java.util.logging.Logger;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class ServerFactory {
	/**
	 * Keys for configuration values. Of these, only sRepositoryShare and sReportShare are looked
	 * up in this class, as servlet context init parameters; the "repository" and "version" lookups
	 * use literal strings with the same values.
	 */
	public final static String sDomainName = "domainName";
	public final static String sConfigDomainsDir = "domainsdir";
	public final static String sProductDir = "corba";
	public final static String sWSEnv = "context";
	public final static String sUser = "user";
	public final static String sPassword = "password";
	public final static String sVersion = "version";
	public final static String sLogLevel = "loglevel";	
	public final static String sRepository = "repository";
	public final static String sRepositoryShare = "sqsshare";
	public final static String sReportShare = "sqsreports";
	public final static String sDebugging = "debugging";
	public final static String sEncodedSource = "ppmEncodedSource";
	public final static String sBaseApp = "baseapp";

	static final ParameterResourceBundle bundle = ParameterResourceBundle.getBundle("de.cynotia.webline.client.messages");
	static final Logger logger = Logger.getLogger("de.cynotia.webline");
	/**
	 * Written only by initSessionServer, before the bean is stored. If a later step throws, this
	 * stays assigned while no bean is published, so the next call builds a new Server.
	 */
	private static IServer sServer = null;
	/**
	 * Element 1 of the stack trace (this class's static initializer) reports a positive line number
	 * only when line information is kept in the class files, so this flag follows how the class was built.
	 */
	public static boolean sDebugMode  = Thread.currentThread().getStackTrace()[1].getLineNumber() > 0;

	public static IServer get() {
		return sServer;
	}

	/**
	 * Read as a frameset size list, debug mode leaves the first frame the remaining 30% and gives
	 * the second 70%; otherwise the second frame takes 100%.
	 */
	public static String getFrameSize() {
		return sDebugMode ? "*, 70%" : "*, 100%";		
	}

	/**
	 * Returns true only when the request carries "workspaceoid" and the server resolves it to a
	 * workspace. A missing parameter or an unknown OID is logged and yields false, and exceptions
	 * from getWorkspace propagate.
	 */
	public static boolean openWorkspace(ServletContext appContext, HttpSession session, HttpServletRequest request, HttpServletResponse response) throws AccessControlException, UnknownErrorException, RepositoryException {
		UserContextBean userContextBean = BeanLocator.getUserContextBean(request);
		IServer server = BeanLocator.getServer(request);
		String workspaceOid = request.getParameter("workspaceoid");
		if (workspaceOid != null) {
			IWorkspace newWorkspace = server.getWorkspace(userContextBean.getUser(), workspaceOid);
			if (newWorkspace != null) {
				// set new workspace -> discard Context and get a new one 
				UserContext userContext = userContextBean.getUserContext();
				// The old context is released before init replaces it; on a first visit there is
				// none yet.
				if (userContext != null)
					userContext.release();
				userContextBean.init(request);
				// Re-read after init, because the local variable still points to the context that
				// was just released.
				userContext = userContextBean.getUserContext();
				// set new workspace 
				userContext.setWorkspace(newWorkspace);
				// The tree is built after setWorkspace, so it reflects the newly selected
				// workspace.
				TreeModel tree = ProjectTreeModel.newInstance(userContextBean.getUserContext());
				TreeModel.setTreeModel(request, tree);                
				return true;
			} else {
				logger.warning("TPA Workspace with OID '"+workspaceOid+"' not found!");
			}
		} else {
			logger.info("No TPA workspace selected in incomming request!");
			
		}
		return false;
		
	}

	public static void initSessionServer(ServletContext application) throws ClientException, ServletException, IOException {
		String infoText = null;
		try {
			// The stored bean is the initialization guard: once it is present, every later call
			// does nothing.
			ServerBean bean = (ServerBean)application.getAttribute("server");
			if (bean != null)
				return;
			logger.info("Initializing Server Bean (== null)");
			// If this parameter is absent, new File(null, "repository") resolves against the
			// working directory.
			String repositoryRoot = application.getInitParameter("repository");
			File repositoryDir = new File(repositoryRoot, "repository");
			logger.fine("Repository created: '"+repositoryDir.getCanonicalPath()+"'");
			
			String appRoot = application.getRealPath("/");
			logger.fine("RootPath = "+(appRoot == null ? "NULL" : appRoot));

			// substring(1) strips the leading slash, so a context path of "/webline" gives
			// webline.xml inside the repository. The root context "" makes substring(1) throw,
			// which ends up as error.18's sibling error.15 through the generic catch.
			File ppmXml = new File(repositoryDir, application.getContextPath().substring(1) + ".xml");
			logger.finest("ppmXML="+(ppmXml==null?"NULL":ppmXml.toString()));
			logger.finest("ppmXML.exists()="+ppmXml.exists());
			logger.finest("ppmXML.isFile()="+ppmXml.isFile());
			logger.finest("ppmXML.canRead()="+ppmXml.canRead());
			logger.finest("ppmXML.canWrite()="+ppmXml.canWrite());
			// The file must be an existing regular file that is both readable and writable; any
			// failed check gives error.18.
			if ( !ppmXml.exists() || !ppmXml.isFile() || !ppmXml.canRead() || !ppmXml.canWrite()) {
				logger.finest("error.18!");
				throw new ClientException(bundle.getString("error.18"));
			}
			
			
			// This value is only checked for presence here and later passed to setSharedDirectory;
			// the folder created below is the share folder inside the repository.
			String sharedDir = application.getInitParameter(sRepositoryShare);
			logger.fine("sharedDir="+(sharedDir==null?"NULL":sharedDir));
			if (sharedDir == null) {
				logger.finest("error.12!");
				throw new ClientException(bundle.getString("error.12"));
			}
			File dir = new File(repositoryDir, "share");
			logger.finest("Checking 'RepositoryShare' = "+(dir==null?"NULL":dir.toString()));
			if (!dir.exists()) {
				// folder does not exist
				logger.finest("Share dir does not exist.");
				dir.mkdirs();
				logger.finest("Share created.");
			}
			String reportShare = application.getInitParameter(sReportShare);
			if (reportShare == null) {
				logger.finest("error.13!");
				throw new ClientException(bundle.getString("error.13"));
			}
			logger.finest("Directory 'ReportShare' configured as: " + reportShare.toString());


			dir = new File(repositoryDir, "reports");
			logger.finest("Checking directory reports = "+(dir==null?"NULL":dir.toString()));			
			if (!dir.exists()) {
				logger.finest("Reports directory does not exist.");
				dir.mkdirs();
				logger.info("Reports directory created successfull. ("+dir.getCanonicalPath()+")");
			}

			// mkdir creates only the last level, so conf appears only if the repository's parent
			// directory exists.
			dir = new File(repositoryDir, "../conf");
			logger.finest("Checking configDir = "+(dir==null?"NULL":dir.toString()));			
			if (!dir.exists()) {
				logger.finest("Directory configDir does not exists.");
				dir.mkdir();
				logger.info("Directory configDir created successfull. ("+dir.getCanonicalPath()+")");
			}

			// getRealPath returns null when the application is not served from an expanded
			// directory. new File(null) then throws NullPointerException, which is reported as
			// error.15.
			dir = new File(appRoot);
			logger.finest("RootDir="+(dir==null?"NULL":dir.toString()));

			String serverVersion = application.getInitParameter("version");
			logger.fine("Version = "+(serverVersion==null?"NULL":serverVersion));
			
			logger.finest("application.getContextPath().substring(1)="+
					(application==null?"NULL application":
						(application.getContextPath()==null?"NULL context":
							(application.getContextPath().substring(1)==null?
									"NULL substring(1)":application.getContextPath().substring(1)))));							
			
			// -- Server instance --
			sServer = new Server(application.getContextPath().substring(1), repositoryDir+"");
			
			logger.fine("Setting Server parameters ...");
			sServer.setApplicationRoot(dir);
			sServer.setSharedDirectory(new File(sharedDir));
			sServer.setSharedReportsDirectory(new File(reportShare));
			sServer.setConfigDirectory(new File(repositoryDir, "../conf"));
			sServer.setVersion(serverVersion);
			logger.info("" +
					"Parameters of ServerFactory:\n"+
					"\t\tApplicationRoot  = "+sServer.getApplicationRoot()+"\n"+
					"\t\tRepositoryRoot   = "+sServer.getRepository().getBasedir()+"\n"+
					"\t\tSharedReposDir   = "+sServer.getSharedDirectory()+"\n" +
					"\t\tSharedReportsDir = "+sServer.getSharedReportsDirectory()+"\n" +					
					"\t\tConfigDirectory  = "+sServer.getConfigDirectory().getCanonicalPath()+"\n" +										
					"\t\tVersion          = "+sServer.getVersion()
					);

			// CREATE A SERVER BEAN
			logger.finest("Creating a Server Bean...");					
			// The bean is published only after every setter has succeeded, so a failure leaves no
			// attribute and a later call starts over.
			bean = new ServerBean();
			// SET AN SERVER INSTANCE TO SERVER BEAN
			logger.finest("Giving a Server to Server Bean...");					
			bean.setServer(sServer);
			logger.finest("Setting Server Bean to Application ...");					
			application.setAttribute("server", bean);
			logger.fine("Setting Server parameters successfull.");
			
		} catch (ClientException ex) {
			// ClientExceptions raised by the checks above are rethrown unchanged, keeping their
			// specific message.
			logger.severe("ClientException: "+ex.getLocalizedMessage());
			throw ex;
		} catch (Exception ex) {
			// Any other exception is wrapped into error.15 with its class and message as detail,
			// for example "[java.lang.NullPointerException] null".
			infoText = "["+ex.getClass().getName()+"] "+ex.getLocalizedMessage();
			logger.severe(infoText);						
			throw new ClientException(bundle.getString("error.15"),infoText);		
		}
	}

	
}
