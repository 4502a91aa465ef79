/*
 * Acts as the central object of one servlet context: the constructor obtains the user database,
 * the repository and the test-center singleton, and resolves the host name that clients are given.
 * Workspaces are read from the repository on the first allworkspaces call and then held in a table
 * keyed by OID, which every lookup, listing, creation and restore goes through. addWorkspace,
 * removeWorkspace, deleteWorkspace and restoreWorkspace use that table directly, so allworkspaces
 * must have filled it first. Key stores are cached per user name and loaded on first request.
 */
package de.cynotia.webline;

import de.cynotia.common.util.ParameterResourceBundle;
import de.cynotia.newline.testcenter.BIT;
import de.cynotia.orbconnection.ArgumentManager;
import de.cynotia.webline.repository.IRepository;
import de.cynotia.webline.repository.RepositoryException;
import de.cynotia.webline.repository.RepositoryFactory;
import de.cynotia.webline.userdb.IUser;
import de.cynotia.webline.userdb.IUserDatabase;
import de.cynotia.webline.userdb.UserdatabaseFactory;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;
import java.util.logging.Logger;

public class Server implements IServer {

	private final static Logger logger = Logger.getLogger("de.cynotia.webline");

	private final static ParameterResourceBundle rb = ParameterResourceBundle.getBundle("de.cynotia.webline.client.messages");

	String mServerhost = "";

	String mServletContextName;

	String mLogo;

	String mVersion = "?";

	IRepository mRepository = null;

	IUserDatabase mUserDatabase = null;

	BIT mTestCenter = null;

	File mApplicationRoot = null;

	File mSharedDirectory = null;

	File mSharedReportsDirectory = null;

	/**
	 * Key stores cached by user name; an entry is only replaced by reloadKeyStore.
	 */
	Hashtable<String, IKeyStore> mKeystores = new Hashtable<String, IKeyStore>();

	/**
	 * Stays null until allworkspaces loads it, then maps OID to workspace.
	 */
	Hashtable<String, IWorkspace> mWorkspaces = null;

	/**
	 * Becomes false when the host name had to be taken from the local machine or defaulted instead
	 * of the TPAServer argument.
	 */
	boolean isSet_SQS_TPA_SERVER = true;

	private void setSQS_TPA_SERVERset(boolean value) {
		isSet_SQS_TPA_SERVER = value;
	}

	/**
	 * The repository is built after the user database because the factory receives it. A missing
	 * test center ends the process with exit code 12.
	 */
	public Server(String name, String repositoryType)
			throws RepositoryException, AccessControlException {
		super();
		mServletContextName = name;
		mUserDatabase = UserdatabaseFactory.getUserDatabase();
		mRepository = RepositoryFactory.getRepository(mServletContextName,
				repositoryType, mUserDatabase);
		mTestCenter = BIT.getInstance();
		if (mTestCenter == null) {
			logger.severe("Initialisation of singleton 'TestCenter' failed! Make no sense to continue!");
			System.exit(12);
		}
		mServerhost = ArgumentManager.get().GetArgument("TPAServer");
		try {
			// A value containing the placeholder marker is replaced by the canonical local host
			// name.
			if ((mServerhost != null) && 
					(mServerhost.indexOf("__SQS_TPA_SERVER_LONGNAME__") >= 0)) {
				mServerhost = InetAddress.getLocalHost().getCanonicalHostName();
			}
			// With no usable argument the short local host name is used and the flag is cleared.
			if ((mServerhost == null) || (mServerhost.length() < 1)) {
				setSQS_TPA_SERVERset(false);
				mServerhost = InetAddress.getLocalHost().getHostName();
			}
		} catch (UnknownHostException e) {
			setSQS_TPA_SERVERset(false);
			mServerhost = "localhost";
			e.printStackTrace();
		}
		logger.info("Using server host name = " + mServerhost);
	}

	/**
	 * Always yields an empty string; the repository description is served by getDescription.
	 */
	public String getContextDescription() throws UnknownErrorException {
		return "";
	}


