/*
 * Declares the top-level container of a workspace. Besides folders and items, it manages plugins
 * activated by namespace, document types, lookup across the tree by OID or path, a set of
 * directories, per-user locks, string properties and scheduled items. Folder uses the workspace
 * OID as the parent OID of top-level folders and expects getWorkspaceRoot to hold one subdirectory
 * per folder OID.
 */
package de.cynotia.webline;

import de.cynotia.webline.repository.RepositoryException;
import de.cynotia.webline.userdb.IUser;

import java.io.File;
import java.util.Iterator;

import org.w3c.dom.Document;

/**
 * A workspace.
 */
public interface IWorkspace extends IContainer {

    /**
     * Plugins are switched on and off by namespace string, and activeplugins iterates the active
     * namespaces.
     */
    public void activatePlugin(String namespace);

    public void generateReportsDTD() throws Exception;

    public void deactivatePlugin(String namespace);

    public Iterator<String> activeplugins();

    public boolean isActivePlugin(String namespace);

    public void setTemplateWorkspace(boolean b);

    public boolean isTemplateWorkspace();

    /**
     * OID lookups signal absence with FolderNotFoundException or ItemNotFoundException, while
     * findItemByPath and findObject declare the broader NotFoundException.
     */
    public IFolder findFolder(String oid) throws FolderNotFoundException,
            RepositoryException;

    public IItem findItem(String oid) throws ItemNotFoundException,
            RepositoryException;

    public IFolder findFolderByPath(String path)
            throws FolderNotFoundException, RepositoryException;

    public IItem findItemByPath(String path) throws NotFoundException,
            RepositoryException;

    /**
     * Returns either a folder or an item as IBaseAccessControl.
     */
    public IBaseAccessControl findObject(String oid) throws NotFoundException,
            RepositoryException;

    public Iterator<IDocumentType> documenttypes() throws RepositoryException;

    public Iterator<IDocumentType> documenttypes(IUser u)
            throws RepositoryException;

    public IDocumentType createDocumentType() throws RepositoryException;

    public IDocumentType findDocumentType(String oid)
            throws RepositoryException, DocumentTypeNotFoundException;

    public IDocumentType findDocumentTypeByName(String name)
            throws RepositoryException, DocumentTypeNotFoundException;

    public void addDocumentType(IDocumentType docType)
            throws RepositoryException;

    /**
     * Document types can be added as objects or parsed from XML documents. The template variant
     * also declares AccessControlException and UnknownErrorException, which are the same
     * exceptions getTemplateWorkspace declares.
     */
    public IDocumentType addDocumentTypeFromXML(Document doctypeDoc, boolean subDirs)
            throws InvalidDocumentTypeException, RepositoryException;

    public IDocumentType addTemplateDocumentTypeFromXML(Document doctypeDoc, boolean replaceExisting)
            throws InvalidDocumentTypeException, RepositoryException,
            AccessControlException, UnknownErrorException;

    public String replaceProperties(String str);

    public String normalizeMessage(String msg);

    public void deleteDocumentType(IDocumentType docType)
            throws RepositoryException;

    public File getPluginRoot();

    public File getApplicationRoot();

    public File getTemplatesRoot();
    
    public File getClientSharedDirectory();

    public File getClientReportsDirectory();

    public File getClientTemplatesDirectory();

    public File getConfigRoot();

    public File getSharedRoot();

    public File getReportsRoot();

    /**
     * Folder.cloneFolder builds each folder's directory as this root plus the folder OID.
     */
    public File getWorkspaceRoot();

    public IWorkspace getTemplateWorkspace() throws AccessControlException,
            UnknownErrorException;
    
    public Iterator<IPluginTask> plugintasks() throws RepositoryException;
    
    public Iterator<IPluginAssistant> pluginassistants() throws RepositoryException;

    /**
     * The virtual roots are returned as strings, unlike the File roots.
     */
    public String getVirtualWorkspaceRoot();

    public String getVirtualReportsRoot();
    
    public String getVirtualSharedRoot();
    
    public boolean isUseTemplates();
    
    public void setUseTemplates(boolean useTemplates);

    /**
     * Both factories take an explicit OID and name.
     */
    public IItem createNewItem(String oid, String name);
    
    public IScheduledItem createNewScheduledItem( String itemOId);

    public IFolder createNewFolder(String oid, String name);

    /**
     * lock declares AlreadyLockedException. isLocked takes both the element and the asking user,
     * getLockedBy returns the holder, and unlock takes only the element.
     */
    public void lock(IBase item, IUser user) throws AlreadyLockedException;

    public boolean isLocked(IBase item, IUser user);

    public IUser getLockedBy(IBase item);

    public void unlock(IBase item);

    /**
     * Property values are strings, with boolean and int accessor pairs alongside, and properties
     * iterates the property names.
     */
    public String getProperty(String property);

    public void setProperty(String property, String value);
    
    public void setBooleanProperty(String property, boolean value);
    
    public boolean getBooleanProperty(String property);
    
    public int getIntProperty(String property);
    
    public void setIntProperty(String property, int value);

    public Iterator<String> properties();
    
    /**
     * Scheduled items are found by item OID, and both add and remove return an IScheduledItem.
     */
    public IScheduledItem addScheduledItem(IScheduledItem scheduledItem);
    
    public IScheduledItem removeScheduledItem(IScheduledItem scheduledItem);
    
    public Iterator<IScheduledItem> scheduleditems();
    
    public IScheduledItem findScheduledItem( String itemOid);
    
    public IScheduler getScheduler();
    
    public void initSchedules();
    
    /**
     * Takes the item whose schedules are removed, and is separate from initSchedules and the
     * IScheduler returned by getScheduler.
     */
    public void removeSchedulesForItem(IItem item);

}
