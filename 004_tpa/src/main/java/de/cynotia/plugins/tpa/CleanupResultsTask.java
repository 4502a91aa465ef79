/*
 * An Ant task with no attributes whose run has no effect.
 */
package de.cynotia.plugins.tpa;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class CleanupResultsTask extends Task {
    
    public void execute() throws BuildException {
        // currently does nothing
    }
    
}
