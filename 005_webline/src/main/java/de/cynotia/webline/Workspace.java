/*
 * Represents one workspace: it resolves folders, items and document types through the server's
 * repository, turns workspace directories and URLs into ${...} placeholders and back, and keeps
 * in-memory plugin activations, string properties, lock entries and scheduled items. Document
 * types are loaded lazily into a cache keyed by OID. When templates are enabled, every listing
 * also merges in the types of the server's template workspace. Disk roots and virtual URLs are
 * named after the workspace name for a template workspace and after its OID otherwise. Instances
 * come from the createNewInstance factories, which set the server, the self-reference and a fresh
 * scheduler.
 */
package de.cynotia.webline;

import de.cynotia.webline.repository.PluginNotFoundException;
import de.cynotia.webline.repository.RepositoryException;
import de.cynotia.webline.userdb.IGroup;
import de.cynotia.webline.userdb.IUser;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.UUID;
import java.util.Vector;

import org.w3c.dom.Document;

public class Workspace extends Container implements IWorkspace {

	/**
	 * Created by both factories; initSchedules hands the active schedules to it.
	 */
	IScheduler scheduler = null;	
		
	/**
	 * Switches roots and virtual paths from OID to name, and is copied onto each document type
	 * loaded into the cache.
	 */
	boolean templateWorkspace = false;
	IServer sv = null;
	/**
	 * Backs the string, boolean and int property accessors; all values are stored as strings.
	 */
	Hashtable<String, String> wsProperties = new Hashtable<String, String>();
	/**
	 * Plugin names with no duplicates, kept unique by the contains check in activatePlugin.
	 */
	Vector<String> activePluginNames = new Vector<String>();	
	/**
	 * This workspace's own document types by OID. Null means not loaded yet, and setUseTemplates
	 * resets it to null so the next access reloads it.
	 */
	Hashtable<String, IDocumentType> documentTypes = null;
	/**
	 * Lock entries by object OID, read by isLocked and getLockedBy and cleared by unlock.
	 */
	Hashtable<String, LockObject> lockedObjects = new Hashtable<String, LockObject>();
	/**
	 * Scheduled items keyed by the OID of the item they belong to.
	 */
	Hashtable<String, IScheduledItem> scheduledItems = new Hashtable<String, IScheduledItem>();
	
	/**
	 * When true on a non-template workspace, documenttypes also lists the template workspace's
	 * types.
	 */
	private boolean useTemplates = false;


	/**
	 * Builds a workspace with the OID it gets on construction; a null parentOID is replaced by
	 * that OID, so the workspace becomes its own parent.
	 */
	public static Workspace createNewInstance(IServer sv, String parentOID){
		Workspace ws = new Workspace();
		ws.sv = sv;
		ws.ws = ws;
		ws.parentOID=(parentOID==null)?ws.getOID():parentOID;
		ws.scheduler = new Scheduler();
		return ws; 
	}

	/**
	 * The oid string must be in UUID form, or UUID.fromString throws IllegalArgumentException.
	 */
	public static Workspace createNewInstance(IServer sv, String parentOID, String oid){
		Workspace ws = new Workspace();
		ws.sv = sv;
		ws.ws = ws;
		// The parent default is taken before the OID is overwritten below, so a null parentOID
		// yields the generated OID, not the given one.
		ws.parentOID=(parentOID==null)?ws.getOID():parentOID;
		ws.oid=UUID.fromString(oid); 
		
		ws.scheduler = new Scheduler();
		return ws; 
	}
	
//-----------------------------------------------------------------------------------------
	class LockObject{
		IBase object;
		IUser user;
	}

	/**
	 * Root of the folder tree; findFolderByPath starts its walk from this workspace.
	 */
	public String getPath(){ 
		return "/";
	}
	
	public IServer getServer() {
		return sv;
	}

	public IWorkspace getWorkspace() {
		return this;
	}

