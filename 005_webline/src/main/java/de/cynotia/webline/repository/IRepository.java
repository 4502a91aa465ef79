package de.cynotia.webline.repository;

import de.cynotia.webline.IBase;
import de.cynotia.webline.IDocumentType;
import de.cynotia.webline.IFolder;
import de.cynotia.webline.IItem;
import de.cynotia.webline.IKeyStore;
import de.cynotia.webline.IPlugin;
import de.cynotia.webline.IServer;
import de.cynotia.webline.IWorkspace;
import de.cynotia.webline.userdb.IUser;
import de.cynotia.webline.userdb.IUserDatabase;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collection;
import java.util.Vector;

import org.w3c.dom.Document;

/**
 * Storage back end for workspaces, folders, items, plugins, document types, the user database and
 * per-user key-stores.
 */
public interface IRepository {

	/**
	 * saveWorkspace.
	 *
	 * @param workspace a {@link de.cynotia.webline.IWorkspace} object.
	 * @throws de.cynotia.webline.repository.RepositoryException if any.
	 */
	public void saveWorkspace(IWorkspace workspace) throws RepositoryException;

	/**
	 * loadAllWorkspaces.
	 *
	 * @param parentServer a {@link de.cynotia.webline.IServer} object.
	 * @return a {@link java.util.Vector} object.
	 * @throws de.cynotia.webline.repository.RepositoryException if any.
	 */
	public Vector<IWorkspace> loadAllWorkspaces(IServer parentServer)
			throws RepositoryException;

	/**
	 * loadFolder.
	 * 
	 * @param workspace (IWorkspace)
	 * @param oid a {@link java.lang.String} object.
	 * @return a {@link de.cynotia.webline.IFolder} object.
	 * @throws de.cynotia.webline.repository.RepositoryException if any.
	 * @throws de.cynotia.webline.repository.NotFoundException if any.
	 */
	public IFolder loadFolder(IWorkspace workspace, String oid)
			throws RepositoryException, NotFoundException;

	/**
	 * saveFolder.
	 *
	 * @param folder a {@link de.cynotia.webline.IFolder} object.
	 * @throws de.cynotia.webline.repository.RepositoryException if any.
	 */
	public void saveFolder(IFolder folder) throws RepositoryException;

	/**
	 * deleteFolder.
	 *
	 * @param folder a {@link de.cynotia.webline.IFolder} object.
	 * @throws de.cynotia.webline.repository.RepositoryException if any.
	 * @throws de.cynotia.webline.repository.NotFoundException if any.
	 */
	public void deleteFolder(IFolder folder) throws RepositoryException,
			NotFoundException;

	/**
	 * deleteWorkspace.
	 *
	 * @param workspace a {@link de.cynotia.webline.IWorkspace} object.
	 * @throws de.cynotia.webline.repository.RepositoryException if any.
	 * @throws de.cynotia.webline.repository.NotFoundException if any.
	 */
	public void deleteWorkspace(IWorkspace workspace)
			throws RepositoryException, NotFoundException;

	/**
	 * loadItem.
	 *
	 * @param workspace a {@link de.cynotia.webline.IWorkspace} object.
	 * @param itemOid a {@link java.lang.String} object.
	 * @return a {@link de.cynotia.webline.IItem} object.
	 * @throws de.cynotia.webline.repository.RepositoryException if any.
	 * @throws de.cynotia.webline.repository.NotFoundException if any.
	 */
	public IItem loadItem(IWorkspace workspace, String itemOid)
			throws RepositoryException, NotFoundException;

	/**
	 * saveItem.
	 *
	 * @param item a {@link de.cynotia.webline.IItem} object.
	 * @throws de.cynotia.webline.repository.RepositoryException if any.
	 */
	public void saveItem(IItem item) throws RepositoryException;

	/**
	 * deleteItem.
	 *
	 * @param item a {@link de.cynotia.webline.IItem} object.
	 * @throws de.cynotia.webline.repository.RepositoryException if any.
	 * @throws de.cynotia.webline.repository.NotFoundException if any.
	 */
	public void deleteItem(IItem item) throws RepositoryException,
			NotFoundException;