	@Override
	public String getDescription() throws RepositoryException {
		return mRepository.loadContextDescription(this);
	}

	@Override
	public String getLogo() throws RepositoryException {
		String logo = mRepository.loadContextDescription(this);
		logo = (logo == null) ? "" : logo;
		// indexOf > 0 means a marker at position 0 does not count. Only when both markers appear
		// is the description replaced, e.g. context "webline" gives an image at
		// /webline/images/splashtpappm.jpg.
		if (logo.indexOf("logo_main.gif") > 0 &&
				logo.indexOf("Process Performance Management") > 0) {
			// the default description is replaced by the splash image
			logo = "<div style='margin:50px'><img src='/" + getContext() + "/images/splashtpappm.jpg'/></div>";
		}
		
		return logo;
	}

	@Override
	public IWorkspace getWorkspace(IUser user, String oid)
			throws AccessControlException, UnknownErrorException {
		// Searches only workspaces the user can read; an unknown OID returns null.
		Iterator<IWorkspace> i = workspaces(user);
		while (i.hasNext()) {
			IWorkspace element = i.next();
			if (element.getOID().equals(oid)) {
				if (element.hasReadAccess(user))
					return element;
				else
					throw new AccessControlException();
			}

		}
		return null;
	}

	/**
	 * Case-insensitive and ignores access rights, so createNewWorkspace treats "Demo" and "demo"
	 * as the same name.
	 */
	private IWorkspace findWorkspace(String name) throws UnknownErrorException {
		Iterator<IWorkspace> i = allworkspaces();
		while (i.hasNext()) {
			IWorkspace element = i.next();
			if (element.getName().equalsIgnoreCase(name))
				return element;
		}
		return null;
	}

	/**
	 * Unlike the private overload, the name must match exactly and only readable workspaces are
	 * searched.
	 */
	@Override
	public IWorkspace findWorkspace(IUser user, String name)
			throws AccessControlException, UnknownErrorException {
		Iterator<IWorkspace> i = workspaces(user);
		while (i.hasNext()) {
			IWorkspace element = i.next();
			if (element.getName().equals(name)) {
				if (element.hasReadAccess(user))
					return element;
				else
					throw new AccessControlException();
			}
		}
		return null;
	}

	@Override
	public IWorkspace getTemplateWorkspace() throws AccessControlException,
			UnknownErrorException {
		// Selected by the exact name "templates", not by isTemplateWorkspace.
		Iterator<IWorkspace> i = allworkspaces();
		while (i.hasNext()) {
			IWorkspace element = i.next();
			if (element.getName().equals("templates")) {
				return element;
			}

		}
		return null;
	}

	/**
	 * Adds a workspace to the list of workspaces.
	 * 
	 * @param workspace
	 *            The workspace to be added.
	 */
	public IWorkspace addWorkspace(IWorkspace workspace) {
		// Returns the workspace previously stored under the same OID, which is replaced; null
		// input changes nothing.
		if (workspace != null)
			return mWorkspaces.put(workspace.getOID(), workspace);
		else
			return null;
	}

	/**
	 * Removes a workspace from the list of <code>IWorkspaces</code>.
	 * 
	 * @param workspace
	 *            The <code>IWorkspace</code> to be removed.
	 */
	public IWorkspace removeWorkspace(IWorkspace workspace) {
		if (workspace != null)
			return mWorkspaces.remove(workspace.getOID());
		else
			return null;
	}

	/**
	 * Restore a workspace from a backup file
	 */
	@Override
	public Vector<String> restoreWorkspace(String filename) {
		Vector<String> logs = new Vector<String>();
		IWorkspace workspace = null;

		try {
			// The repository appends its messages to logs; on IOException the error message is
			// inserted at index 0 so it heads the list.
			workspace = getRepository().restoreWorkspace(this, new File(filename), logs);
			mWorkspaces.put(workspace.getOID(), workspace);
		} catch (IOException e) {
			logs.add(0, rb.getString("admin.restore.error.read") + ": " + filename);
		}

		return logs;
	}

