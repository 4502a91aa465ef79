/*
 * Sets up a workspace for test process automation from the parameters of an HTTP request, driven
 * by configure(), which runs fixed steps in order: groups, plugins, TPA settings, a specific hook,
 * external editors, document types, folder structure, protocol settings, then either
 * re-configuration of an existing workspace or a template. configureGroups fills the group fields
 * that configureFolderStructure later passes as folder owners and readers, so groups must be
 * configured first. Folder OIDs are kept as properties of the tpa plugin so that repeated runs
 * find and reuse folders created earlier. Most steps report failures by adding localized text to a
 * shared message vector instead of throwing, and subclasses supply the management-system specific
 * steps.
 */
package de.cynotia.plugins.tpa;

import de.cynotia.common.util.ParameterResourceBundle;
import de.cynotia.plugins.external.ExternalPlugin;
import de.cynotia.webline.AccessControlException;
import de.cynotia.webline.ContainerController;
import de.cynotia.webline.DuplicateNameException;
import de.cynotia.webline.FolderNotFoundException;
import de.cynotia.webline.IContainer;
import de.cynotia.webline.IDocumentType;
import de.cynotia.webline.IFolder;
import de.cynotia.webline.IWorkspace;
import de.cynotia.webline.InvalidNameException;
import de.cynotia.webline.NotFoundException;
import de.cynotia.webline.SimplePluginImplementation;
import de.cynotia.webline.UnknownErrorException;
import de.cynotia.webline.UserContext;
import de.cynotia.webline.repository.RepositoryException;
import de.cynotia.webline.userdb.IGroup;
import de.cynotia.webline.userdb.IUserDatabase;

import java.io.File;
import java.util.Map;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

/**
 * This abstract class establishes basic functionality for a class 
 * that provides configuration of new Workspaces, Workspace templates 
 * and existing Workspaces. 
 * Test management system specific settings are provided by sub classes.
 */
public abstract class ConfigureTpa {
	/**
	 * Access to message keys
	 */
	protected static final ParameterResourceBundle b = ParameterResourceBundle.getBundle("de.cynotia.plugins.tpa.messages");
	
	////
	// Document types
	/**
	 * Document type for all included action word libraries
	 */
	protected IDocumentType awlib = null;
	/**
	 * Parameters 
	 */
	protected IDocumentType param = null;
	/**
	 * Web-TPA documents
	 */
	protected IDocumentType webtpa = null;
	/**
	 * Test Data Container
	 */
	protected IDocumentType pack = null;
	/**
	 * TPA (results)
	 */
	protected IDocumentType tpa = null;
	/**
	 * Test Procedures
	 */
	protected IDocumentType procedures = null;
	/**
	 * Word documents 
	 */
	protected IDocumentType word = null;
	/**
	 * Excel documents
	 */
	protected IDocumentType excel = null;
	/**
	 * Text files
	 */
	protected IDocumentType text = null;
	/**
	 * Scripts 
	 */
	protected IDocumentType script = null;
	/**
	 * Remote configuration documents
	 */
	protected IDocumentType remote = null;
	
	/**
	 * Further document types without a description of their own; protected like the others so
	 * subclasses can assign and use them.
	 */
	protected IDocumentType maintainjobs = null;
	protected IDocumentType diskchecker = null;
	protected IDocumentType maintainarchives = null;
	
	////
	// Folders
	/**
	 * Documents folder 
	 */
	protected IFolder documentsfolder = null;
	/**
	 * Reports folder
	 */
	protected IFolder reportsfolder = null;
	/**
	 * Test procedures folder 
	 */
	protected IFolder proceduresfolder = null;
	/**
	 * Test system administrative tasks folder
	 */
	protected IFolder admintasksfolder = null;
	/**
	 * Test execution folder
	 */
	protected IFolder taf = null;
	/**
	 * Test system
	 */
	protected IFolder ts = null;
	/**
	 * Action word library
	 */
	protected IFolder awlibfolder = null;
	/**
	 * Scripts
	 */
	protected IFolder scriptfolder = null;
	/**
	 * Remote 
	 */
	protected IFolder remotefolder = null;
	/**
	 * Parameters 
	 */
	protected IFolder parameterfolder = null;
	
