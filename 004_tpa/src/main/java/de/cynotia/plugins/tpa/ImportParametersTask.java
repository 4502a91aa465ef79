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
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Properties;
import java.util.logging.Logger;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.taskdefs.ImportTask;

/**
 * <p>
 * Reads a parameter document and sets its entries as project properties.
 * </p>
 */
public class ImportParametersTask extends ImportTask
{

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
     * skip a missing parameter file instead of failing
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
        // Blank values are ignored, so an empty attribute leaves the field null and the current
        // workspace is used.
        if (workspace != null && workspace.trim().length() > 0)
        {
            this.workspace = workspace;
        }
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
        if (document != null && document.trim().length() > 0)
        {
            this.document = document;
        }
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
        if (path != null && path.trim().length() > 0)
        {
            this.path = path;
        }
    }

    private void importParameters(UserContext userContext) throws BuildException
    {
        IWorkspace ws = userContext.getWorkspace();
        // Same normalizing as the action-word import: double slashes are collapsed and a leading
        // slash is ensured before joining to the parameter folder path.
        String lpath = this.getPath().replaceAll("\\/\\/", "/");
        lpath = lpath.startsWith("/") ? lpath : "/" + lpath;
        // Get path (from root path) of parameter folder
        SimplePluginImplementation pluginClass = (SimplePluginImplementation) userContext.getPlugin("tpa")
                .getPluginClass();
        IFolder folder = null;
        try
        {
            // The parameter folder is found by an OID held in the plugin properties, separate from
            // the action-word folder.
            folder = ws.findFolder(pluginClass.getProperty("tpa.folder.parameters.oid"));
        }
        catch (FolderNotFoundException fex)
        {
            log("Parameter document folder not found!", org.apache.tools.ant.Project.MSG_ERR);
            throw new BuildException("Parameter document folder not found!", getLocation());
        }
        catch (RepositoryException e)
        {
            log("Parameter document folder not found!", org.apache.tools.ant.Project.MSG_ERR);
            throw new BuildException("Parameter document folder not found!", getLocation());
        }
        String path = null;
        try
        {
            path = folder.getPath();
        }
        catch (UnknownErrorException e)
        {
            log("Parameter document folder not found!", org.apache.tools.ant.Project.MSG_ERR);
            throw new BuildException("Parameter document folder not found!", getLocation());
        }
        catch (NotFoundException e)
        {
            log("Parameter document folder not found!", org.apache.tools.ant.Project.MSG_ERR);
            throw new BuildException("Parameter document folder not found!", getLocation());
        }
        path += lpath;
        path = path.endsWith("/") ? path : path + "/";

        String doc = (path + this.getDocument()).replaceAll("\\/\\/", "/");
        try
        {
            // Search parameter document
            log(messages.getString("importparameters.info.element", new String[]
            { doc }));
            IItem item = ws.findItemByPath(doc);
            if (item == null)
                throw new NotFoundException("");
            String oid = item.getOID();
            File sharedRoot = ws.getSharedRoot();
            String filePath = new File(sharedRoot, oid + "/" + this.getDocument() + ".properties").getAbsolutePath();
            this.setFile(filePath);
        }
        catch (NotFoundException e)
        {
            log(messages.getString("importparameters.error.notfound", new String[]
            { this.getPath() + this.getDocument() }), org.apache.tools.ant.Project.MSG_ERR);
            throw new BuildException(messages.getString("importparameters.error.notfound", new String[]
            { this.getPath() + this.getDocument() }), getLocation());
        }
        catch (RepositoryException e)
        {
            // A repository error is only logged here, and the file stays unset; execute then fails
            // when it opens the stream.
            Logger.getLogger("de.cynotia.webline").severe(e.getLocalizedMessage());
        }
    }

    /**
     * Search given parameter document in current workspace
     */
    private void importFromCurrentWorkspace() throws BuildException
    {
        // Initialize if undefined
        this.path = this.path == null ? "/" : this.path;
        this.document = this.document == null ? "" : this.document;

        // Perform search using context of current user
        UserContext context = (UserContext) this.getProject().getReference("usercontext");
        this.importParameters(context);
    }

    /**
     * Search given parameter document in given workspace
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

        UserContext userContext = new UserContext();
        userContext.setServer(context.getServer());
        userContext.setWorkspace(ws);
        userContext.setUser(context.getUser());

        this.importParameters(userContext);

    }

    /**
     * Import the parameter document and set its entries as project properties.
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
            log(messages.getString("importparameters.error.file"), org.apache.tools.ant.Project.MSG_ERR);
            throw new BuildException(messages.getString("importparameters.error.file"), getLocation());
        }
        // Import specified file
        else if (this.getFile() != null)
        {
            log(messages.getString("importparameters.info.importfile", new String[]
            { this.getFile().getAbsolutePath() }));
            // This passes the path to ImportTask's own setFile, while this class's file field
            // stays as it was.
            super.setFile(this.getFile().getAbsolutePath());
        }
        // Search parameter document in other workspace
        else if (this.getWorkspace() != null)
        {
            this.importFromOtherWorkspace();
        }
        // Search parameter document in current workspace
        else
        {
            this.importFromCurrentWorkspace();
        }

        if (this.optional && !this.getFile().exists())
        {
            return;
        }
        InputStream is = null;
        // Keys are read in the order they appear in the file, so properties are set in that order
        // below and can refer to ones defined earlier.
        LinkedProperties lp = new LinkedProperties();
        try
        {
            is = new FileInputStream(this.getFile());
            // Properties.load reads ISO-8859-1 and ignores malformed lines; a missing file
            // surfaces as FileNotFoundException.
            lp.load(is);
        }
        catch (IOException e)
        {
            throw new BuildException("Failed to read parameter document:" + e.getLocalizedMessage(), this.getLocation());
        }
        finally
        {
            if (is != null)
            {
                try
                {
                    is.close();
                }
                catch (IOException e)
                {
                    Logger.getLogger("de.cynotia.webline").severe(
                            "Failed to close parameter document: " + e.getLocalizedMessage());
                }
            }
        }

        // Set properties
        for (Enumeration<?> e = lp.keys(); e.hasMoreElements();)
        {
            String key = (String) e.nextElement();
            String value = lp.getProperty(key);
            // Project references like ${x} are expanded against what is set so far; unknown ones
            // stay literal.
            value = getProject().replaceProperties(value);
            // Ant properties cannot be changed once set, so keys that already exist in the project
            // keep their earlier values.
            getProject().setProperty(key, value);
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
     * Sets the file to include. Blank values are ignored.
     * 
     * @param file
     *            the path of the file to include
     */
    public void setFile(String file)
    {
        if (file != null && file.trim().length() > 0)
        {
            this.file = new File(file);
        }
    }

    /** {@inheritDoc}. */
    public void setAs(String moduleName)
    {
        super.setAs(moduleName);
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

    /**
     * A properties implementation that maintains the order of key definition in file.
     */
    class LinkedProperties extends Properties
    {
        private static final long serialVersionUID = 1L;

        private final LinkedHashSet<Object> keys = new LinkedHashSet<Object>();

        public Enumeration<Object> keys()
        {
            return Collections.enumeration(keys);
        }

        public Object put(Object key, Object value)
        {
            // A LinkedHashSet keeps the position of the first definition; a repeated key updates
            // the value but not its place.
            keys.add(key);
            return super.put(key, value);
        }
    }
}
