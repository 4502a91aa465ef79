package de.cynotia.webline;

import de.cynotia.webline.repository.IRepository;
import de.cynotia.webline.repository.RepositoryException;
import de.cynotia.webline.userdb.IUser;
import de.cynotia.webline.userdb.IUserDatabase;

import java.io.File;
import java.util.Iterator;
import java.util.Vector;

/**
 * Server-wide access point for the repository, user database, workspaces, plugins and directories.
 */
public interface IServer {
    public IRepository getRepository();

    public IUserDatabase getUserdatabase();

    public String getContext();

    /**
     * Lookup by name checks the user's access and may throw AccessControlException.
     */
    public IWorkspace getWorkspace(IUser u, String name) throws AccessControlException, UnknownErrorException;
    
    /**
     * Same as getWorkspace but looks the workspace up by OID.
     */
    public IWorkspace findWorkspace(IUser u, String OID) throws AccessControlException, UnknownErrorException;
    
    public IWorkspace getTemplateWorkspace() throws AccessControlException, UnknownErrorException;

    public Iterator<IWorkspace> workspaces(IUser u) throws UnknownErrorException;

    /**
     * Takes no user, so it skips the per-user filtering done by workspaces.
     */
    public Iterator<IWorkspace> allworkspaces() throws UnknownErrorException;

    public Iterator<IWorkspace> templateworkspaces() throws UnknownErrorException;

    public void setApplicationRoot(File root);

    public File getApplicationRoot();

    public File getPluginRoot();

    public File getReportsRoot();

    public File getSharedRoot();

    public File getSharedDirectory();

    public File getConfigDirectory();

    public void setConfigDirectory(File dir);

    public void setSharedDirectory(File dir);

    public File getSharedReportsDirectory();

    public File getSharedTemplatesDirectory();

    public void setSharedReportsDirectory(File dir);

    public File getProjectRoot();

    public File getTemplatesRoot();
    
    public String getDescription() throws RepositoryException;

    public void deleteWorkspace(IWorkspace ws);

    public Iterator<IPlugin> allplugins();

    /**
     * reloadKeyStore gives a fresh store in place of a cached one.
     */
    public IKeyStore getKeyStore(IUser u);

    public IKeyStore reloadKeyStore(IUser u);

    /**
     * Rejects a bad name with InvalidNameException and an existing one with
     * WorkspaceAlreadyExistsException.
     */
    public IWorkspace createNewWorkspace(String wsName) throws InvalidNameException,
            WorkspaceAlreadyExistsException, UnknownErrorException;

    /**
     * Returns the Filename of the logo inserted in the serverrepository, e.g. <code>demo-Logo.jpg</code> 
     * @throws RepositoryException
     */
    public String getLogo() throws RepositoryException;
    
    /**
     * Sets the Filename of the logo inserted in the serverrepository, e.g. <code>demo-Logo.jpg</code>.
     * @param logo
     */
    public void setLogo(String logo);
    
    /**
     * Restores a workspace from a given Webline Backup. 
     * @param filename
     * @throws RepositoryException
     */
    public Vector<String> restoreWorkspace(String filename) throws RepositoryException;
    
    /**
     * Creates a backup of the workspace.
     * @param ws
     * @param backupId for filename
     */
    public Vector<String> backupWorkspace(IWorkspace ws, String backupId);
    
    /**
     * Returns the public URL to the server.
     */
    public String getServerhost();
    
    /**
     * Returns the public URL to the server using the port provided.
     */
    public String getServerhost(int port);
    
    
    /**
     * Returns the public URL to the server for the client menu.
     */    
    public String getServerhost4Clientmenu();
    
    /**
     * Version is plain text with no set format.
     */
    public String getVersion();
    public void setVersion(String version);
}
