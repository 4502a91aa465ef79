package de.cynotia.plugins.tpa;

import de.cynotia.common.util.FileUtilities;
import de.cynotia.common.util.ParameterResourceBundle;
import de.cynotia.webline.AccessControlException;
import de.cynotia.webline.FolderNotFoundException;
import de.cynotia.webline.IFolder;
import de.cynotia.webline.IItem;
import de.cynotia.webline.IServer;
import de.cynotia.webline.IWorkspace;
import de.cynotia.webline.NotFoundException;
import de.cynotia.webline.SimplePluginImplementation;
import de.cynotia.webline.UnknownErrorException;
import de.cynotia.webline.UserContext;
import de.cynotia.webline.repository.RepositoryException;

import java.io.File;
import java.io.IOException;
import java.util.logging.Logger;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.taskdefs.ImportTask;

/**
 * ant task that imports scripts from repository to local filesystem
 */
public class ImportPlainScriptTask extends ImportTask {

	/** the resource bundle */
	private static final ParameterResourceBundle bundle = ParameterResourceBundle.getBundle("de.cynotia.plugins.tpa.messages");

	/** the name of the target script name within the jobs scripts folder */
	protected File targetScriptFile = null;

	/*
	 * ATTRIBUTES
	 * 
	 * (1) file -> full file name (2) path -> path of script in repository
	 * (3) document -> document of script in repository (4) property -> property
	 * for file name in ANT File (5) workspace -> name of source workspace
	 * (otherwise uses current)
	 */
	File file = null;
	String path = null;
	String document = null;
	String workspace = null;
	String property = null;

	/** Returns the name of the property to use for the target script file name */
	public String getProperty() {
		return property;
	}

	/** Sets the name of the property to use for the target script file name */
	public void setProperty(String property) {
		this.property = property;
	}

	/** Returns the name of source workspace */
	public String getWorkspace() {
		return workspace;
	}

	/** Sets the name of source workspace */
	public void setWorkspace(String workspace) {
		this.workspace = workspace;
	}

	/** Returns the name of the document to import */
	public String getDocument() {
		return document;
	}

	/** Sets the name of the document to import */
	public void setDocument(String document) {
		this.document = document;
	}

	/** Returns the name of the path of the document to import */
	public String getPath() {
		return path;
	}

	/** Sets the name of the path of the document to import */
	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * Helper method will import script from text file in workspace.
	 */
	private void importScript(UserContext context) throws BuildException {
		IWorkspace w = context.getWorkspace();
		UserContext r = context;

		// ensure that path has leading slash
		String path = getPath().replaceAll("\\/\\/", "/"); //$NON-NLS-1$ //$NON-NLS-2$
		path = (path.startsWith("/")) ? path : "/" + path; //$NON-NLS-1$ //$NON-NLS-2$

		// determine physical path of script!
		SimplePluginImplementation spi = (SimplePluginImplementation) r.getPlugin("tpa").getPluginClass(); //$NON-NLS-1$

		IFolder folder = null;
		try {
			folder = w.findFolder(spi.getProperty("tpa.folder.scripts.oid")); //$NON-NLS-1$
		}
		catch (FolderNotFoundException nfe) {
			log("Script folder not found!", Project.MSG_ERR); //$NON-NLS-1$
			throw new BuildException("Script folder not found!", getLocation()); //$NON-NLS-1$
		}
		catch (RepositoryException e2) {
			log("Script folder not found!", Project.MSG_ERR); //$NON-NLS-1$
			throw new BuildException("Script folder not found!", getLocation()); //$NON-NLS-1$
		}
		String scriptroot = null;
		try {
			scriptroot = folder.getPath();
		}
		catch (UnknownErrorException e) {
			log("Script folder not found!", Project.MSG_ERR); //$NON-NLS-1$
			throw new BuildException("Script folder not found!", getLocation()); //$NON-NLS-1$
		}
		catch (NotFoundException e1) {
			log("Script folder not found!", Project.MSG_ERR); //$NON-NLS-1$
			throw new BuildException("Script folder not found!", getLocation()); //$NON-NLS-1$
		}
		// Folder paths are joined to the relative path, which always starts with a slash at this
		// point, so a root of "/a" and a path of "b" give "/a/b".
		path = scriptroot + path;

		// ensure that path ends with slash
		path = (path.endsWith("/")) ? path : path + "/"; //$NON-NLS-1$ //$NON-NLS-2$

		// ensure that path contains no double slashes
		path = (path + getDocument()).replaceAll("\\/\\/", "/"); //$NON-NLS-1$ //$NON-NLS-2$
		try {

			// determine physical path!
			log(bundle.getString("importscript.info.element", new String[] { path })); //$NON-NLS-1$

			// find item
			IItem e = w.findItemByPath(path);
			if (e == null) {
				throw new NotFoundException(""); //$NON-NLS-1$
			}
			String oid = e.getOID();

			// create file
			File shared = w.getSharedRoot();
			// The script is read from the shared root under the item's OID, with ".txt" appended
			// to the document name, for example "<shared>/<oid>/run.txt" for document "run".
			this.setFile(new File(shared, oid + "/" + getDocument() + ".txt"));

		}
		catch (NotFoundException nf) {
			log(bundle.getString("importscript.error.notfound", new String[] { getPath() + getDocument() }), Project.MSG_ERR); //$NON-NLS-1$
			throw new BuildException(bundle.getString("importscript.error.notfound", new String[] { getPath() + getDocument() }), getLocation()); //$NON-NLS-1$
		}
		catch (RepositoryException e) {
			// A repository failure is only logged and the file stays null, so execute goes on and
			// the copy step then fails on a null file.
			Logger.getLogger("de.cynotia.webline").severe(e.getLocalizedMessage()); //$NON-NLS-1$
		}

	}

