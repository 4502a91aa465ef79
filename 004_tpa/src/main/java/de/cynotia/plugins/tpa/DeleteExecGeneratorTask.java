/*
 * Deletes the workspace document type named after the project's "item" reference with " (Job)"
 * appended. The workspace comes from the "usercontext" reference. Any exception from the lookup or
 * the deletion is discarded, so the build continues either way.
 */
package de.cynotia.plugins.tpa;

import de.cynotia.webline.IItem;
import de.cynotia.webline.IWorkspace;
import de.cynotia.webline.UserContext;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;

public class DeleteExecGeneratorTask extends Task {
    
    public void execute() throws BuildException {
        Project project = getOwningTarget().getProject();
        UserContext usercontext = (UserContext)project.getReference("usercontext");
        IWorkspace workspace = usercontext.getWorkspace();
        IItem item = (IItem)project.getReference("item");

        // For example, an item named "Nightly" targets the document type "Nightly (Job)".
        String gendocname = item.getName()+" (Job)";
        try {
            workspace.deleteDocumentType(workspace.findDocumentTypeByName(gendocname));
        } catch (Exception e) {
            e = null;
        }
    }
}