	/**
	 * The existence check turns a missing OID into FolderNotFoundException; errors while loading
	 * still propagate as RepositoryException.
	 */
	public IFolder findFolder(String oid) throws FolderNotFoundException, RepositoryException {
		if (! getServer().getRepository().exists(this, oid))
			throw new FolderNotFoundException();
		IFolder r = null;
		if (r == null) {
	            r = getServer().getRepository().loadFolder(this, oid);
		}
		
		return r;
	}

	/**
	 * Unlike findFolder, a RepositoryException while loading becomes ItemNotFoundException, so
	 * only the existence check can raise RepositoryException.
	 */
	public IItem findItem(String oid) throws ItemNotFoundException, RepositoryException {
		if (! getServer().getRepository().exists(this, oid))
			throw new ItemNotFoundException();
		IItem r = null;
		if (r == null) try{
	            r = getServer().getRepository().loadItem(this, oid);
		} catch (RepositoryException e) {
			throw new ItemNotFoundException();
		}
		
		return r;
	}

	/**
	 * Linear scan of the scheduled items by item OID; returns null when none matches.
	 */
	public IScheduledItem findScheduledItem(String oid){
		Iterator<IScheduledItem> it = scheduleditems(); 
		while(it.hasNext()){
			IScheduledItem i = it.next();
			if ( i.getItemOID().equals(oid)) return i;
			
		}
		return null;
	}
	
	/**
	 * Persists the workspace as a whole; createDocumentType relies on this to store a new type.
	 */
	public void write() throws RepositoryException {       
		getServer().getRepository().saveWorkspace(this);
	}

	/**
	 * The repository entry is deleted first; if that throws, the server keeps the workspace.
	 */
	public void delete() throws RepositoryException, AccessControlException {
		getServer().getRepository().deleteWorkspace(this);	
		
		getServer().deleteWorkspace(this);
	}

	//-------------------- Dokumenttypen -----------------------------------------
	public Iterator<IDocumentType> documenttypes() throws RepositoryException {
		// Loaded once; each type gets this workspace's template flag.
		if (documentTypes== null){
			documentTypes= new Hashtable<String, IDocumentType>();
		
			for (IDocumentType dt : getServer().getRepository().loadDocumentTypes(this)) {
				dt.setTemplate(this.isTemplateWorkspace());
				documentTypes.put (dt.getOID(), dt);
			}
		}
		
		// The result is sorted by name, then OID. Appending the OID keeps two types with the same
		// name apart, e.g. "Report"+oid1 and "Report"+oid2 are both kept.
		TreeMap<String, IDocumentType> docs= new TreeMap<String, IDocumentType>();
		for (IDocumentType dt :documentTypes.values() ){
			docs.put(dt.getName()+dt.getOID(), dt);
		}
	
		// Template types use the same key scheme. Errors from the template workspace are printed,
		// and the local types are then returned on their own.
		if (this.isUseTemplates() && !this.isTemplateWorkspace()) {
			try {
				Iterator<IDocumentType> templateTypes = getTemplateWorkspace().documenttypes();
				while (templateTypes.hasNext()) {
					IDocumentType documentType = templateTypes.next();
					docs.put(documentType.getName()+documentType.getOID() , documentType);
				}					
			} catch (RepositoryException e) {
				e.printStackTrace();
			} catch (AccessControlException e) {
				e.printStackTrace();
			} catch (UnknownErrorException e) {
				e.printStackTrace();
			}			
		}
		// The iterator runs over a fresh TreeMap, so later changes to the cache do not affect it.
		return docs.values().iterator();
	}
	
	/**
	 * Loads the cache first; putting into a null table would throw NullPointerException.
	 */
	public void addDocumentType(IDocumentType dt) throws RepositoryException{
		if (documentTypes == null)
			documenttypes();
		documentTypes.put (dt.getOID(), dt);
	}

	/**
	 * The new type is cached first, and write then persists it with the workspace.
	 */
	public IDocumentType createDocumentType() throws RepositoryException{
		if (documentTypes == null)
			documenttypes();
		IDocumentType dt = DocumentType.createNewInstance(this);
		documentTypes.put(dt.getOID(), dt);
		write();
		return dt;
	}

