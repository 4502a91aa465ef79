package de.cynotia.plugins.tpa;

import de.cynotia.bitinterface.IAccessDenied;
import de.cynotia.bitinterface.IBadInvocationOrder;
import de.cynotia.bitinterface.IBasePlus;
import de.cynotia.bitinterface.IConstraintViolation;
import de.cynotia.bitinterface.IFatalError;
import de.cynotia.bitinterface.IInvalidObjectReference;
import de.cynotia.bitinterface.INoPrivilege;
import de.cynotia.bitinterface.INotFound;
import de.cynotia.bitinterface.IParamError;
import de.cynotia.bitinterface.ITransactionRolledback;
import de.cynotia.bitinterface.IUnknownError;
import de.cynotia.bitinterface.IWorkspace;
import de.cynotia.bitinterface.SCHEME_INFO;
import de.cynotia.bitinterface.TESTCYCLE_INFO;
import de.cynotia.bitinterface.TESTEXECTASKBASE_INFO;
import de.cynotia.bitinterface.TESTEXECTOPIC_INFO;
import de.cynotia.bitinterface.TESTSET_INFO;
import de.cynotia.common.util.FileUtilities;
import de.cynotia.common.util.ParameterResourceBundle;
import de.cynotia.common.util.XMLUtilities;
import de.cynotia.plugins.external.ExternalPlugin;
import de.cynotia.webline.ExecutionEvent;
import de.cynotia.webline.FolderNotFoundException;
import de.cynotia.webline.IContainer;
import de.cynotia.webline.IFolder;
import de.cynotia.webline.IItem;
import de.cynotia.webline.PluginException;
import de.cynotia.webline.SimplePluginImplementation;
import de.cynotia.webline.UserContext;
import de.cynotia.webline.repository.RepositoryException;
import de.cynotia.webline.userdb.IGroup;
import de.cynotia.webline.userdb.IUser;
import de.cynotia.webline.userdb.IUserDatabase;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.tools.ant.Project;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Webline plugin "tpa". It builds one BitManager on first use and passes most calls straight to
 * it: lookups, job creation, archive paths, action-word libraries and execution events. setUp
 * stores the user context, loads properties, creates the manager and copies template folders into
 * the workspace. tearDown saves the properties. Rights checks resolve three user groups once and
 * cache them in fields. listAllActionwords merges every library's XML file into one DOM document.
 */
public class TPAPlugin extends SimplePluginImplementation {

	/**
	 * Message bundle that supplies the group names and the service name used in loadProperties.
	 */
	ParameterResourceBundle b = ParameterResourceBundle
			.getBundle("de.cynotia.plugins.tpa.messages");

	/**
	 * Created on first use by getTMSystemManager. Every delegating method in this class reaches
	 * the manager through that method.
	 */
	BitManager tmSystem = null;

	/**
	 * The three cached groups are filled together by setGroups. They are looked up again only
	 * while any of them is still null.
	 */
	IGroup testerGroup = null;

	IGroup testadminGroup = null;

	IGroup adminGroup = null;

	public String getName() {
		return "tpa";
	}

	/**
	 * The manager is built with the current ctx, so ctx must already be set. setUp assigns it
	 * before the first call. The property "tpa.tmsystem" is set to "bit" before the manager is
	 * constructed.
	 */
	private BitManager getTMSystemManager() throws PluginException {
		if (tmSystem == null) {
			this.setProperty("tpa.tmsystem", "bit");
			tmSystem = new BitManager(this, ctx);
		}
		return tmSystem;
	}

	// JOB SCHEME
	public SCHEME_INFO findScheme(IWorkspace workspace, String schemepath)
			throws PluginException {
		return getTMSystemManager().findScheme(workspace, schemepath);
	}

	public TESTSET_INFO findTestSet(IWorkspace workspace, String testsetpath)
			throws PluginException {
		return getTMSystemManager().findTestSet(workspace, testsetpath);
	}

	public TESTEXECTOPIC_INFO findTestExecutionTopic(IWorkspace workspace,
			String topicpath) throws PluginException {
		return getTMSystemManager().findTestExecutionTopic(workspace, topicpath);
	}

	public TESTCYCLE_INFO findTestCycle(IWorkspace workspace, String cyclepath)
			throws PluginException {
		return getTMSystemManager().findTestCycle(workspace, cyclepath);
	}