	/**
	 * Backup the workspace to the filename
	 */
	@Override
	public Vector<String> backupWorkspace(IWorkspace workspace, String filename) {
		Vector<String> logs = new Vector<String>();

		try {
			// A null result is treated as a write failure and routed into the same catch as a real
			// IOException.
			if (getRepository()
					.backupWorkspace(workspace, filename, logs, true) == null) {
				throw new IOException();
			}
		} catch (IOException i) {
			logs.add(0, rb.getString("admin.backup.error.write") + ": "
					+ filename);
		}

		return logs;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Iterator<IWorkspace> allworkspaces() throws UnknownErrorException {
		try {
			// Only the first call loads; any failure, including from the repository, surfaces as
			// UnknownErrorException. Iteration order of the Hashtable values is unspecified.
			if (mWorkspaces == null) {
				mWorkspaces = new Hashtable<String, IWorkspace>();
				Vector<IWorkspace> ws = mRepository.loadAllWorkspaces(this);
				for (IWorkspace workspace : ws) {
					mWorkspaces.put(workspace.getOID(), workspace);
				}
			}
			return mWorkspaces.values().iterator();
		} catch (Exception e) {
			throw new UnknownErrorException(e.getLocalizedMessage());
		}
	}

	@Override
	public Iterator<IWorkspace> templateworkspaces() throws UnknownErrorException {
		try {
			// Shares the cache with allworkspaces, which fills it with every workspace; only the
			// template workspaces are returned.
			Vector<IWorkspace> templates = new Vector<IWorkspace>();
			Iterator<IWorkspace> i = allworkspaces();
			while (i.hasNext()) {
				IWorkspace workspace = i.next();
				if (workspace.isTemplateWorkspace()) {
					templates.add(workspace);
				}
			}
			return templates.iterator();
		} catch (Exception e) {
			throw new UnknownErrorException(e.getLocalizedMessage());
		}
	}

	@Override
	public IWorkspace createNewWorkspace(String name)
			throws InvalidNameException, WorkspaceAlreadyExistsException,
			UnknownErrorException {
		// Null and empty names are rejected; the duplicate check below also loads the cache that
		// the new workspace is put into.
		if ((name == null) || (name.length() == 0)) {
			throw new InvalidNameException();
		}
		IWorkspace existing = findWorkspace(name); // read from repository;
		if (existing != null) {
			throw new WorkspaceAlreadyExistsException();
		}

		IWorkspace neu = Workspace.createNewInstance(this, null);
		// the name is first set to the OID and then to the requested name
		neu.setName(neu.getOID());
		neu.setName(name);
		// Every new workspace starts with these four plugins active.
		neu.activatePlugin("util");
		neu.activatePlugin("script");
		neu.activatePlugin("layout");
		neu.activatePlugin("package");

		mWorkspaces.put(neu.getOID(), neu);
		return neu;
	}

	@Override
	public Iterator<IWorkspace> workspaces(IUser user) throws UnknownErrorException {
		Iterator<IWorkspace> iter = allworkspaces();
		Map<String, IWorkspace> result = new TreeMap<String, IWorkspace>();// sort by
																	// name
		while (iter.hasNext()) {
			IWorkspace element = iter.next();
			if (element.hasReadAccess(user)) {
				// The key is name plus OID, so the result is sorted by name while two workspaces
				// with the same name, e.g. "Demo"+"17" and "Demo"+"42", both survive.
				result.put(element.getName() + element.getOID(), element);
			}
		}
		return result.values().iterator();
	}

	@Override
	public String getContext() {
		return mServletContextName;
	}

	@Override
	public IRepository getRepository() {
		return mRepository;
	}

	@Override
	public IUserDatabase getUserdatabase() {
		return mUserDatabase;
	}

	@Override
	public void setApplicationRoot(File root) {
		mApplicationRoot = root;

	}

	@Override
	public File getApplicationRoot() {
		return mApplicationRoot;
	}

	@Override
	public File getPluginRoot() {
		// With no application root set, this resolves to a relative "plugins" path.
		return new File(getApplicationRoot(), "plugins");
	}

	@Override
	public File getReportsRoot() {
		return getRepository().getReportsRoot();
	}

	@Override
	public File getSharedRoot() {
		return getRepository().getSharedRoot();
	}

	@Override
	public File getSharedDirectory() {
		return mSharedDirectory;
	}

	@Override
	public File getSharedReportsDirectory() {
		return mSharedReportsDirectory;
	}

	@Override
	public File getSharedTemplatesDirectory() {
		// Derived from the shared reports directory set here, whereas getTemplatesRoot uses the
		// repository's reports root.
		return new File(mSharedReportsDirectory, "templates");
	}

	@Override
	public File getProjectRoot() {
		return getRepository().getProjectRoot();
	}

	@Override
	public File getTemplatesRoot() {
		IRepository rep = getRepository();
		return new File(rep.getReportsRoot(), "templates");
	}

	/**
	 * Sets the root directory for shared resources (files that are used by all
	 * users).
	 */
	@Override
	public void setSharedDirectory(File file) {
		mSharedDirectory = file;
	}

	/**
	 * Sets the root directory for shared reports (e.g. templates that are used
	 * by all users).
	 */
	@Override
	public void setSharedReportsDirectory(File file) {
		mSharedReportsDirectory = file;
	}

	@Override
	public void deleteWorkspace(IWorkspace workspace) {
		// Only drops the cache entry; nothing is removed from the repository here.
		mWorkspaces.remove(workspace.getOID());
	}

	@SuppressWarnings("unchecked")
	@Override
	public Iterator<IPlugin> allplugins() {
		// On failure the error is logged and an empty iterator is returned.
		Vector<IPlugin> pl = new Vector<IPlugin>();
		try {
			pl = getRepository().loadAllPlugins(this);
		} catch (Exception e) {
			logger.severe("Loading all plugins from repository failed: "
					+ e.getLocalizedMessage());
		}
		return pl.iterator();
	}

	@Override
	public IKeyStore getKeyStore(IUser user) {
		IKeyStore result = mKeystores.get(user.getName());
		if (result == null) {
			result = reloadKeyStore(user);
		}
		return result;
	}

	@Override
	public IKeyStore reloadKeyStore(IUser user) {
		// Always replaces the cached entry; a store from the repository gets this server and user
		// attached, otherwise a new empty KeyStore is created and cached.
		IKeyStore result = getRepository().loadKeyStore(user);
		if (result != null) {
			result.setServer(this);
			result.setUser(user);
			mKeystores.put(user.getName(), result);
		}
		else {
			result = new KeyStore(this, user);
			mKeystores.put(user.getName(), result);			
		}
		return result;
	}

	@Override
	public void setLogo(String logo) {
		mLogo = logo;
	}

	@Override
	public File getConfigDirectory() {
		return getRepository().getConfigRoot();
	}
	
	@Override
	public void setConfigDirectory(File confdir) {
		getRepository().setConfigRoot(confdir);
	}

	@Override
	public String getServerhost() {
		return mServerhost;
	}

	@Override
	public String getServerhost4Clientmenu() {
		// Returns the placeholder text itself, not the resolved host.
		return "$TPAServer";
	}

	@Override
	public String getServerhost(int port) {
		String host = getServerhost();
		// A port below 1 becomes 8088. Any port already in the host is replaced: "srv:9000" with
		// 8080 gives "srv:8080", "srv" with 0 gives "srv:8088".
		if (port < 1)
			port = 8088;
		int separator = host.indexOf(":");
		String result = null;
		if (separator < 0) {
			result = host + ":" + port;
		} else {
			String h = host.substring(0, separator);
			result = h + ":" + port;
		}
		return result;
	}
	
	@Override
	public String getVersion() {
		return mVersion;
	}
	
	@Override
	public void setVersion(String version) {
		mVersion = version;
	}
}