	/**
	 * Searches the merged listing, so with templates enabled the OID of a template type is found
	 * as well.
	 */
	public IDocumentType findDocumentType(String oid) throws RepositoryException, DocumentTypeNotFoundException {
	
		Iterator<IDocumentType> dti= documenttypes();
		while (dti.hasNext()){
			IDocumentType dt= dti.next();
			if (dt.getOID().equals (oid) )
				return dt;
		}
		throw new DocumentTypeNotFoundException();
	}

	/**
	 * When several types share a name, the first in name-then-OID order is returned.
	 */
	public IDocumentType findDocumentTypeByName(String name) throws RepositoryException, DocumentTypeNotFoundException {
		
		Iterator<IDocumentType> dti= documenttypes();
		while (dti.hasNext()){
			IDocumentType dt= dti.next();
			if (dt.getName ().equals (name) )
				return dt;
		}
		throw new DocumentTypeNotFoundException();
	}

	//---------------------------------------------------------------------------------
	public String replaceProperties(String msg){
		// Expands ${...} placeholders into URLs under the server context and into absolute
		// directories; e.g. with context "app", ${plugins} becomes "/app/plugins". Each ${url.*}
		// key yields the same string as its plain counterpart.
		String context=getServer().getContext();
		// Directory values pass through prepareReplacement because replaceAll treats backslash and
		// $ in a replacement string specially; the ${share} value doubles its backslashes inline
		// instead.
		String out = msg
			.replaceAll("\\$\\{project\\}", getVirtualWorkspaceRoot())
			.replaceAll("\\$\\{url.project\\}", getVirtualWorkspaceRoot())
			.replaceAll("\\$\\{reports\\}", getVirtualReportsRoot())
			.replaceAll("\\$\\{url.reports\\}", getVirtualReportsRoot())
			.replaceAll("\\$\\{share\\}", getVirtualSharedRoot().replaceAll("\\\\","\\\\\\\\"))
			.replaceAll("\\$\\{url.share\\}", getVirtualSharedRoot())
			.replaceAll("\\$\\{plugins\\}", "/"+context+"/plugins")
			.replaceAll("\\$\\{url.plugins\\}", "/"+context+"/plugins")
			.replaceAll("\\$\\{url.templates\\}", "/"+context+"/repository/reports/templates")
			.replaceAll("\\$\\{templates\\}", "/"+context+"/repository/reports/templates")

			.replaceAll("\\$\\{dir.plugins\\}", prepareReplacement(getPluginRoot().getAbsolutePath()))
			.replaceAll("\\$\\{dir.reports\\}",prepareReplacement(getReportsRoot().getAbsolutePath()))
			.replaceAll("\\$\\{dir.reports.share\\}", prepareReplacement(getClientReportsDirectory()+""))
			.replaceAll("\\$\\{dir.project\\}", prepareReplacement(getWorkspaceRoot().getAbsolutePath()))
			.replaceAll("\\$\\{dir.workspace\\}", prepareReplacement(getWorkspaceRoot().getAbsolutePath()))
			.replaceAll("\\$\\{dir.share\\}", prepareReplacement(getSharedRoot().getAbsolutePath()))
			.replaceAll("\\$\\{dir.share.share\\}", prepareReplacement(getClientSharedDirectory()+""))
			.replaceAll("\\$\\{dir.templates\\}", prepareReplacement(getTemplatesRoot().getAbsolutePath()))
			.replaceAll("\\$\\{workspace.name\\}", prepareReplacement(getName()))
			.replaceAll("\\$\\{workspace.oid\\}", prepareReplacement(getOID()));

		return out;

	}
	
		
	/**
	 * Escapes a literal for use as a replaceAll replacement. Backslashes are doubled before each $
	 * gets its backslash, e.g. C:\a$b becomes C:\\a\$b; the reverse order would double the added
	 * backslash.
	 */
	private String prepareReplacement(String input){
		return input.replaceAll("\\\\","\\\\\\\\" ).replaceAll("\\$","\\\\\\$" );		
	}
	public String normalizeMessage(String msg){
		String pluginsdir = getPluginRoot().getAbsolutePath().replaceAll("\\\\","/" );
		
		String reportsdir = getReportsRoot().getAbsolutePath().replaceAll("\\\\","/" );
		String clientreportsdir = getClientReportsDirectory().getAbsolutePath().replaceAll("\\\\","/" );
		String sharereportsdir = getClientReportsDirectory().getAbsolutePath().replaceAll("\\\\","/" );

		String sharesdir = getSharedRoot().getAbsolutePath().replaceAll("\\\\","/" );
		String clientsharesdir =  getClientSharedDirectory().getAbsolutePath().replaceAll("\\\\","/" );
		String projectdir = getWorkspaceRoot().getAbsolutePath().replaceAll("\\\\","/" );
		
		String templatesdir = getTemplatesRoot().getAbsolutePath().replaceAll("\\\\","/" );
		
		// This reverses replaceProperties for directory placeholders. The directory strings are
		// used as regex patterns unquoted, so regex characters in a path are interpreted. The
		// order matters because a longer path that starts with an earlier one is already partly
		// replaced. Backslashes are turned into "/" first, so native Windows paths match too.
		String out = msg.replace("\\", "/" )
			.replaceAll(pluginsdir, "\\$\\{dir.plugins\\}")
			.replaceAll(reportsdir,"\\$\\{dir.reports\\}")
			.replaceAll(clientreportsdir,"\\$\\{dir.reports.share\\}")
			.replaceAll(sharereportsdir,"\\$\\{dir.reports\\}")
			.replaceAll(sharesdir,"\\$\\{dir.share\\}")
			.replaceAll(clientsharesdir,"\\$\\{dir.share.share\\}")
			.replaceAll(projectdir, "\\$\\{dir.project\\}")
			.replaceAll(templatesdir, "\\$\\{dir.templates\\}")
			.replace("\\", "/" );
            
		return out;
			
	}
	