	public TESTEXECTASKBASE_INFO findTestExecTask(IWorkspace workspace,
			String path) throws PluginException {
		return getTMSystemManager().findTestExecTask(workspace, path);
	}

	/**
	 * Loads the plugin properties, then takes the editor path from the "external" plugin. The key
	 * is the bundle's service name plus ".path". setUp does not run this override because it calls
	 * the superclass version directly.
	 */
	public void loadProperties() throws IOException {
		super.loadProperties();
		// look for external editor in external plugin
		ExternalPlugin extp = (ExternalPlugin) ctx.getPlugin("external")
				.getPluginClass();
		String servicename = b
				.getString("newworkspace.doctype.parameters.name");
		// tpa.editor is set only when the external plugin defines the path; otherwise any earlier
		// value stays.
		if (extp.getProperty(servicename + ".path") != null) {
			p.setProperty("tpa.editor", extp.getProperty(servicename + ".path"));
		}

	}

	// PLUGIN

	public void setUp(UserContext ctx) throws PluginException {
		// ctx is stored first because super.loadProperties and getTMSystemManager both depend on
		// it.
		this.ctx = ctx;
		try {
			super.loadProperties();
			// Creating the manager here makes a failure surface during setup rather than on the
			// first delegated call.
			getTMSystemManager();

			// Templates come from "tpa/templates" under the plugin root and go into the workspace
			// templates root.
			File srcRoot = new File(ctx.getWorkspace().getPluginRoot(),
					"tpa/templates");
			File trgRoot = ctx.getWorkspace().getTemplatesRoot();

			// copy AW-Bibliotheken template
			if (!new File(trgRoot, "Action-Word-Bibliothek").exists())
				FileUtilities.copyDir(new File(srcRoot,
						"Action-Word-Bibliothek"), new File(trgRoot,
						"Action-Word-Bibliothek"));

			// copy Muster template
			if (!new File(trgRoot, "Muster").exists())
				FileUtilities.copyDir(new File(srcRoot, "Muster"), new File(
						trgRoot, "Muster"));

			// copy Parameterdialoge template
			if (!new File(trgRoot, "Parameterdialog").exists())
				FileUtilities.copyDir(new File(srcRoot, "Parameterdialog"),
						new File(trgRoot, "Parameterdialog"));

			// copy Parameterdokument template
			if (!new File(trgRoot, "Parameterdokument").exists())
				FileUtilities.copyDir(
						new File(srcRoot, "Parameterdokument"), new File(
								trgRoot, "Parameterdokument"));

			// copy Testprozeduren template
			if (!new File(trgRoot, "Testprozeduren").exists())
				FileUtilities.copyDir(new File(srcRoot, "Testprozeduren"),
						new File(trgRoot, "Testprozeduren"));

		} catch (Exception e) {
			// Any failure during setup, whether in properties, manager or copying, reaches the
			// caller as a PluginException.
			throw new PluginException(e);
		}
	}

	public void tearDown() throws PluginException {
		try {
			// Properties changed at runtime, such as tpa.tmsystem or tpa.editor, are persisted
			// here.
			this.saveProperties();
		} catch (Exception e) {
			throw new PluginException(e);
		}
	}

	// MISC
	public synchronized void updateActionwordLibrary(UserContext ctx,
			IItem item, String language, String type, boolean dialogParams)
			throws PluginException {
		getTMSystemManager().updateActionwordLibrary(ctx, item, language,
				"genericscript", type, dialogParams);
	}

	public synchronized void updateActionwordLibrary(UserContext ctx,
			IItem item, String language, String scriptName, String type,
			boolean dialogParams) throws PluginException {
		getTMSystemManager().updateActionwordLibrary(ctx, item, language,
				scriptName, type, dialogParams);
	}

	public synchronized void updateActionwordTemplates(UserContext ctx,
			IItem item, boolean dialogParams) throws PluginException {
		getTMSystemManager().updateActionwordTemplates(ctx, item, dialogParams);
	}