	////
	// Groups
	/**
	 * all users who perform tests 
	 */
	protected IGroup tester = null;
	/**
	 * Test designers
	 */
	protected IGroup testspezifikateur = null;
	/**
	 * Test system administrators
	 */
	protected IGroup testsystementwickler = null;
	/**
	 * Report designers
	 */
	protected IGroup berichtsentwickler = null;
	/**
	 * Report protocol users
	 */
	protected IGroup berichte = null;
	/**
	 * Document configurators
	 */
	protected IGroup dokumenteentwickler = null;
	/**
	 * Document users
	 */
	protected IGroup dokumente = null;
	
	/**
	 * Protected document type and folder slots, kept like the fields above so subclasses can
	 * assign and use them.
	 */
	protected IDocumentType bit = null;
	protected IFolder spec = null;
	
	/**
	 * Create a folder object
	 * 
	 * @param parent
	 * @param name
	 * @param ownergroup
	 * @param designgroup
	 * @param fullAccess
	 * @return
	 * @throws InvalidNameException
	 * @throws AccessControlException
	 * @throws RepositoryException
	 * @throws UnknownErrorException
	 * @throws NotFoundException
	 */
	protected IFolder createFolder(IWorkspace workspace, ContainerController controller, IContainer parent, 
			String name, IGroup ownergroup, IGroup designgroup, boolean fullAccess) throws InvalidNameException, 
			AccessControlException, RepositoryException, UnknownErrorException, NotFoundException {
		// Returns the new folder, or on a name clash the folder already at that path, so a
		// repeated call with the same name yields the existing folder instead of failing.
		IFolder f = null;
		try {
			// The description is empty; parent may be the workspace itself, which makes the folder
			// top-level.
			f = controller.createFolder(parent, name, "", "activity");
			// Clearing all three access lists first means only the groups granted below can read,
			// edit or delete the folder.
			f.getAccessControl().clearDeleteAccess();
			f.getAccessControl().clearReadAccess();
			f.getAccessControl().clearEditAccess();
	        f.getAccessControl().addDeleteAccess(ownergroup);
	        f.getAccessControl().addReadAccess(ownergroup);
	        f.getAccessControl().addEditAccess(ownergroup);
	        // A null design group leaves the owner group with sole access; otherwise the design
	        // group can always read and, with fullAccess, also edit and delete.
	        if (designgroup != null) {
	        	f.getAccessControl().addReadAccess(designgroup);
	        	if (fullAccess) {
			        f.getAccessControl().addDeleteAccess(designgroup);
			        f.getAccessControl().addEditAccess(designgroup);
	        	}
	    	}
	      	// The folder is marked and written only after all access changes, so the stored folder
	      	// carries the final rights.
	      	f.getAccessControl().setSystemElement(true);
			f.write();
		}
		catch (DuplicateNameException dne) {
			// The workspace adds no path prefix, so a top-level folder named Reports is looked up
			// as /Reports, while a child of a folder with path /Test system is looked up as /Test
			// system/Reports; the existing folder's access rights are left as they are.
			String path = parent instanceof IWorkspace ? "" : parent.getPath();			 
			f = workspace.findFolderByPath(path + "/" + name);
		}
		return f;
	}
	
	/**
	 * Create a folder object
	 * 
	 * @param parent
	 * @param name
	 * @param ownergroup
	 * @param designgroup
	 * @return
	 * @throws InvalidNameException
	 * @throws AccessControlException
	 * @throws RepositoryException
	 * @throws UnknownErrorException
	 * @throws NotFoundException
	 */
	protected IFolder createFolder(IWorkspace workspace, ContainerController controller, IContainer parent, 
			String name, IGroup ownergroup, IGroup designgroup) throws InvalidNameException, 
			AccessControlException, RepositoryException, UnknownErrorException, NotFoundException {
		// Two-group variant without full access: the design group, if given, only receives read
		// rights.
		return createFolder(workspace, controller, parent, name, ownergroup, designgroup, false);
	}
	
