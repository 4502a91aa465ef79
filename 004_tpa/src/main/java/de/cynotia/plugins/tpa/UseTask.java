/*
 * Wraps a nested sequential in an action word definition named runactionwordlibraryimports, so its
 * tasks can later run as that component; createSequential must run before execute.
 */
package de.cynotia.plugins.tpa;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.taskdefs.MacroDef;

public class UseTask extends Task {
	
	TpaActionwordTask actionwordTask = null;
	
  public MacroDef.NestedSequential createSequential() {
	  actionwordTask  = (TpaActionwordTask) getProject().createTask("actionword");
	  actionwordTask.setProject(getProject());
	  actionwordTask.setOwningTarget(getOwningTarget());
	  return actionwordTask.createSequential();
}


  /**
   * Without an earlier createSequential call the actionwordTask field is still null here.
   */
  public void execute() throws BuildException {
	  
	  actionwordTask.setName("runactionwordlibraryimports");
	  actionwordTask.setDescription("Import");
	  actionwordTask.execute();
  }
	 
}