	/**
	 * Plugin, application and templates roots are shared by all workspaces and come straight from
	 * the server.
	 */
	public File getPluginRoot() {
		return getServer().getPluginRoot();
	}
	public File getApplicationRoot() {
		return getServer().getApplicationRoot();
	}
	public File getTemplatesRoot() {
		return getServer().getTemplatesRoot();
	}
 	
	/**
	 * A template workspace's directory is named after the workspace and any other after its OID;
	 * getWorkspaceRoot and getSharedRoot follow the same rule under their own server roots.
	 */
	public File getReportsRoot() {
		File pr=getServer().getReportsRoot();
		if (isTemplateWorkspace())
			return new File(pr, getName() );
		else 
			return new File(pr, getOID() );
	}
	public File getWorkspaceRoot() {
		File pr=getServer().getProjectRoot();
		if (isTemplateWorkspace())
			return new File(pr, getName() );
		else 
			return new File(pr, getOID() );
	}

	
		
	/**
	 * Here the choice depends on the name "templates", compared ignoring case, rather than on the
	 * template flag.
	 */
	public File getConfigRoot() {
		File cr = getServer().getConfigDirectory();
		File f = null;
		if (this.getName().equalsIgnoreCase("templates")) {
			f = new File(cr,	"templates");
		} else {
			f = new File(cr,	this.getOID());
		}
		// Canonicalising resolves "." and ".." segments; on IOException the plain path is kept.
		try {
			String fn = f.getCanonicalPath();
			f = new File(fn);
		} catch (IOException exc){
			// keep the non-canonical path
		}
		return f;
	}
	
	/**
	 * Unlike the roots above, this directory and the client reports directory always use the OID,
	 * even for a template workspace.
	 */
	public File getClientSharedDirectory(){
		return new File(getServer().getSharedDirectory(), getOID());
	}

	public File getClientReportsDirectory(){
		return new File(getServer().getSharedReportsDirectory(), getOID());
	}	
	
	/**
	 * Not per workspace: the same server directory is returned for every workspace.
	 */
	public File getClientTemplatesDirectory(){
		File f = getServer().getSharedTemplatesDirectory();
		return f;
	}
	