	/**
	 * Check folder 
	 * 
	 * @param ws
	 * @param oid
	 * @return
	 * @throws RepositoryException
	 */
	protected IFolder checkFolder(IWorkspace ws, String oid) throws RepositoryException {
		// A missing stored OID means the folder was never recorded, so the caller creates it.
		if (oid == null)  {
			return null;
		}
		try {
			return ws.findFolder(oid);
		}
		catch (FolderNotFoundException fnfe) {
			return null;
		}
	}
	
	/**
	 * Configure folder structure
	 * 
	 * @param uc
	 * @param values
	 * @param messages
	 */
	protected void configureFolderStructure(UserContext uc, Map values, Vector<String> messages) {
		ContainerController controller = new ContainerController(uc);
		IWorkspace ws = uc.getWorkspace();
		
		// Folder names come from the message bundle, and the duplicate-name lookup in createFolder
		// builds its path from these same names.
		String nameTestExec = b.getString("newworkspace.folder.testexec");
		String nameTestSystem = b.getString("newworkspace.folder.testsystem");
		String nameAwlibs = b.getString("newworkspace.folder.awlibs");
		String nameProcedures = b.getString("newworkspace.folder.procedures");
		String nameScripts = b.getString("newworkspace.folder.scripts");
		String nameRemote = b.getString("newworkspace.folder.remote");
		String nameDocuments = b.getString("newworkspace.folder.documents");
		String nameReports = b.getString("newworkspace.folder.reports");
		String nameParameters = b.getString("newworkspace.folder.parameters");
		String nameAdminTasks = b.getString("newworkspace.folder.admintasks");
		
		try {
			// Folder OIDs persist as properties of the tpa plugin class, which the cast requires
			// to be a SimplePluginImplementation.
			SimplePluginImplementation spi = (SimplePluginImplementation) uc.getPlugin("tpa").getPluginClass();
			
			// getting the last created OIDs of the folders
			documentsfolder = checkFolder(ws, spi.getProperty("tpa.folder.documents.oid"));
			if (documentsfolder == null) {
				documentsfolder = createFolder(ws, controller, ws, nameDocuments, dokumenteentwickler, dokumente);
				spi.setProperty("tpa.folder.documents.oid", documentsfolder.getOID());
			}
				
			reportsfolder = checkFolder(ws, spi.getProperty("tpa.folder.reports.oid"));
			if (reportsfolder == null) {
				// Reports are owned by the report designers and readable by the report users.
				reportsfolder = createFolder(ws, controller, ws, nameReports, berichtsentwickler, berichte);
				spi.setProperty("tpa.folder.reports.oid", reportsfolder.getOID());
			}
				
			taf = checkFolder(ws, spi.getProperty("tpa.folder.execution.oid"));
			if (taf == null) {
				// The execution folder is the only one created with fullAccess: testers may edit
				// and delete in it as well as read.
				taf = createFolder(ws, controller, ws, nameTestExec,
						testsystementwickler, tester, true);
				spi.setProperty("tpa.folder.execution.oid", taf.getOID());
			}
				
			// The test system folder must be resolved before the following folders, since they are
			// all created inside ts.
			ts = checkFolder(ws, spi.getProperty("tpa.folder.testsystem.oid"));
			if (ts == null) {
				// No design group, so only the test system administrators get access.
				ts = createFolder(ws, controller, ws, nameTestSystem, testsystementwickler, null);
				spi.setProperty("tpa.folder.testsystem.oid", ts.getOID());
			}
				
			awlibfolder = checkFolder(ws, spi.getProperty("tpa.folder.actionwordlibraries.oid"));
			if (awlibfolder == null) {
				awlibfolder = createFolder(ws, controller, ts, nameAwlibs, testsystementwickler, null);
				spi.setProperty("tpa.folder.actionwordlibraries.oid", awlibfolder.getOID());
			}
				
			proceduresfolder = checkFolder(ws, spi.getProperty("tpa.folder.procedures.oid"));
			if (proceduresfolder == null) {			
				proceduresfolder = createFolder(ws, controller, ts, nameProcedures, testsystementwickler, null);
				spi.setProperty("tpa.folder.procedures.oid", proceduresfolder.getOID());
			}	
				
			parameterfolder = checkFolder(ws, spi.getProperty("tpa.folder.parameters.oid"));
			if (parameterfolder == null) {
				parameterfolder = createFolder(ws, controller, ts, nameParameters, testsystementwickler, null);
				spi.setProperty("tpa.folder.parameters.oid", parameterfolder.getOID());
			}
				
			scriptfolder = checkFolder(ws, spi.getProperty("tpa.folder.scripts.oid"));
			if (scriptfolder == null) {
				scriptfolder = createFolder(ws, controller, ts, nameScripts, testsystementwickler, null);
				spi.setProperty("tpa.folder.scripts.oid", scriptfolder.getOID());
			}
				
			remotefolder = checkFolder(ws, spi.getProperty("tpa.folder.remote.oid"));
			if (remotefolder == null) {
				remotefolder = createFolder(ws, controller, ts, nameRemote, testsystementwickler, null);
				spi.setProperty("tpa.folder.remote.oid", remotefolder.getOID());
			}
				
			admintasksfolder = checkFolder(ws, spi.getProperty("tpa.folder.administrativetasks.oid"));
			if (admintasksfolder == null) {
				admintasksfolder = createFolder(ws, controller, ts, nameAdminTasks, testsystementwickler, null);
				spi.setProperty("tpa.folder.administrativetasks.oid", admintasksfolder.getOID());
			}
		}
		catch (Exception e) {
			// Concatenating with "" turns a null localized message into the text null before it is
			// placed in the argument array.
			messages.add(b.getString("newworkspace.error.workspaceinit", new String[] {e.getClass().getName(), "" + e.getLocalizedMessage()}));
		}
	}
	
