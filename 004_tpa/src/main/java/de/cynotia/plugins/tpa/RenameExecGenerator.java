package de.cynotia.plugins.tpa;

import de.cynotia.webline.IDocumentType;
import de.cynotia.webline.IItem;
import de.cynotia.webline.IWorkspace;
import de.cynotia.webline.UserContext;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;

public class RenameExecGenerator extends Task
{
	public void execute() throws BuildException
	{
		// Requires the "usercontext", "last.item" and "item" references on the project.
		Project p = getOwningTarget().getProject();
		UserContext context = (UserContext) p.getReference("usercontext");
		IWorkspace workspace = context.getWorkspace();
		
		IItem lastitem= (IItem) p.getReference("last.item");
		IItem newitem= (IItem) p.getReference("item");
		
		String oldTestcaseName = lastitem.getName();
		String newTestcaseName = newitem.getName();
		String newTestExecName = null;
		try
		{
			// Renames the document type named after the old test case with a " (Job)" suffix and
			// stores it; any failure is ignored.
			IDocumentType job = workspace.findDocumentTypeByName(oldTestcaseName + " (Job)");
			job.setName(newTestcaseName + " (Job)");
			job.write();
		}
		catch(Exception e)
		{
			// renaming failed - skip it
			newTestExecName = null;
		}
	}
}