	/**
	 * Folders are tried first. If findFolder throws NotFoundException or RepositoryException, the
	 * OID is looked up as an item, and any exception from that lookup propagates.
	 */
	public IBaseAccessControl findObject(String oid) throws NotFoundException, RepositoryException  {
		try {
			IFolder result =  findFolder(oid);
			if (result == null) {
				return findItem(oid);
			} else {
				return result;
			}
			
		} catch (NotFoundException e) {
			return findItem(oid);
		} catch (RepositoryException e) {
			return findItem(oid);
		}
			
	}


	/**
	 * Returns an iterator over a copy, so plugintasks can deactivate plugins during its loop
	 * without a ConcurrentModificationException.
	 */
	public Iterator<String> activeplugins() {
		Vector<String> cloned = (Vector<String>) activePluginNames.clone();
		return cloned.iterator();
	}

	public void activatePlugin(String plugin) {
		if (!activePluginNames.contains(plugin)) 
			activePluginNames.add(plugin);	
	}

	public void deactivatePlugin(String plugin) {
		if (activePluginNames.contains(plugin)) 
			activePluginNames.remove (plugin);	
	}

	public boolean isActivePlugin(String plugin) {
		return activePluginNames.contains(plugin);
	}

	/**
	 * The type is built first so that its OID, possibly newly generated, is written into the XML
	 * before the repository stores it; the cache add then makes it visible to documenttypes.
	 */
	public IDocumentType addDocumentTypeFromXML(Document d, boolean generateOID) throws InvalidDocumentTypeException, RepositoryException {
		
		IDocumentType dt = DocumentType.createInstanceFromXML(this, d.getDocumentElement(), generateOID);
		d.getDocumentElement().setAttribute("oid", dt.getOID()); //ggf. neue OID in Doc einfügen
		
		getServer().getRepository().addDocumentTypeFromXML(this, d);
		addDocumentType(dt);
		
		return dt;
	}
	
	/**
	 * Same flow against the template workspace; the template flag makes deleteDocumentType route
	 * this type back there.
	 */
	public IDocumentType addTemplateDocumentTypeFromXML(Document d, boolean generateOID) throws InvalidDocumentTypeException, RepositoryException, AccessControlException, UnknownErrorException {
		
		IDocumentType dt = DocumentType.createInstanceFromXML(this.getTemplateWorkspace(), d.getDocumentElement(), generateOID);
		d.getDocumentElement().setAttribute("oid", dt.getOID()); //ggf. neue OID in Doc einfügen
		
		this.getServer().getRepository().addDocumentTypeFromXML(this.getTemplateWorkspace(), d);
		dt.setTemplate(true);
		this.getTemplateWorkspace().addDocumentType(dt);
		
		return dt;
	}	

	/**
	 * Members of the "Administratoren" group and users with maintenance access get the full merged
	 * list. Other users get only types whose accepted groups include one of theirs.
	 */
	public Iterator<IDocumentType> documenttypes(IUser u) throws RepositoryException {
		Iterator<IDocumentType> e = documenttypes();
		if (u.isInGroup(this.getServer().getUserdatabase().findGroup("Administratoren")) || hasMaintenanceAccess(u) ) {
			return e;
		}
		// Keyed by name only, so of two visible types with the same name, the later one in
		// name-then-OID order replaces the earlier.
		SortedMap<String, IDocumentType> retDocumentTypes = new TreeMap<String, IDocumentType>();
		while (e.hasNext()) {
			IDocumentType t = (IDocumentType) e.next();
			Iterator<IGroup> groups = t.getAcceptedGroups();	
			boolean groupgivesaccess = false;
			// Stops at the first accepted group the user belongs to.
			while ( (!groupgivesaccess) && (groups.hasNext()) ) {	
				IGroup g=	groups.next();
				groupgivesaccess = u.isInGroup(g);	
			}	
			if (groupgivesaccess) {
				retDocumentTypes.put(t.getName(), t);
			}
		}
		return retDocumentTypes.values().iterator();
	}