	/**
	 * Get string value 
	 * 
	 * @param values
	 * @param key
	 * @return
	 */
	protected String getStringValue(Map values, String key) {
		// values is expected to be a request parameter map, where each key maps to a String array;
		// only the first value is returned, and a missing key yields null.
		if (values.get(key) != null) {
			return ((String[]) values.get(key))[0];
		}
		return null;
	}

	/**
	 * Get a string value - never returns null
	 * 
	 * @param values
	 * @param key
	 * @return
	 */
	protected String getStringValueNotNull(Map values, String key) {
		String result = getStringValue(values, key);
		// Example: a missing "edit" parameter gives "", so callers can compare the result without
		// a null check.
		return result == null ? "" : result;
	}
	
	/**
	 * Configure groups in Webline
	 * 
	 * @param uc
	 */
	protected void configureGroups(UserContext uc) {	
		// Access changes made to the workspace here are not written by this method; configure()
		// writes the workspace after the folder structure step.
		IUserDatabase userdatabase = uc.getServer().getUserdatabase();
		IWorkspace workspace = uc.getWorkspace();
		
		// A group named after the workspace is created if absent and receives read, edit and
		// delete rights on the workspace.
		IGroup group  = userdatabase.findGroup(workspace.getName());
		if (group == null) {
			group = userdatabase.createGroup(workspace.getName(), "Access Workspace " + workspace.getName());
		}
		// Skips the grants if neither the lookup nor the creation produced a group.
		if (group != null) {
			// Grant the workspace group full access to the workspace
			workspace.getAccessControl().addDeleteAccess(group);
			workspace.getAccessControl().addEditAccess(group);
			workspace.getAccessControl().addReadAccess(group);	
		}

		// The "webline" group is only granted access when it already exists; it is never created
		// here.
		group = userdatabase.findGroup("webline");
		if (group != null) {
			// Control access for Webline administrators
			workspace.getAccessControl().addDeleteAccess(group);
			workspace.getAccessControl().addEditAccess(group);
			workspace.getAccessControl().addReadAccess(group);	
		}
   			
		// Each role group is looked up by its localized name and created with a localized
		// description if missing; the results stay in fields for configureFolderStructure.
		this.testspezifikateur = userdatabase.findGroup(b.getString("groups.testdesigner"));
		if (testspezifikateur == null) {
			testspezifikateur = userdatabase.createGroup(b.getString("groups.testdesigner"),
					b.getString("groups.testdesigner.descr"));
		}
		testsystementwickler = userdatabase.findGroup(b.getString("groups.tsadministrator"));
		if (testsystementwickler == null) {
			testsystementwickler = userdatabase.createGroup(b.getString("groups.tsadministrator"),
					b.getString("groups.tsadministrator.descr"));
		}
		tester = userdatabase.findGroup(b.getString("groups.tester"));
		if (tester == null) {
			tester = userdatabase.createGroup(b.getString("groups.tester"),
					b.getString("groups.tester.descr"));
		}
		berichtsentwickler = userdatabase.findGroup(b.getString("groups.reportadministrator"));
		if (berichtsentwickler == null) {
			berichtsentwickler = userdatabase.createGroup(b.getString("groups.reportadministrator"),
					b.getString("groups.reportadministrator.descr"));
		}
		berichte = userdatabase.findGroup(b.getString("groups.reports"));
		if (berichte == null) {
			berichte = userdatabase.createGroup(b.getString("groups.reports"),
					b.getString("groups.reports.descr"));
		}
		dokumenteentwickler = userdatabase.findGroup(b.getString("groups.docadministrator"));
		if (dokumenteentwickler == null) {
			dokumenteentwickler = userdatabase.createGroup(b.getString("groups.docadministrator"),
					b.getString("groups.docadministrator.descr"));
		}
		dokumente = userdatabase.findGroup(b.getString("groups.documents"));
		if (dokumente == null) {
			dokumente = userdatabase.createGroup(b.getString("groups.documents"),
					b.getString("groups.documents.descr"));
		}	
	}
	
