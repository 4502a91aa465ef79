package de.cynotia.plugins.tpa;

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
import java.util.Vector;
import java.util.logging.Logger;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.apache.tools.ant.taskdefs.ImportTask;
import org.apache.tools.ant.util.FileUtils;

/**
 * ant task
 * 
 * imports a procedures document from the repository as ANT build file.
 */
public class ImportProceduresTask extends ImportTask {

	/** a utilities object used to access functionality from ANT */
	private final static FileUtils FILE_UTILS = FileUtils.getFileUtils();

	/** the resource bundle */
	private static final ParameterResourceBundle bundle = ParameterResourceBundle.getBundle("de.cynotia.plugins.tpa.messages");

	/*
	 * ATTRIBUTES
	 * 
	 * (1) file -> full file name (2) path -> path of procedures in repository
	 * (3) document -> document of procedures in repository (4) workspace -> name
	 * of source workspace (otherwise uses current)
	 */
	File file = null;
	String path = null;
	String document = null;
	String workspace = null;
	boolean optional = false;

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
	 * Helper method will import the procedures from xml file in workspace.
	 */
	private void importProcedures(UserContext context) throws BuildException {
		IWorkspace w = context.getWorkspace();
		UserContext r = context;

		// ensure that path has leading slash
		String path = getPath().replaceAll("\\/\\/", "/"); //$NON-NLS-1$ //$NON-NLS-2$
		path = (path.startsWith("/")) ? path : "/" + path; //$NON-NLS-1$ //$NON-NLS-2$

		// determine physical path of procedures!
		SimplePluginImplementation spi = (SimplePluginImplementation) r.getPlugin("tpa").getPluginClass(); //$NON-NLS-1$

		IFolder folder = null;
		try {
			folder = w.findFolder(spi.getProperty("tpa.folder.procedures.oid")); //$NON-NLS-1$
		}
		catch (FolderNotFoundException nfe) {
			log("Procedures folder not found!", Project.MSG_ERR); //$NON-NLS-1$
			throw new BuildException("Procedures folder not found!", getLocation()); //$NON-NLS-1$
		}
		catch (RepositoryException e2) {
			log("Procedures folder not found!", Project.MSG_ERR); //$NON-NLS-1$
			throw new BuildException("Procedures folder not found!", getLocation()); //$NON-NLS-1$
		}
		String proceduresroot = null;
		try {
			proceduresroot = folder.getPath();
		}
		catch (UnknownErrorException e) {
			log("Procedures folder not found!", Project.MSG_ERR); //$NON-NLS-1$
			throw new BuildException("Procedures folder not found!", getLocation()); //$NON-NLS-1$
		}
		catch (NotFoundException e1) {
			log("Procedures folder not found!", Project.MSG_ERR); //$NON-NLS-1$
			throw new BuildException("Procedures folder not found!", getLocation()); //$NON-NLS-1$
		}
		// The relative path always starts with a slash here, so the procedures root and path join
		// with exactly one separator.
		path = proceduresroot + path;

		// ensure that path ends with slash
		path = (path.endsWith("/")) ? path : path + "/"; //$NON-NLS-1$ //$NON-NLS-2$

		// ensure that path contains no double slashes
		path = (path + getDocument()).replaceAll("\\/\\/", "/"); //$NON-NLS-1$ //$NON-NLS-2$
		try {

			log(bundle.getString("importprocedures.info.element", new String[] { path })); //$NON-NLS-1$

			// find item
			IItem e = w.findItemByPath(path);

			if (e == null) {
				throw new NotFoundException(""); //$NON-NLS-1$
			}

			String oid = e.getOID();

			// create file
			File shared = w.getSharedRoot();
			this.setFile(new File(shared, oid + "/" + getDocument() + ".xml"));

		}
		catch (NotFoundException nf) {
			log(bundle.getString("importprocedures.error.notfound", new String[] { getPath() + getDocument() }), Project.MSG_ERR); //$NON-NLS-1$
			throw new BuildException(bundle.getString("importprocedures.error.notfound", new String[] { getPath() + getDocument() }), getLocation()); //$NON-NLS-1$
		}
		catch (RepositoryException e) {
			// A repository error is only logged and leaves file null; the later
			// file.getAbsolutePath call in execute then throws.
			Logger.getLogger("de.cynotia.webline").severe(e.getLocalizedMessage()); //$NON-NLS-1$
		}

	}