	/**
	 * Drops the type from this cache. A template type in a non-template workspace is then passed
	 * to the template workspace, where access and unknown errors are printed; otherwise the
	 * repository deletes it for this workspace.
	 */
	public void deleteDocumentType(IDocumentType dt) throws RepositoryException {
			documentTypes.remove(dt.getOID());
			if (dt.isTemplate() && ! isTemplateWorkspace()) {
				try {
					getTemplateWorkspace().deleteDocumentType(dt);
				} catch (AccessControlException e) {
					e.printStackTrace();
				} catch (UnknownErrorException e) {
					e.printStackTrace();
				}
			} else {				
				getServer().getRepository().deleteDocumentType(this, dt);
			}		
	}	

	/**
	 * Walks the path from the workspace, one folder per segment, matching trimmed names exactly;
	 * "\/" escapes a slash inside a name. E.g. "/a/b\/c" splits into "", "a", "b__ESC_SLASH__c",
	 * so it finds folder "a" and then its child "b/c".
	 */
	public IFolder findFolderByPath(String path) throws FolderNotFoundException, RepositoryException {
	
		
		
		String tmp = path.replaceAll("\\\\/", "__ESC_SLASH__");
		String[] p= tmp.split("/");

		IContainer current = this;
		boolean found = true;
		// Index 0 is skipped because the leading slash yields an empty first segment; the loop
		// stops at the first segment with no matching folder.
		for (int i = 1; i < p.length && found; i++) {
			String name = p[i].trim().replace("__ESC_SLASH__", "/");
			Iterator<IFolder> f = current.folders();
			IContainer tmpCurrent=null;
			while( f.hasNext() && tmpCurrent== null){
				IFolder currentFolder = f.next();
				if (currentFolder.getName().equals(name)) {
					tmpCurrent = currentFolder;
				}
			}
			found = (tmpCurrent != null);
			current = tmpCurrent;
		}

		// A missing segment leaves current null; otherwise the untrimmed last segment must equal
		// the found folder's name.
		String fname = p[p.length-1].replace("__ESC_SLASH__", "/");
		if (current == null) {
			throw new FolderNotFoundException();
		} else {
			if (! current.getName().equals(fname)) {
				throw new FolderNotFoundException();
			} else {
				return (IFolder) current;
			}
		}

	}


	/**
	 * Builds the parent path from the middle segments and drops empty ones, e.g. "/a//b/x" gives
	 * parent "/a/b" and name "x". Without a parent path the workspace itself is searched. Returns
	 * null when no item has that name.
	 */
	public IItem findItemByPath(String path) throws NotFoundException, RepositoryException {
		
		//	escapes entfernen
		String tmp = path.replaceAll("\\\\/", "__ESC_SLASH__");
		String[] p= tmp.split("/");
		
		String ppath = "";
		for (int i = 1; i < p.length-1 ; i++) {
			if (p[i].trim().length()>0){
				ppath += "/" + p[i];
			}
		}	
		IContainer pr = null;
		if (ppath.length() == 0 ) {
			pr = this;
		} else {
			pr = findFolderByPath(ppath);
		}
		
		IItem ret = null;
		if (pr != null) {
			Iterator<IItem> it = pr.items();
			while (ret==null && it.hasNext()) {
				IItem n = (IItem) it.next();
				String n_ = p[p.length-1].replace("__ESC_SLASH__", "/");
				if (n.getName().equals(n_)) {
					ret = n;
				}
			}
			
		} else {
			throw new ItemNotFoundException();
		}
		return ret;
	}

	public boolean isTemplateWorkspace() {
		return this.templateWorkspace;
	}

	public void setTemplateWorkspace(boolean b) {
		this.templateWorkspace = b;
	}