	/**
	 * Configure external types 
	 * 
	 * @param uc
	 * @param values
	 * @param messages
	 */
	public void configureExternal(UserContext uc, Map values, Vector<String> messages) {
		// Settings written in this method go to the external plugin, not to the tpa plugin.
		ExternalPlugin spi = (ExternalPlugin) uc.getPlugin("external").getPluginClass();
		
		String e = getStringValue(values, "editor");
		String w = getStringValue(values, "word");
		String x = getStringValue(values, "excel");
		// t reads the same "editor" parameter as e, so the text type receives the editor path.
		String t = getStringValue(values, "editor");
		String p = getStringValue(values, "powerpnt");
		String o = getStringValue(values, "officeversion");
	    
		String s = null;
		try {			
			// All five office flags are removed first so that at most one remains; the chosen
			// officeversion value itself becomes the property name, e.g. office2010 yields
			// office2010=true.
			spi.removeProperty("office97");
			spi.removeProperty("office2000");
			spi.removeProperty("officeXP");
			spi.removeProperty("office2003");
			spi.removeProperty("office2010");
			if (o != null && o.length() > 0) {
				spi.setProperty(o, "true");
			}
			// Each editor block keys its settings by a localized document type name: for a name N
			// and editor path E it stores N.path=E and N.file with the extension, here xml.
			if (e != null && e.length() > 0) {
				s = b.getString("newworkspace.doctype.actionwordlibrary.name");
				spi.setProperty(s + ".path", e);
				spi.setProperty(s + ".file", "xml");
			}
			if (e != null && e.length() > 0) {
				s = b.getString("newworkspace.doctype.scripts.name");
				spi.setProperty(s + ".path", e);
				spi.setProperty(s + ".file", "txt");
			}
			if (e != null && e.length() > 0) {
				s = b.getString("newworkspace.doctype.remote.name");
				spi.setProperty(s + ".path", e);
				spi.setProperty(s + ".file", "xml");
			}
			if (e != null && e.length() > 0) {
				s = b.getString("newworkspace.doctype.procedures.name");
				spi.setProperty(s + ".path", e);
				spi.setProperty(s + ".file", "xml");
			}
			if (e != null && e.length() > 0) {
				s = b.getString("newworkspace.doctype.parameters.name");
				spi.setProperty(s + ".path", e);
				spi.setProperty(s + ".file", "properties");
			}
			if (w != null && w.length() > 0) {
				spi.setProperty("word.path", w);
				// The comparison ignores case: OFFICE2010 gives docx, while any other or missing
				// version gives doc.
				if (o != null && o.equalsIgnoreCase("office2010")) {
					spi.setProperty("word.file", "docx");
				}
				else {
					spi.setProperty("word.file", "doc");
				}
			}
			if (x != null && x.length() > 0) {
				spi.setProperty("excel.path", x);
				if (o != null && o.equalsIgnoreCase("office2010")) {
					spi.setProperty("excel.file", "xlsx");
				}
				else {
					spi.setProperty("excel.file", "xls");
				}
			}
			if (p != null && p.length() > 0) {
				spi.setProperty("powerpoint.path", p);
			}
			// The PowerPoint extension is stored even when no PowerPoint path was given.
			if (o != null && o.equalsIgnoreCase("office2010")) {
				spi.setProperty("powerpoint.file", "pptx");
			}
			else {
				spi.setProperty("powerpoint.file", "ppt");
			}
			if (t != null && t.length() > 0) {
				spi.setProperty("text.path", t);
				spi.setProperty("text.file", "txt");
			}
		}
		catch (Exception ex) {
			// Settings made before the failure stay in place; only the error is reported.
			messages.add(b.getString("newworkspace.error.externalinit", new String[]{ex.getClass().getName(), "" + ex.getLocalizedMessage()}));
		}
	}
	