	/** Reads the script from the current workspace */
	private void importFromCurrentWorkspace() throws BuildException {
		UserContext r;
		// Defaults make importScript usable without attributes: path "/" and an empty document
		// resolve to the scripts folder itself.
		path = path == null ? "/" : path; //$NON-NLS-1$
		document = document == null ? "" : document; //$NON-NLS-1$

		/** Retrieve user context of current workspace */
		r = (UserContext) getProject().getReference("usercontext"); //$NON-NLS-1$
		importScript(r);
	}

	/** Imports a script from a workspace which is not the current workspace */
	private void importFromOtherWorkspace() throws BuildException {

		IServer s;
		IWorkspace w;
		UserContext r;
		path = path == null ? "/" : path; //$NON-NLS-1$
		document = document == null ? "" : document; //$NON-NLS-1$

		/** Retrieve user context of current workspace */
		r = (UserContext) getProject().getReference("usercontext"); //$NON-NLS-1$

		/** open workspace */
		s = r.getServer();
		try {
			// A null result without an exception is also treated as missing read access just
			// below.
			w = s.findWorkspace(r.getUser(), getWorkspace());
		}
		catch (AccessControlException e) {
			throw new BuildException("The user '" + r.getUser().getName() + "' has no read access to workspace '" + getWorkspace() + "'!", getLocation());
		}
		catch (UnknownErrorException e) {
			throw new BuildException("Failed to open workspace '" + getWorkspace() + "'!", getLocation());
		}

		/** check read access */
		if (w == null) {
			throw new BuildException("The user '" + r.getUser().getName() + "' has no read access to workspace '" + getWorkspace() + "'!", getLocation());
		}

		/** import data from other workspace */
		UserContext newcontext = new UserContext();
		newcontext.setServer(r.getServer());
		newcontext.setWorkspace(w);
		newcontext.setUser(r.getUser());
		importScript(newcontext);

	}

	/**
	 * Demanded by ANT. This method will be called by ant. It will perform the
	 * import task.
	 */
	public void execute() throws BuildException {

		// disallow usage of file attribute and path/workspace/document
		// attributes
		if (getFile() != null && (getPath() != null || getDocument() != null)) {
			log(bundle.getString("importscript.error.file"), Project.MSG_ERR); //$NON-NLS-1$
			throw new BuildException(bundle.getString("importscript.error.file"), getLocation()); //$NON-NLS-1$
		}

		// if attribute 'file' is used then there are no more parameters
		// allowed and we
		// finally pass the import task to the super class
		if (getFile() != null) {
			log(bundle.getString("importscript.info.importfile", //$NON-NLS-1$
					new String[] { getFile().getAbsolutePath() }));
			// Passes the file to the Ant ImportTask, but this task never calls super.execute, so
			// the value is only stored there.
			super.setFile(getFile().getAbsolutePath());
		}

		// an import of a script from another workspace is requested
		else if (getWorkspace() != null) {
			this.importFromOtherWorkspace();
		}

		// an import from the current workspace is requested
		else {
			this.importFromCurrentWorkspace();
		}

		// copy script to local filesystem
		File jobfolder = null;
		// Path and document are checked after the import helpers ran, so they are no longer null
		// here when the repository was used; with the file attribute, a null path picks the plain
		// scripts folder.
		if (getPath() == null) {
			jobfolder = new File(getProject().replaceProperties("${de.cynotia.tpa.job.scripts}")); //$NON-NLS-1$
		}
		else {
			jobfolder = new File(getProject().replaceProperties("${de.cynotia.tpa.job.scripts}") + "/" + getPath()); //$NON-NLS-1$ //$NON-NLS-2$
		}

		// With the file attribute (and so no document) the copy keeps the file's own name.
		this.targetScriptFile = new File(jobfolder, getDocument() != null ? getDocument() : getFile().getName());
		// Creates the job folder, including the subfolder for the repository path, before copying.
		this.targetScriptFile.getParentFile().mkdirs();
		
		try {
			FileUtilities.copyFile(getFile(), this.targetScriptFile);
		}
		catch (IOException e1) {
			throw new BuildException("Failed to load script file:" + e1.getLocalizedMessage(), //$NON-NLS-1$
					getLocation());
		}

		// store name in ant file property
		if (getProperty() != null) {
			// Publishes the local copy's absolute path so later targets can refer to the script.
			getProject().setProperty(getProperty(), this.targetScriptFile.getAbsolutePath());
		}

	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

}