	/**
	 * Collects the tasks of each active plugin; a plugin the repository cannot find is deactivated
	 * and skipped.
	 */
	public Iterator<IPluginTask> plugintasks() throws RepositoryException {
		Iterator<String> it = activeplugins();
		Vector<IPluginTask> v = new Vector<IPluginTask>();
		IServer sv = getServer();
		while (it.hasNext()) {
			String pname = it.next();	
			
			try {			
				IPlugin pl = sv.getRepository().loadPlugin(sv, pname);
				Iterator<IPluginTask> pt = pl.plugintasks();
				while (pt.hasNext()) {
					IPluginTask t = pt.next();
					v.add(t);
				}
			} catch (PluginNotFoundException e) {
				deactivatePlugin(pname);
			} 
		}
		return v.iterator();
	}

	@Override
	public Iterator<IPluginAssistant> pluginassistants() throws RepositoryException {
		Iterator<String> it = activeplugins();
		Vector<IPluginAssistant> result = new Vector<IPluginAssistant>();
		IServer sv = getServer();
		while (it.hasNext()) {
			String pname = it.next();		
			try {	
				IPlugin pl = sv.getRepository().loadPlugin(sv, pname);
				Iterator<IPluginAssistant> pa = pl.assistants();
				while (pa.hasNext()) {
					IPluginAssistant assistant = (IPluginAssistant) pa.next();
					result.add(assistant);
				}
			} catch (RepositoryException e) {
				// plugins that cannot be loaded are skipped
			}
		}
		return result.iterator(); 
	}                            
                                                             
	/**
	 * E.g. context "app" and OID "x" give "/app/repository/projects/x"; a template workspace uses
	 * its name instead of the OID, and the reports and share variants below differ only in the
	 * middle segment.
	 */
	public String getVirtualWorkspaceRoot() {
		
		String context=getServer().getContext();
		String base="/"+context+"/repository/projects";
		if (isTemplateWorkspace())
			return base+"/"+getName();
		else
			return base+"/"+getOID();
	}
	public String getVirtualReportsRoot() {
		
		String context=getServer().getContext();
		String base="/"+context+"/repository/reports";
		if (isTemplateWorkspace())
			return base+"/"+getName();
		else
			return base+"/"+getOID();
	}
	public String getVirtualSharedRoot() {
		
		String context=getServer().getContext();
		String base="/"+context+"/repository/share";
		if (isTemplateWorkspace())
			return base+"/"+getName();
		else
			return base+"/"+getOID();
	}

	public IWorkspace getTemplateWorkspace() throws AccessControlException, UnknownErrorException {
		return getServer().getTemplateWorkspace();
	}

	public boolean isUseTemplates() {
		return useTemplates;
	}

	/**
	 * Resetting the cache makes the next document type access reload this workspace's types from
	 * the repository.
	 */
	public void setUseTemplates(boolean useTemplates) {
		this.useTemplates = useTemplates;
		documentTypes = null;
	}


	 public void generateReportsDTD() throws Exception {
		 DocumentType.generateDTD(this);
	}
	 
	 
	 public File getSharedRoot(){
		 File file = getServer().getSharedRoot();
		 
		 if (isTemplateWorkspace()){
			 return new File (file, getName() ); 
		 } else {
			 return new File (file, getOID() ); 
		 }
	 }
	 
	 
	 
	 
	 
	 
	public IItem createNewItem(String oid, String itName) {
		return Item.createNewInstance(this, oid, itName);
	}
	/**
	 * Only the workspace and item OID are set; the item is not registered until addScheduledItem.
	 */
	public IScheduledItem createNewScheduledItem(String oid) {
		ScheduledItem item = new ScheduledItem();
		item.setWorkspace(this);
		item.setItemOID(oid);
		return item;
	}
	public IFolder createNewFolder(String oid, String itName) {
		return Folder.createNewInstance(this, oid, itName);		
	}	
	
	
	// locking is not performed
	public void lock(IBase object, IUser user) throws AlreadyLockedException {
	}	
	

	public void unlock(IBase object) {
		if (lockedObjects.containsKey(object.getOID())) {
			lockedObjects.remove(object.getOID());
		}			
	}
	
	
	/**
	 * The user argument is not consulted: any entry for the object's OID counts as locked.
	 */
	public boolean isLocked(IBase object, IUser user){
		LockObject o = lockedObjects.get(object.getOID());
		if (o!=null) return true;
		return false;
	}
	