	/**
	 * Configure TPA
	 * 
	 * @param uc
	 * @param values
	 * @param messages
	 */
	public void configureTPA(UserContext uc, Map values, Vector<String> messages) {
		IWorkspace ws = null;
		try {
			ws = uc.getWorkspace();
			
			SimplePluginImplementation spi = (SimplePluginImplementation) uc.getPlugin("tpa").getPluginClass();
			
			String archive = getStringValue(values, "archiveroot");
			String ticketarchive = getStringValue(values, "archiverootclient");
			String editor = getStringValue(values, "editor");
			String system = getStringValue(values, "system");
			
			// The system value is stored even when empty, whereas the other values need at least
			// one character.
			if (system != null) {
				spi.setProperty("tpa.tmsystem", system);
			}
			if (archive != null && archive.length() > 0) {
				// The raw archive value is stored as the setting, while the directory is created
				// at the path returned by ws.replaceProperties; mkdirs also creates missing parent
				// directories.
				spi.setProperty("tpa.archive", archive);
				archive = ws.replaceProperties(archive);
				new File(archive).mkdirs();
			}
			if (ticketarchive != null && ticketarchive.length() > 0) {
				spi.setProperty("tpa.clientarchive", ticketarchive);
			}
			if (editor != null && editor.length() > 0) {
				spi.setProperty("tpa.editor", editor);
			}
		}
		catch (Exception e) {
			// configuration errors are ignored here
		}
	}
	
	/**
	 * Configure document types using sub classes
	 * 
	 * @param uc
	 * @param values
	 * @param messages
	 */
	public void configureDocumentTypes(UserContext uc, Map values, Vector<String> messages) {
		// Delegates to the subclass implementation of configureTpaDocumentTypes.
		configureTpaDocumentTypes(uc, values, messages);
	}
	
	////
	// Main methods
	/**
	 * Configure reporting document types 
	 * 
	 * @param uc 
	 * @param values
	 * @param messages
	 */
	public abstract void configureReportingDocumentTypes(UserContext uc, Map values, Vector<String> messages);	

	/**
	 * Configure TPA related document types  
	 * 
	 * @param uc 
	 * @param values
	 * @param messages
	 */
	public abstract void configureTpaDocumentTypes(UserContext uc, Map values, Vector<String> messages);
	
	/**
	 * Configure menu 
	 * 
	 * @param uc
	 * @param request
	 * @param messages
	 */
	protected abstract void configureMenues(UserContext uc, HttpServletRequest request, Vector<String> messages);
	
	/**
	 * Locate samples 
	 * 
	 * @param uc
	 * @param values
	 * @param messages
	 * @return Root directory for samples  
	 */
	protected File getSamplesRoot(UserContext uc, Map values, Vector<String> messages) {
		IWorkspace ws = uc.getWorkspace();
		File effectiveRootSamples = ws.getPluginRoot();
		// Samples lie in tpa/samples below the workspace plugin root.
		return new File(effectiveRootSamples, "tpa/samples");
	}
	
	/**
	 * Configure test management system specific elements 
	 * 
	 * @param uc
	 * @param values
	 * @param messages
	 */
	protected void configureSpecific(UserContext uc, Map values, Vector<String> messages) {}
	