	/**
	 * loadAllPlugins.
	 *
	 * @param parentServer a {@link de.cynotia.webline.IServer} object.
	 * @return a {@link java.util.Vector} object.
	 * @throws de.cynotia.webline.repository.RepositoryException if any.
	 */
	public Vector<IPlugin> loadAllPlugins(IServer parentServer)
			throws RepositoryException;

	/**
	 * loadPlugin.
	 *
	 * @param parentServer a {@link de.cynotia.webline.IServer} object.
	 * @param id a {@link java.lang.String} object.
	 * @return a {@link de.cynotia.webline.IPlugin} object.
	 * @throws de.cynotia.webline.repository.RepositoryException if any.
	 * @throws de.cynotia.webline.repository.PluginNotFoundException if any.
	 */
	public IPlugin loadPlugin(IServer parentServer, String id)
			throws RepositoryException, PluginNotFoundException;

	/**
	 * loadUserDatabase.
	 *
	 * @return a {@link de.cynotia.webline.userdb.IUserDatabase} object.
	 * @throws de.cynotia.webline.repository.RepositoryException if any.
	 */
	public IUserDatabase loadUserDatabase() throws RepositoryException;

	/**
	 * saveUserDatabase.
	 *
	 * @param database a {@link de.cynotia.webline.userdb.IUserDatabase} object.
	 * @throws de.cynotia.webline.repository.RepositoryException if any.
	 */
	public void saveUserDatabase(IUserDatabase database) throws RepositoryException;

	/**
	 * loadDocumentTypes.
	 *
	 * @param workspace a {@link de.cynotia.webline.IWorkspace} object.
	 * @return a {@link java.util.Collection} object.
	 * @throws de.cynotia.webline.repository.RepositoryException if any.
	 */
	public Collection<IDocumentType> loadDocumentTypes(IWorkspace workspace)
			throws RepositoryException;

	/**
	 * loadContextDescription.
	 *
	 * @param parentServer a {@link de.cynotia.webline.IServer} object.
	 * @return a {@link java.lang.String} object.
	 * @throws de.cynotia.webline.repository.RepositoryException if any.
	 */
	public String loadContextDescription(IServer parentServer)
			throws RepositoryException;

	/**
	 * restoreWorkspace.
	 *
	 * @param parentServer a {@link de.cynotia.webline.IServer} object.
	 * @param backupfile a {@link java.io.File} object.
	 * @param flags a {@link java.util.Vector} object.
	 * @return a {@link de.cynotia.webline.IWorkspace} object.
	 * @throws java.io.IOException if any.
	 */
	public IWorkspace restoreWorkspace(IServer parentServer, File backupfile,
			Vector<String> flags) throws IOException;

	/**
	 * backupWorkspace.
	 *
	 * @param workspace a {@link de.cynotia.webline.IWorkspace} object.
	 * @param filename a {@link java.lang.String} object.
	 * @param flags a {@link java.util.Vector} object.
	 * @param addWorkspaceFiles a boolean.
	 * @return a {@link java.io.File} object.
	 * @throws java.io.IOException if any.
	 */
	public File backupWorkspace(IWorkspace workspace, String filename,
			Vector<String> flags, boolean addWorkspaceFiles) throws IOException;

	/**
	 * saveAllWorkspaces.
	 *
	 * @param parentServer a {@link de.cynotia.webline.IServer} object.
	 * @throws de.cynotia.webline.repository.RepositoryException if any.
	 */
	public void saveAllWorkspaces(IServer parentServer)
			throws RepositoryException;

	/**
	 * exists.
	 *
	 * @param obj a {@link de.cynotia.webline.IBase} object.
	 * @return a boolean.
	 */
	public boolean exists(IBase obj);

	/**
	 * exists.
	 *
	 * @param workspace a {@link de.cynotia.webline.IWorkspace} object.
	 * @param oid a {@link java.lang.String} object.
	 * @return a boolean.
	 */
	public boolean exists(IWorkspace workspace, String oid);