	/** Reads the procedures from the current workspace */
	private void importFromCurrentWorkspace() throws BuildException {
		UserContext r;
		// Without attributes the path defaults to "/" and the document to empty, so the lookup
		// targets the procedures folder itself.
		path = path == null ? "/" : path; //$NON-NLS-1$
		document = document == null ? "" : document; //$NON-NLS-1$

		/** Retrieve user context of current workspace */
		r = (UserContext) getProject().getReference("usercontext"); //$NON-NLS-1$
		importProcedures(r);
	}

	/**
	 * Imports the procedures from a workspace which is not the current
	 * workspace
	 */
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
		importProcedures(newcontext);

	}

	/**
	 * Demanded by ANT. This method will be called by ant. It will perform the
	 * import task.
	 */
	public void execute() throws BuildException {
		
		// disallow usage of file attribute and path/workspace/document
		// attributes
		if (getFile() != null && (getPath() != null || getDocument() != null)) {
			log(bundle.getString("importprocedures.error.file"), Project.MSG_ERR);
			throw new BuildException(bundle.getString("importprocedures.error.file"), getLocation());
		}

		// if attribute 'file' is used then there are no more parameters
		// allowed and we
		// finally pass the import task to the super class
		if (getFile() != null) {
			log(bundle.getString("importprocedures.info.importfile", new String[] { getFile().getAbsolutePath() }));
			super.setFile(getFile().getAbsolutePath());
		}

		// an import of procedures from another workspace is requested
		else if (getWorkspace() != null) {
			this.importFromOtherWorkspace();
		}

		// an import from the current workspace is requested
		else {
			this.importFromCurrentWorkspace();
		}
		
		// Needs the ProjectHelper that Ant registers under "ant.projectHelper"; the import stack
		// below is only filled while a build file is being parsed.
		ProjectHelper helper = (ProjectHelper) getProject().getReference("ant.projectHelper");

		// the import logic of the super class is reproduced here in order to
		// import the resolved file
		Vector importStack = helper.getImportStack();

		// An empty stack means this task is not running during build file parsing, where import is
		// supported.
		if (importStack.size() == 0) {
			throw new BuildException("import requires support in ProjectHelper");
		}

		if (getLocation() == null || getLocation().getFileName() == null) {
			throw new BuildException("Unable to get location of import task");
		}

		// getParent below gives the build file's folder for resolving relative files.
		File buildFile = new File(getLocation().getFileName());
		File absoluteBuildFile = new File(buildFile.getAbsolutePath());

		getProject().log("Importing file " + file + " from " + absoluteBuildFile.getAbsolutePath(), Project.MSG_VERBOSE);
		
		// The file is already absolute, so resolving against the build file's folder only
		// normalises it.
		File importedFile = FILE_UTILS.resolveFile(new File(absoluteBuildFile.getParent()), file.getAbsolutePath());

		// A missing file is logged and skipped when optional; otherwise parse below fails and the
		// error gets this task's location.
		if (!importedFile.exists()) {
			String message = "Cannot find " + file + " imported from " + absoluteBuildFile.getAbsolutePath();
			getProject().log(message, Project.MSG_VERBOSE);
			if (optional) {
				return;
			}
		}

		// Do we want to ignore files which have already been imported?
		if (!importStack.contains(importedFile)) {

			try {
				helper.parse(getProject(), importedFile);
			}
			catch (BuildException ex) {
				throw ProjectHelper.addLocationToBuildException(ex, getLocation());
			}
		}

		else {
			getProject().log("Skipped already imported file:\n   " + importedFile + "\n", Project.MSG_VERBOSE);
		}

	}

	/**
	 * Delegates to the setAs-method of the import task
	 * 
	 * @param as
	 */
	@Override
	public void setAs(String as) {
		super.setAs(as);
	}

	/**
	 * Delegates to the setPrefixSeparator-method of the import task
	 * 
	 * @param prefixSeparator
	 */
	public void setPrefixseparator(String prefixSeparator) {
		super.setPrefixSeparator(prefixSeparator);
	}

	/**
	 * Delegates to the setOptional-method of the import task
	 * 
	 * @param optional
	 */
	@Override
	public void setOptional(boolean optional) {
		super.setOptional(optional);
		this.optional = optional;
	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

}
