/*
 * Runs another task whose type name is given in the name attribute. The project creates the task,
 * it inherits this task's owning target and runs through perform. Any failure is rethrown as a
 * BuildException at this task's location.
 */
package de.cynotia.plugins.tpa;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class CallActionwordTask extends Task {
    String name = null;
    
    public String getName() {
        return name;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    public void execute() throws BuildException {
        if (getName() == null) {
            throw new BuildException("Please specify the name of the action" + 
                    " word to be called!", getLocation());
        }
        
        try {
            Task task = getProject().createTask(getName());
            // Binds the created task to the caller's target.
            task.setOwningTarget(getOwningTarget());
            task.perform();
        } catch (Exception ex) {
               throw new BuildException(ex.getLocalizedMessage(),
                        getLocation());
        }
    }
}