	/**
	 * Configure common elements and branch to specific configurators 
	 * 
	 * @param uc
	 * @param request
	 * @return
	 */
	public Vector<String> configure(UserContext uc, HttpServletRequest request) {
		Logger.getLogger("de.cynotia.webline").info("Configure new TPA workspace ...");
		// The raw parameter map of the request, passed to every step and read through
		// getStringValue.
		Map values = request.getParameterMap();
		Vector<String> messages = new Vector();
		
		Logger.getLogger("de.cynotia.webline").info("\t... configure groups");
		// Must run before configureFolderStructure, which passes the group fields set here as
		// folder owners and readers.
		configureGroups(uc);
		
		Logger.getLogger("de.cynotia.webline").info("\t... configure plugins");
		configurePlugins(uc.getWorkspace(), messages);
		
		Logger.getLogger("de.cynotia.webline").info("\t... configure TPA");
		configureTPA(uc, values, messages);
		
		// Hook for management-system specific settings; the default implementation does nothing.
		configureSpecific(uc, values, messages);
		
		Logger.getLogger("de.cynotia.webline").info("\t... configure external");
		configureExternal(uc, values, messages);

		Logger.getLogger("de.cynotia.webline").info("\t... configure documents");
		configureDocumentTypes(uc, values, messages);
		
		Logger.getLogger("de.cynotia.webline").info("\t... configure repository");
		configureFolderStructure(uc, values, messages);
		
		// set exclude tasks property (activate protocol)
		IWorkspace workspace = uc.getWorkspace();
		// set the default exclude lists for protocol in workspace settings 
		workspace.setProperty("protocol.exclude.tasks", 
				"*property*;*macrodef*;*actionword*");
		workspace.setProperty("protocol.exclude.targets", 
				"");
		try {
			// This write also persists the workspace access grants added by configureGroups; a
			// failure is swallowed and not reported in messages.
			workspace.write();
		}
		catch(Exception e) {
			// writing workspace failed; not a problem
		}
		
		// Only an "edit" parameter equal to true in any letter case re-configures an existing
		// workspace; a missing or different value builds a template.
		if (getStringValueNotNull(values, "edit").equalsIgnoreCase("true")) {
			// this is an existing workspace, which we must not override
			Logger.getLogger("de.cynotia.webline").info("\t... re-configure workspace");
			configureWorkspace(uc, request, messages);
		}
		else {
			Logger.getLogger("de.cynotia.webline").info("\t... configure template");
			// The vector returned by configureTemplate is not used; its messages arrive through
			// the shared vector passed in.
			configureTemplate(uc, request, messages);
		}
			
		// Holds the messages of all steps; an empty vector means no step added a message.
		return messages;
	}
	
	/**
	 * Retrieve servlet parameter 
	 * 
	 * @param req
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	public static String getServletParameter(HttpServletRequest req, String key, String defaultValue){
		// Despite taking a request, the value comes from the servlet context init parameters, not
		// the request parameters; a null request or a null or empty key returns defaultValue.
		String result = defaultValue;
		if (req != null) {
			if (key != null && !key.isEmpty()) {
				return getServletContextParameter(req.getServletContext(), key, defaultValue);
			} 
		}
		return result;
	}
	
	/**
	 * Retrieve context parameter 
	 * 
	 * @param ctx
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	public static String getServletContextParameter(ServletContext ctx, String key, String defaultValue) {
		String result = defaultValue;
		if (ctx != null) {
			// An absent init parameter falls back to defaultValue, as does a null context.
			result = ctx.getInitParameter(key);
			if (result == null) {
				result = defaultValue;
			}
		}
		return result;
	}

	/**
	 * Configure workspace template 
	 * 
	 * @param uc
	 * @param request
	 * @param messages
	 * @return
	 */
	protected abstract Vector<String> configureTemplate(UserContext uc, HttpServletRequest request, Vector<String> messages);
		
	/**
	 * Configure workspace 
	 * 
	 * @param uc
	 * @param request
	 * @param messages
	 */
	protected abstract void configureWorkspace(UserContext uc, HttpServletRequest request, Vector<String> messages);

	/**
	 * Configure plugins 
	 *  
	 * @param workspace
	 * @param messages
	 */
	protected abstract void configurePlugins(IWorkspace workspace, Vector<String> messages);
}
