package de.cynotia.plugins.tpa;

import de.cynotia.tcp.ant.tasks.TCPTask;
import de.cynotia.webline.IDocumentType;
import de.cynotia.webline.IItem;
import de.cynotia.webline.IWorkspace;
import de.cynotia.webline.UserContext;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;

/**
 * This task is used to update the generator of some EXeCUTOR's,
 * for example after the product name of some document type has been
 * changed. Normally, this task is only used internally by the workspace
 * system.
 */
public class UpdateExecGeneratorTask extends TCPTask
{

    public UpdateExecGeneratorTask() {
        super();
    }


    /* 
     * (non-Javadoc)
     * @see org.apache.tools.ant.Task#execute()
     */
    public void execute() throws BuildException {
        
        /* fetch item */
        Project buildProject = getOwningTarget().getProject();
        // Both "usercontext" and "item" references must be set on the project, otherwise this
        // throws a NullPointerException.
        UserContext context = (UserContext)buildProject.getReference("usercontext");
        IWorkspace workspace = context.getWorkspace();
        IItem item = (IItem)buildProject.getReference("item");
        
        String oldproductName = buildProject.getProperty("last.item.name");
        String newproductName = item.getName();
        
        
        IWorkspace documentTypeWorkspace = null;
        
        // Any failure is ignored, including a document type not found under the old name, so the
        // build continues unchanged.
        try
        {
            /* fetch the job's document type "<name> (Job)" by the old name and rename it */
            IDocumentType job = workspace.findDocumentTypeByName(oldproductName + " (Job)");
            job.setName(newproductName + " (Job)");
            /* write it back */
            job.write();
        }
        catch (Exception ex)
        {
            // errors are ignored
        }
                
    }

}