	/**
	 * Resolves all three groups by the names in the bundle and throws when any is missing. The
	 * administrator group falls back to the name under "groups.administrator2". The error message
	 * names only the first key.
	 */
	private void setGroups() throws PluginException {
		if (this.testerGroup == null || this.testadminGroup == null
				|| this.adminGroup == null) {
			if (this.ctx == null)
				throw new PluginException("Plugin nicht initialisiert!");
			IUserDatabase userdatabase = super.ctx.getServer()
					.getUserdatabase();
			testerGroup = userdatabase.findGroup(b.getString("groups.tester"));
			if (testerGroup == null) {
				throw new PluginException("FATAL ERROR: Group '"
						+ b.getString("groups.tester") + "' not found!");
			}
			testadminGroup = userdatabase.findGroup(b
					.getString("groups.tsadministrator"));
			if (testadminGroup == null) {
				throw new PluginException("FATAL ERROR: Group '"
						+ b.getString("groups.tsadministrator") + "' not found!");
			}
			adminGroup = userdatabase.findGroup(b
					.getString("groups.administrator"));
			if (adminGroup == null) {
				adminGroup = userdatabase.findGroup(b
						.getString("groups.administrator2"));
				if (adminGroup == null) {
					throw new PluginException("FATAL ERROR: Group '"
							+ b.getString("groups.administrator")
							+ "' not found!");
				}
			}
		}
	}

	public boolean checkRightsTester(UserContext ctx) throws PluginException {
		this.setGroups();
		IUser u = ctx.getUser();
		// Members of the test-admin or admin group also count as testers.
		return (u.isInGroup(testerGroup) || u.isInGroup(testadminGroup) || u
				.isInGroup(adminGroup));
	}

	public boolean checkRightsTestsystemAdministrator(UserContext ctx)
			throws PluginException {
		this.setGroups();
		IUser u = ctx.getUser();
		// Plain testers are excluded; only the test-admin and admin groups pass.
		return (u.isInGroup(testadminGroup) || u.isInGroup(adminGroup));
	}

	// TEST

	public String getJobFolder(String teststrategy, String testresults)
			throws PluginException {
		return getTMSystemManager().getJobFolder(teststrategy, testresults);
	}

	// JOB
	public IItem createJob(IContainer container, String schemeName,
			String jobName, boolean inclManualScripts,
			boolean execSmokeTestAfterLicence, boolean parameterDialog)
			throws PluginException {
		return getTMSystemManager().getExecutionJobFactory().createJob(
				container, schemeName, jobName, inclManualScripts,
				execSmokeTestAfterLicence, parameterDialog);
	}

	public File initResultImportDirAndRemoveOldResults(IBasePlus bit)
			throws IParamError, IConstraintViolation, IAccessDenied, INotFound,
			INoPrivilege, IFatalError, IInvalidObjectReference,
			ITransactionRolledback, IUnknownError, IBadInvocationOrder,
			PluginException {
		// The archive root is the "tpa.archive" property with workspace properties substituted.
		File serverRoot = new File(getServerArchiveRoot());
		return getTMSystemManager().initResultImportDirAndRemoveOldResults(
				serverRoot, bit);
	}

	public IItem createJobsForTestExecTask(IContainer container,
			String schemeName, String jobName, boolean inclManualScripts,
			boolean parameterDialog) throws PluginException {
		return getTMSystemManager().getExecutionJobFactory()
				.createJobForTestExecutionTask(container, schemeName, jobName,
						inclManualScripts, parameterDialog);
	}

	// PATHS
	public String getClientArchiveForTest(String job, String script)
			throws PluginException {
		// Passes an empty subdirectory, unlike the expected, actual, differences and data variants
		// below.
		return getTMSystemManager().getClientArchiveForTest(job, script, "");
	}

	public String getServerArchiveForTest(String job, String scriptname,
			String dir) throws PluginException {
		return getTMSystemManager().getServerArchiveForTest(job, scriptname,
				dir);
	}

	public String getClientArchiveRoot() throws PluginException {
		String path = this.getProperty("tpa.clientarchive");
		// Converts forward slashes to backslashes for the client path. For example,
		// "c:/tpa/archive" becomes "c:\tpa\archive".
		return ctx.getWorkspace().replaceProperties(path).replace('/', '\\');
	}

	public String getServerArchiveRoot() throws PluginException {
		String path = this.getProperty("tpa.archive");
		return ctx.getWorkspace().replaceProperties(path);
	}

	public File getServerJobDir(IItem schemeFolder) throws PluginException {
		return new File(schemeFolder.getServerSharedDir(),"job");
	}
	
	public String getClientJobDir(IItem schemeFolder) throws PluginException {
		// In replaceAll the replacement "\\\\" becomes a single backslash. For example,
		// "share/scheme/job" becomes "share\scheme\job".
		return new File(schemeFolder.getClientSharedDir(),"job").getPath().replaceAll("/","\\\\");
	}
	

