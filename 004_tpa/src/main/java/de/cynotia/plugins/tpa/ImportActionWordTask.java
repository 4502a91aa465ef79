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

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.ProjectHelper;
import org.apache.tools.ant.taskdefs.ImportTask;
import org.apache.tools.ant.util.FileUtils;

/**
 * <p>
 * Include a file with this task.
 * </p>
 *
 */

public class ImportActionWordTask extends ImportTask
{

    /** Standard fileUtils instance. */
    private static final FileUtils FILE_UTILS = FileUtils.getFileUtils();

    /**
     * Message resources
     */
    private static final ParameterResourceBundle messages = ParameterResourceBundle
            .getBundle("de.cynotia.plugins.tpa.messages");

    /**
     * import file
     */
    File file = null;

    /**
     * path of document to import
     */
    String path = null;

    /**
     * document name (without file extension)
     */
    String document = null;

    /**
     * workspace to use
     */
    String workspace = null;

    /**
     * skip a missing import file instead of failing
     */
    boolean optional = false;

    /**
     * Get the workspace name being used.
     * 
     * @return The workspace name
     */
    public String getWorkspace()
    {
        return this.workspace;
    }

    /**
     * Set the name workspace name been used.
     * 
     * @param workspace
     *            The workspace name to use
     */
    public void setWorkspace(String workspace)
    {
        this.workspace = workspace;
    }

    /**
     * Get the name of the document being used.
     * 
     * @return document The document name
     */
    public String getDocument()
    {
        return this.document;
    }

    /**
     * Set the name of the document been used.
     * 
     * @param document
     *            The document name
     */
    public void setDocument(String document)
    {
        this.document = document;
    }

    /**
     * Get the path of the document being used.
     * 
     * @return path The document path
     */
    public String getPath()
    {
        return this.path;
    }

    /**
     * Set the path of the document been used.
     * 
     * @param path
     *            The document path
     */
    public void setPath(String path)
    {
        this.path = path;
    }

    private void importActionwords(UserContext userContext) throws BuildException
    {
        IWorkspace ws = userContext.getWorkspace();
        // Double slashes are collapsed and a leading slash is added, so "libs" and "/libs" both
        // join to the folder path as "/libs".
        String lpath = this.getPath().replaceAll("\\/\\/", "/");
        lpath = lpath.startsWith("/") ? lpath : "/" + lpath;
        // Get path (from root path) of actionwords folder
        SimplePluginImplementation pluginClass = (SimplePluginImplementation) userContext.getPlugin("tpa")
                .getPluginClass();
        IFolder folder = null;
        try
        {
            folder = ws.findFolder(pluginClass.getProperty("tpa.folder.actionwordlibraries.oid"));
        }
        catch (FolderNotFoundException fex)
        {
            log("Actionword folder not found!", org.apache.tools.ant.Project.MSG_ERR);
            throw new BuildException("Actionword folder not found!", getLocation());
        }
        catch (RepositoryException e)
        {
            log("Actionword folder not found!", org.apache.tools.ant.Project.MSG_ERR);
            throw new BuildException("Actionword folder not found!", getLocation());
        }
        String path = null;
        try
        {
            path = folder.getPath();
        }
        catch (UnknownErrorException e)
        {
            log("Actionword folder not found!", org.apache.tools.ant.Project.MSG_ERR);
            throw new BuildException("Actionword folder not found!", getLocation());
        }
        catch (NotFoundException e)
        {
            log("Actionword folder not found!", org.apache.tools.ant.Project.MSG_ERR);
            throw new BuildException("Actionword folder not found!", getLocation());
        }

        path += lpath;
        // A trailing slash is added so the document name is appended as a child. Example: folder
        // "/aw", path "/libs" and document "Core" give "/aw/libs/Core".
        path = path.endsWith("/") ? path : path + "/";

        String doc = (path + this.getDocument()).replaceAll("\\/\\/", "/");
        try
        {
            // Search action-word library
            log(messages.getString("importactionword.info.element", new String[]
            { doc }));
            IItem item = ws.findItemByPath(doc);
            // A null result is turned into NotFoundException so that it gets the same localized
            // not-found error as a lookup failure.
            if (item == null)
                throw new NotFoundException("");
            String oid = item.getOID();
            File sharedRoot = ws.getSharedRoot();
            // The file name is the item OID directory plus the document name with ".xml", which is
            // the same layout that ImportActionWordLibrariesFromPathTask checks against the import
            // stack.
            this.setFile(new File(sharedRoot, oid + "/" + this.getDocument() + ".xml"));
        }
        catch (NotFoundException e)
        {
            log(messages.getString("importactionword.error.notfound", new String[]
            { this.getPath() + this.getDocument() }), org.apache.tools.ant.Project.MSG_ERR);
            throw new BuildException(messages.getString("importactionword.error.notfound", new String[]
            { this.getPath() + this.getDocument() }), getLocation());
        }
        catch (RepositoryException e)
        {
            log("Fatal Repository Exception", org.apache.tools.ant.Project.MSG_ERR);
            throw new BuildException("Fatal Repository Exception", getLocation());
        }
    }

    /**
     * Search given action-word library document in current workspace
     */
    private void importFromCurrentWorkspace() throws BuildException
    {
        // Initialize if undefined
        this.path = this.path == null ? "/" : this.path;
        // A missing document becomes "", so the lookup goes to the folder path itself and fails
        // there rather than with a NullPointerException.
        this.document = this.document == null ? "" : this.document;

        // Perform search using context of current user
        UserContext context = (UserContext) this.getProject().getReference("usercontext");
        this.importActionwords(context);
    }

