package de.cynotia.plugins.tpa;

import de.cynotia.webline.AccessControlException;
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
import java.util.Iterator;
import java.util.Vector;
import java.util.regex.Pattern;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.ProjectHelper;
import org.apache.tools.ant.Task;

/**
 * Ant task that runs one "importactionwordlibrary" import for each item in the plugin's
 * action-word library folder whose name passes the include and exclude patterns.
 */
public class ImportActionWordLibrariesFromPathTask extends Task
{

    protected String path = "";

    protected String excludes = "";

    protected String includes = "";

    protected String workspace = "";

    /**
     * Compiles the given regular expression.
     * 
     * @param pattern
     *            The regular expression
     * @return The compiled pattern or <code>null</code> if no expression is given.
     */
    private static Pattern createPattern(String pattern)
    {
        // A null or empty attribute gives no pattern, so match falls back to its default and the
        // filter is switched off.
        if (pattern != null && !pattern.isEmpty())
        {
            return Pattern.compile(pattern);
        }
        return null;
    }

    /**
     * Helper method to decide if a pattern matches an input {@link String}
     * 
     * @param pattern
     * @param value
     * @param defaultValue
     * @return The result of the pattern match or default value if no pattern is defined.
     */
    private static boolean match(Pattern pattern, String value, boolean defaultValue)
    {
        // With no pattern the caller's default decides: false for excludes, so nothing is skipped,
        // and true for includes, so everything is kept.
        if (pattern == null)
            return defaultValue;
        // matches() needs the whole name to fit the expression; a pattern like "Lib" does not
        // accept "MyLib".
        return pattern.matcher(value).matches();
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.apache.tools.ant.Task#execute()
     */
    @Override
    public void execute() throws BuildException
    {
        // Both patterns are compiled once, before the loop; an invalid expression throws
        // PatternSyntaxException before any item is read.
        Pattern includesPattern = createPattern(this.includes);
        Pattern excludesPattern = createPattern(this.excludes);

        // Compute inputs and outputs
        UserContext userContext = computeUserContext();
        // The context may point at the configured workspace, not the login workspace, so the
        // folder lookup below runs in that workspace.
        IWorkspace ws = userContext.getWorkspace();
        SimplePluginImplementation pluginClass = (SimplePluginImplementation) userContext.getPlugin("tpa")
                .getPluginClass();
        IFolder folder = null;

        try
        {
            // The folder is found by an OID held in the "tpa" plugin properties, not by a path, so
            // moving or renaming it has no effect here.
            folder = ws.findFolder(pluginClass.getProperty("tpa.folder.actionwordlibraries.oid"));
            // The libraries are listed in the folder at the given path below it, where each import
            // below looks them up.
            folder = ws.findFolderByPath((folder.getPath() + "/" + this.path).replaceAll("//+", "/"));
        }
        catch (NotFoundException | UnknownErrorException | RepositoryException fex)
        {
            log("Actionword folder not found: " + fex.toString(), org.apache.tools.ant.Project.MSG_ERR);
            throw new BuildException("Actionword folder not found: " + fex.toString(), getLocation());
        }

        Iterator<IItem> items = null;

        try
        {
            items = folder.items();
        }
        catch (RepositoryException e)
        {
            log(e.toString(), org.apache.tools.ant.Project.MSG_ERR);
            throw new BuildException(e.toString());
        }

        // Each item becomes its own import task, so libraries are parsed in the order the folder
        // iterator yields them.
        while (items.hasNext())
        {
            IItem item = items.next();

            String name = item.getName();
            // exclude
            if (match(excludesPattern, name, false))
                continue;
            // include
            if (!match(includesPattern, name, true))
                continue;

            String oid = item.getOID();
            File sharedRoot = ws.getSharedRoot();
            // This builds the same shared-root file that ImportActionWordTask resolves, so the
            // check below can recognise a library that is already imported.
            File file = new File(sharedRoot, oid + "/" + name + ".xml");
            // A file already on Ant's import stack is skipped, which stops a library from
            // importing itself again when it is part of the current import chain.
            if (isIncluded(file))
                continue;

            // Create task for each element
            ImportActionWordTask importTask = (ImportActionWordTask) getProject().createTask("importactionwordlibrary");
            importTask.setProject(getProject());
            importTask.setLocation(getLocation());
            // The child takes this task's wrapper, location and target, so its errors and log
            // lines point at this element in the build file.
            importTask.setRuntimeConfigurableWrapper(getRuntimeConfigurableWrapper());
            importTask.setPath(this.path);
            // Only the bare item name is passed; the child task rebuilds the repository path from
            // the folder path plus this path and name.
            importTask.setDocument(name);
            importTask.setOwningTarget(getOwningTarget());

            // Set context (useful if workspace is configured)
            if (this.workspace != null && !this.workspace.isEmpty())
            {
                importTask.setWorkspace(this.workspace);
            }
            // Perform task on each element
            importTask.perform();
        }
    }

    /**
     * Computes the {@link UserContext} according to the input in <code>workspace</code>. If <code>workspace</code>is
     * <code>null</code> or empty then the user context is defined by the environment (means the user context derived
     * from current login process). Otherwise, the user context is configured with the workspace given by the
     * <code>workspace</code> attribute as well as the server and the user of the user context given by the
     * environment (means the user context derived from current login process). So that we are simple changing the
     * workspace with this function.
     * 
     * @throws BuildException
     *             Thrown if the workspace was not found on server of given user or if the workspace name is not
     *             accessible by the user
     * 
     */
    private UserContext computeUserContext() throws BuildException
    {
        // A null or empty name keeps the login context unchanged; otherwise a new context is built
        // with the same server and user.
        if (this.workspace != null && !this.workspace.isEmpty())
        {
            IWorkspace ws = null;
            UserContext context = (UserContext) this.getProject().getReference("usercontext");
            IServer server = context.getServer();
            try
            {
                ws = server.findWorkspace(context.getUser(), this.workspace);
            }
            catch (AccessControlException | UnknownErrorException e)
            {
                throw new BuildException(e.toString());
            }
            if (ws == null)
            {
                // A null result from findWorkspace is reported as missing read access, the same as
                // an access exception.
                throw new BuildException("The user '" + context.getUser().getName()
                        + "' has no read access to given workspace '" + this.workspace + "'!");
            }
            else
            {
                UserContext userContext = new UserContext();
                userContext.setServer(context.getServer());
                userContext.setWorkspace(ws);
                userContext.setUser(context.getUser());
                return userContext;
            }
        }
        else
        {
            return (UserContext) this.getProject().getReference("usercontext");
        }
    }

    private boolean isIncluded(File file)
    {
        // This depends on the project helper that Ant stores under "ant.projectHelper" while it
        // parses the build file.
        ProjectHelper helper = (ProjectHelper) this.getProject().getReference("ant.projectHelper");
        Vector<File> stack = (Vector) helper.getImportStack();
        return stack.contains(file);
    }

    /**
     * Set the path of the action-word libraries to import.
     * 
     * @param path
     *            Path of the action-word libraries to import.
     */
    public void setPath(String path)
    {
        this.path = path;
    }

    /**
     * Sets the regular expression for library names to exclude.
     * 
     * @param excludes
     *            a regular expression matching the names to exclude
     */
    public void setExcludes(String excludes)
    {
        this.excludes = excludes;
    }

    /**
     * Sets the regular expression for library names to include.
     * 
     * @param includes
     *            a regular expression matching the names to include
     */
    public void setIncludes(String includes)
    {
        this.includes = includes;
    }

    /**
     * Set the name of the workspace where the to be imported action-word libraries are located.
     * 
     * @param workspace
     *            The name of the action-word libraries' workspace.
     */
    public void setWorkspace(String workspace)
    {
        this.workspace = workspace;
    }
}
