/*
 * Step-level counterpart with the same attribute set as the whole-result comparison task: actual,
 * expected, differences, fileset, ignorefields, protocols, tmp, results and the boolean flags. Its
 * execute and all setters have empty bodies, so a build using it configures nothing and produces
 * no output.
 */
package de.cynotia.plugins.tpa;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class CompareStepResultsTask extends Task {
    // attributes are accepted but ignored
    public void execute() throws BuildException {
    
    }
    
    /**
     * Ant converts values such as "true" or "yes" to the boolean before calling this setter.
     */
    public void setKeepcmp(boolean keepcmp) {
    
    }
    
    public void setFileset(String fileset) {
    
    }
    
    public void setIgnorefields(String ignorefields) {
    
    }
    
    public void setSkipunchanged(boolean skipunchanged) {
    
    }
    
    public void setActual(String actual) {
    
    }
    
    public void setExpected(String expected) {
    
    }
    
    public void setDifferences(String differences) {
    
    }
    
    public void setProtocols(String protocols) {
    
    }
    
    public void setTmp(String tmp) {
    
    }
    
    public void setResults(String resultsdir) {
    
    }
    
    /**
     * Ant matches the lowercase attribute compareresultsrcpropertynameroot to this setter.
     */
    public void setCompareresultsrcpropertynameroot(String propertyNameRoot) {
    
    }
    
    public void setFixedcharsize(boolean fixedcharsize) {
    
    }
    
}