    /**
     * Search given action-word library in given workspace
     */
    private void importFromOtherWorkspace() throws BuildException
    {
        IWorkspace ws = null;

        // Initialize if undefined
        this.path = this.path == null ? "/" : this.path;
        this.document = this.document == null ? "" : this.document;

        UserContext context = (UserContext) this.getProject().getReference("usercontext");
        IServer server = context.getServer();

        // Get workspace
        try
        {
            ws = server.findWorkspace(context.getUser(), this.getWorkspace());
        }
        catch (AccessControlException e)
        {
            throw new BuildException("The user '" + context.getUser().getName() + "' has no read access to workspace '"
                    + this.getWorkspace() + "'!", this.getLocation());
        }
        catch (UnknownErrorException e)
        {
            throw new BuildException("Failed to open workspace '" + this.getWorkspace() + "'!", this.getLocation());
        }

        // Verify has read access to workspace
        if (ws == null)
        {
            throw new BuildException("The user '" + context.getUser().getName() + "' has no read access to workspace '"
                    + this.getWorkspace() + "'!", this.getLocation());
        }

        // A new context keeps the login server and user but swaps in the workspace, so the shared
        // project reference is left unchanged.
        UserContext userContext = new UserContext();
        userContext.setServer(context.getServer());
        userContext.setWorkspace(ws);
        userContext.setUser(context.getUser());

        this.importActionwords(userContext);

    }

    /**
     * Import action-words and parse every file.
     * 
     * @exception BuildException
     *                if file does not exist or bad format.
     */
    @Override
    public void execute() throws BuildException
    {
        // Validate parameters
        if (this.getFile() != null && (this.getPath() != null || this.getDocument() != null))
        {
            log(messages.getString("importactionword.error.file"), org.apache.tools.ant.Project.MSG_ERR);
            throw new BuildException(messages.getString("importactionword.error.file"), getLocation());
        }
        // Search specified file
        else if (this.getFile() != null)
        {
            log(messages.getString("importactionword.info.importfile", new String[]
            { this.getFile().getAbsolutePath() }), org.apache.tools.ant.Project.MSG_INFO);
            this.setFile(this.getFile().getAbsolutePath());
        }
        // Search action-word library document in other workspace
        else if (this.getWorkspace() != null)
        {
            this.importFromOtherWorkspace();
        }
        // Search action-word library document in current workspace
        else
        {
            this.importFromCurrentWorkspace();
        }

        // Perform the import
        ProjectHelper helper = (ProjectHelper) getProject().getReference(ProjectHelper.PROJECTHELPER_REFERENCE);
        Vector<File> importStack = (Vector) helper.getImportStack();
        // An empty import stack means Ant is not parsing a build file, so there is no helper state
        // to import into.
        if (importStack.size() == 0)
        {
            log("import requires support in ProjectHelper", org.apache.tools.ant.Project.MSG_ERR);
            throw new BuildException("import requires support in ProjectHelper");
        }
        if (getLocation() == null || getLocation().getFileName() == null)
        {
            log("Unable to get location of import task", org.apache.tools.ant.Project.MSG_ERR);
            // Ugly - the whole point of this method is to improve
            // location info, so it's really bad if we don't
            // know it.
            throw new BuildException("Unable to get location of import task");
        }
        File buildFile = new File(getLocation().getFileName());
        File absoluteBuildFile = new File(buildFile.getAbsolutePath());

        getProject().log("Importing file " + file + " from " + absoluteBuildFile.getAbsolutePath(),
                org.apache.tools.ant.Project.MSG_VERBOSE);

        File parentDir = new File(absoluteBuildFile.getParent());
        // The file is absolute by this point, so resolveFile just normalizes it; the parent
        // directory only matters for relative names.
        File importedFile = FILE_UTILS.resolveFile(parentDir, file.getAbsolutePath());

        // A missing file is logged here and skipped when optional; otherwise the parse below is what fails.
        if (!importedFile.exists())
        {
            String message = "Cannot find " + file + " imported from " + absoluteBuildFile.getAbsolutePath();
            getProject().log(message, org.apache.tools.ant.Project.MSG_VERBOSE);
            if (this.optional)
            {
                return;
            }
        }

        // This skip stops recursion and double definitions when the same library is imported more
        // than once.
        if (importStack.contains(importedFile))
        {
            getProject().log("Skipped already imported file:\n   " + importedFile + "\n",
                    org.apache.tools.ant.Project.MSG_VERBOSE);
            return;
        }

        try
        {
            helper.parse(getProject(), importedFile);
        }
        catch (BuildException ex)
        {
            // Parse errors get this task's location attached, so they point at the import element,
            // not only inside the imported file.
            throw ProjectHelper.addLocationToBuildException(ex, getLocation());
        }
    }

    /**
     * import file has been processed?
     * 
     * @return The file
     */
    public File getFile()
    {
        return this.file;
    }

    /**
     * set import file.
     * 
     * @param file
     *            The import file
     */
    public void setFile(File file)
    {
        this.file = file;
    }

    /** {@inheritDoc}. */
    public void setAs(String as)
    {
        super.setAs(as);
    }

    /** {@inheritDoc}. */
    public void setPrefixseparator(String prefixSep)
    {
        super.setPrefixSeparator(prefixSep);
    }

    /** {@inheritDoc}. */
    public void setOptional(boolean optional)
    {
        super.setOptional(optional);
        this.optional = optional;
    }

}
