/*
 * Ant task taking actual and differences attributes, plus no-argument overloads; its execute and
 * setters have no effect.
 */
package de.cynotia.plugins.tpa;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class CleanupStepResultsTask extends Task {
    
    public void execute() throws BuildException {
        
    }
    
    public void setActual(String actual) {
        
    }
    
    public void setActual() {
        
    }
    
    public void setDifferences(String differences) {
        
    }
    
    public void setDifferences() {
        
    }
}