	/**
	 * getItemLocation.
	 *
	 * @param item a {@link de.cynotia.webline.IItem} object.
	 * @return a {@link java.io.File} object.
	 */
	public File getItemLocation(IItem item);

	/**
	 * getItemShareLocation.
	 *
	 * @param item a {@link de.cynotia.webline.IItem} object.
	 * @return a {@link java.io.File} object.
	 */
	public File getItemShareLocation(IItem item);

	/**
	 * getFolderLocation.
	 *
	 * @param folder a {@link de.cynotia.webline.IFolder} object.
	 * @return a {@link java.io.File} object.
	 */
	public File getFolderLocation(IFolder folder);

	/**
	 * getReportsLocation.
	 *
	 * @param workspace
	 *            a {@link de.cynotia.webline.IWorkspace} object.
	 * @return a {@link java.io.File} object.
	 */
	public File getReportsLocation(IWorkspace workspace);

	/**
	 * addDocumentTypeFromXML.
	 * 
	 * @param workspace (IWorkspace)
	 * @param doc a {@link org.w3c.dom.Document} object.
	 * @throws de.cynotia.webline.repository.RepositoryException if any.
	 */
	public void addDocumentTypeFromXML(IWorkspace workspace, Document doc)
			throws RepositoryException;

	/**
	 * deleteDocumentType.
	 *
	 * @param parentWorkspace
	 *            a {@link de.cynotia.webline.IWorkspace} object.
	 * @param type
	 *            a {@link de.cynotia.webline.IDocumentType} object.
	 * @throws de.cynotia.webline.repository.RepositoryException
	 *             if any.
	 */
	public void deleteDocumentType(IWorkspace parentWorkspace, IDocumentType type)
			throws RepositoryException;

	/**
	 * saveDocumentType.
	 * 
	 * @param workspace (IWorkspace)
	 * @param type a {@link de.cynotia.webline.IDocumentType} object.
	 * @throws de.cynotia.webline.repository.RepositoryException if any.
	 */
	public void saveDocumentType(IWorkspace workspace, IDocumentType type)
			throws RepositoryException;

	/**
	 * Gets the base directory of the repository.
	 * 
	 * @return a {@link java.io.File} object.
	 */
	public File getBasedir();

	/**
	 * getReportsRoot.
	 *
	 * @return a {@link java.io.File} object.
	 */
	public File getReportsRoot();

	/**
	 * getSharedRoot.
	 *
	 * @return a {@link java.io.File} object.
	 */
	public File getSharedRoot();
	
	
	/**
	 * Gets the project root directory.
	 */
	public File getProjectRoot();

	/**
	 * getCacheCapacity.
	 *
	 * @return a long.
	 */
	public long getCacheCapacity();

	/**
	 * getCacheSize.
	 *
	 * @return a long.
	 */
	public long getCacheSize();

	/**
	 * Gets the configuration root directory.
	 *
	 * @return a {@link java.io.File} object.
	 */
	public File getConfigRoot();
	
	/**
	 * Sets the configuration root directory.
	 * 
	 * @param configRoot a {@link java.io.File} object.
	 */
	public void setConfigRoot(File configRoot);

	/**
	 * Stores a key-store for a given user.
	 * 
	 * @param user
	 *            a {@link de.cynotia.webline.userdb.IUser} object.
	 * @param keystore
	 *            The key-store.
	 * @throws java.io.FileNotFoundException
	 *             if any.
	 * @throws java.io.IOException
	 *             if any.
	 */
	public void storeKeyStore(IUser user, IKeyStore keystore)
			throws FileNotFoundException, IOException;

	/**
	 * Tries to load a key-store for a given user.
	 * 
	 * @param user
	 *            a {@link de.cynotia.webline.userdb.IUser} object.
	 * @return the key-store of the user.
	 */
	public IKeyStore loadKeyStore(IUser user);

}