	public String getClientArchiveExpectedForTest(String job, String scriptname)
			throws PluginException {
		// The four client-archive variants differ only in the subdirectory name passed to the
		// manager.
		return getTMSystemManager().getClientArchiveForTest(job, scriptname,
				"expected");
	}

	public String getClientArchiveActualForTest(String job, String scriptname)
			throws PluginException {
		return getTMSystemManager().getClientArchiveForTest(job, scriptname,
				"actual");
	}

	public String getClientArchiveDifferencesForTest(String job,
			String scriptname) throws PluginException {
		return getTMSystemManager().getClientArchiveForTest(job, scriptname,
				"differences");
	}

	public String getClientArchiveDataForTest(String job, String scriptname)
			throws PluginException {
		return getTMSystemManager().getClientArchiveForTest(job, scriptname,
				"data");
	}

	// AW-LIBRARIES AND FOLDER

	public IItem createAWLibrary(String name, IFolder language)
			throws PluginException {
		return getTMSystemManager().createAWLibrary(name, language);
	}

	public IFolder createAWFolder(String name) throws PluginException {
		return getTMSystemManager().createAWFolder(name);
	}

	/**
	 * Builds a new document with root "libs" and appends to it the root element of each library
	 * item's "<name>.xml" from its server shared directory. An empty folder yields just an empty
	 * "libs" element. A single unreadable file aborts the whole call.
	 */
	public org.w3c.dom.Document listAllActionwords() throws PluginException {
		Document doc = null;
		Element root = null;
		try {
			doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.newDocument();
			/* Creating RootNode */
			root = (Element) doc.appendChild(doc.createElement("libs"));

		} catch (ParserConfigurationException pce) {
			throw new PluginException(pce.getLocalizedMessage());
		}

		// The folder is found by the oid stored in the property
		// "tpa.folder.actionwordlibraries.oid".
		String awfolderstr = getProperty("tpa.folder.actionwordlibraries.oid");
		IFolder awfolder = null;
		de.cynotia.webline.IWorkspace ws = ctx.getWorkspace();
		try {
			awfolder = ws.findFolder(awfolderstr);
		} catch (FolderNotFoundException fne) {
			throw new PluginException("Action-Word-Folder not found!");
		} catch (RepositoryException re) {
			throw new PluginException(re.getLocalizedMessage());
		}
		// A null result is reported the same way as FolderNotFoundException.
		if (awfolder == null)
			throw new PluginException("Action-Word-Folder not found!");

		try {
			Iterator iter = awfolder.items();
			while (iter.hasNext()) {
				IItem item = (IItem) iter.next();
				String itemname = item.getName();
				File sharedDir = item.getServerSharedDir();
				File file = new File(sharedDir, itemname + ".xml");
				Document pdoc = XMLUtilities.loadXMLDocument(file
						.getAbsolutePath());
				// Nodes of another Document cannot be appended directly, so each root is imported
				// first. The value true copies its whole subtree.
				Node node = doc.importNode(pdoc.getDocumentElement(), true);
				root.appendChild(node);
			}
		} catch (RepositoryException e) {
			throw new PluginException(e.getLocalizedMessage());
		} catch (IOException e) {
			throw new PluginException(e.getLocalizedMessage());
		} catch (ParserConfigurationException e) {
			throw new PluginException(e.getLocalizedMessage());
		} catch (SAXException e) {
			throw new PluginException(e.getLocalizedMessage());
		}

		return doc;
	}

	// LISTENER
	public void newExecutionEvent(IItem scheme, Project antProject,
			ExecutionEvent event) throws PluginException {
		// The three listener methods forward the scheme, the Ant project and the event to the
		// manager unchanged.
		getTMSystemManager().newExecutionEvent(scheme, antProject, event);
	}

	public void executionStarted(IItem scheme, Project antProject)
			throws PluginException {
		getTMSystemManager().executionStarted(scheme, antProject);
	}

	public void executionTerminated(IItem scheme, Project antProject)
			throws PluginException {
		getTMSystemManager().executionTerminated(scheme, antProject);
	}

	public BitManager getBitHandler() throws PluginException {
		return getTMSystemManager();
	}

	public void createMenuesForGenericActionwords(IItem library)
			throws PluginException {
		getTMSystemManager().createMenuesForGenericActionwords(library);
	}

	/**
	 * Fixed component name for license checks, independent of getName.
	 */
	public String getLicenseComponentName() {
		return "WEBTPA";
	}
}
