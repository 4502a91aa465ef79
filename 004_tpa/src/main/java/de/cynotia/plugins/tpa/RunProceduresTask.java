package de.cynotia.plugins.tpa;

import de.cynotia.webline.IItem;
import de.cynotia.webline.IWorkspace;
import de.cynotia.webline.UserContext;

import java.io.File;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.taskdefs.Ant;

/**
 * Läd das Skript von einer Library und führt dieses in diesem Kontext aus.
 */
public class RunProceduresTask extends Task {
	// Die Pfade zu den Scripten
	String procedures = null;
	String oid = null;
	String target = null;
	
	/**
	 * If both oid and procedures are set, oid wins. The script path is <sharedRoot>/<item
	 * OID>/<item name>.xml, so item "lib" with OID "abc" resolves to sharedRoot/abc/lib.xml.
	 */
	public void execute() throws BuildException {
		try {
			Project project = getOwningTarget().getProject();
			
			UserContext uc = (UserContext) project.getReference("usercontext");
			IWorkspace ws = uc.getWorkspace();
			
			IItem procItem = null;
			
			if (getOid() != null) {
				String oid = getOid();
				procItem = ws.findItem(oid);
				if (procItem == null) throw new BuildException("procedures with oid "+oid+" not found!", getLocation());
			} else if (getProcedures() != null) {
				String path = getProcedures();
				try {
					// Any lookup failure is reported as "not found", and the original exception
					// text is dropped.
					procItem = ws.findItemByPath(path);
				} catch (Exception e) {
					throw new BuildException("procedures with path "+path+" not found!", getLocation());
				}
			} else {
				throw new BuildException("Yout must specify either a procedure or the oid of the procedures", getLocation());
			}
			
			File sharedRoot = ws.getSharedRoot();
			File procDir = new File(sharedRoot, procItem.getOID());
			File script = new File(procDir, procItem.getName()+".xml");
			if (!script.exists()) throw new BuildException("Library file not found!", getLocation());
			// The target is checked only after the script file is known to exist.
			if (getTarget() == null) throw new BuildException("Please specify a target to be executed!", getLocation());
			
			Ant antTask = new Ant() {
				public void init() {
					super.init();
					// Ant hands the references on only after parsing the document; these are
					// set before, so its top-level tasks see them too.
					for (String ref : new String[] { "usercontext", "item", "workspace", "server" }) {
						getNewProject().addReference(ref, getProject().getReference(ref));
					}
				}
			};
			antTask.setProject(getProject());
			antTask.setOwningTarget(getOwningTarget());
			antTask.setTaskName(getTaskName());
			antTask.setLocation(getLocation());
			// Inheriting all properties and references lets the library target reach "usercontext"
			// and the other references of the calling build.
			antTask.setInheritAll(true);
			antTask.setInheritRefs(true);
			// init() must run before setAntfile and setTarget, or those settings would be applied
			// to an uninitialised task.
			antTask.init();
			
			antTask.setAntfile(script.getAbsolutePath());
			antTask.setTarget(getTarget());
			antTask.execute();
		} catch (BuildException be) {
			throw be;
		} catch (Exception e) {
			throw new BuildException(e.toString(), getLocation());
		}
	}
	
	public String getOid() {
		return oid;
	}

	public void setOid(String oid) {
		this.oid = oid;
	}

	/**
	 * @return the path to the procedures
	 */
	public String getProcedures() {
		return procedures;
	}

	/**
	 * @param procedures sets teh path to the procedures
	 */
	public void setProcedures(String procedures) {
		this.procedures = procedures;
	}

	
	/**
	 * @return the target in the library
	 */
	public String getTarget() {
		return target;
		
	}

	/**
	 * @param target sets the target in the library
	 */
	public void setTarget(String target) {
		this.target = target;
	}

	
	
}