	public IUser getLockedBy(IBase object) {
		LockObject o = lockedObjects.get(object.getOID());
		if (o != null) {
			return o.user;
		}
		return null;
	}

	
	
	
	// properties	
	public void setProperty(String key, String value){
		wsProperties.put(key, value);
	}

	
	/**
	 * Returns null for an unknown key.
	 */
	public String getProperty(String key){
		return wsProperties.get(key);
	}

	public Iterator<String> properties(){
		return wsProperties.keySet().iterator();
	}


	/**
	 * A missing key gives null, which Boolean.parseBoolean reads as false; only "true", in any
	 * letter case, gives true.
	 */
	public boolean getBooleanProperty(String key) {
		String p = getProperty(key);
		boolean ret = false;
		try {
			ret = Boolean.parseBoolean(p);
		} catch (Exception e) {
			// fall back to false
		}
		return ret;
	}


	public void setBooleanProperty(String key, boolean value) {
		setProperty(key, ""+value);
		
	}


	/**
	 * Integer.MIN_VALUE marks a missing or unparsable value, e.g. a null value or "12a".
	 */
	public int getIntProperty(String key) {
		String p = getProperty(key);
		int ret = Integer.MIN_VALUE;
		try {
			ret = Integer.parseInt(p);
		} catch (Exception e) {
			// fall back to Integer.MIN_VALUE
		}
		return ret;
	}


	public void setIntProperty(String key, int value) {
		setProperty(key, ""+value);
	}

	// scheduled applications

	public IScheduledItem addScheduledItem(IScheduledItem item) {
		// Synchronized so the check and the put happen as one step. An existing entry for the same
		// item OID wins and is returned; for a newly added item, put returns the previous value,
		// null.
		synchronized (scheduledItems) {
			if (scheduledItems.containsKey(item.getItemOID())) {
				return scheduledItems.get(item.getItemOID());
			}
			return scheduledItems.put(item.getItemOID(), item);
		}

	}

	public IScheduledItem removeScheduledItem(IScheduledItem item){
		IScheduledItem oitem = null;
		return scheduledItems.remove(item.getItemOID());
		
	}
	
	/**
	 * Live view of the map: removing through this iterator removes the entry, as initSchedules
	 * does.
	 */
	public Iterator<IScheduledItem> scheduleditems(){
		return scheduledItems.values().iterator();
	}

	/**
	 * Returns the backing map itself, so changes made by callers apply to this workspace.
	 */
	public Map<String, IScheduledItem> getScheduledItems() {
		return scheduledItems;
	} 
	
	
	public IScheduler getScheduler( ) {
		return scheduler;
	}

	/**
	 * Each schedule is cancelled first and only the active ones are handed to the scheduler again.
	 * An item whose schedules throw is removed from the map through the iterator.
	 */
	public void initSchedules(){
		
		Iterator<IScheduledItem> it = scheduleditems();
		while (it.hasNext()) {
			IScheduledItem i =  it.next();
			try {
				Iterator<ISchedule> s = i.schedules();
				while (s.hasNext()) {
					ISchedule schedule = (ISchedule) s.next();
					schedule.cancel();
					if (schedule.getActive() ) {
						scheduler.schedule(schedule);
					}
				}
			} catch (Exception e) {
				it.remove();
			}	
		}
	 
	}



	/**
	 * Cancels and detaches each schedule of the item's entry, then removes the entry; items
	 * without an entry are ignored.
	 */
	public void removeSchedulesForItem(IItem item) {  
		if (scheduledItems.containsKey(item.getOID() )) {
			IScheduledItem si = scheduledItems.get(item.getOID());
			Iterator<ISchedule> it =  si.schedules();
			while (it.hasNext()) {
			   ISchedule schedule =  it.next();
			   schedule.cancel();
			   si.removeSchedule(schedule);
		   }
		   scheduledItems.remove(item.getOID());
		}
		
	}


}
