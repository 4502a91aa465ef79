/*
 * Creates per-step archive directories when the project property order.reportsteps is "true". Any
 * path not set as an attribute is read from step.<n>.archive.actual, .expected or .differences,
 * where n comes from step.number. A fourth directory comes from step.archive.data.
 */
package de.cynotia.plugins.tpa;

import de.cynotia.common.util.ParameterResourceBundle;

import java.io.File;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;

public class CreateStepArchiveTask extends Task {

    protected static final ParameterResourceBundle messages = ParameterResourceBundle.getBundle("de/cynotia/plugins/tpa/messages");
    String actual;
    String expected;
    String differences;
    String stepnumber = "";
    
    /**
     * Returns "" if resourceName is null or empty. Otherwise it returns the bundle text for the
     * key if that text is non-empty, else para if non-empty, else the key itself. For example,
     * ("k","p") with no bundle entry gives "p", because the lookup exception is swallowed.
     */
    protected String getResourceString(String resourceName, String para) {
        String result = "";
        if ((resourceName==null) || (resourceName.equalsIgnoreCase(""))) {
            return result;
        } else {
            result = resourceName;
        }
        if ((para!=null) && (!para.equalsIgnoreCase(""))) {
            result = para;
        }
        try {
            if (messages!=null) {
                String temp = messages.getString(resourceName);
                if ((temp!=null) && (!temp.equalsIgnoreCase(""))) {
                    result = temp;
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

    
    public void init() {
        super.init();
    }

    private boolean isEmpty(String str) {
        return (str == null) || (str.equals(""));
    }

    /**
     * The step number is resolved first because the other three property keys contain it. With
     * step.number=3, actual comes from step.3.archive.actual. If step.number is unset, the number
     * stays "" and keys such as step..archive.actual are read. The returned step.order.oid value
     * is not used by execute.
     */
    private String checkParameters(Project project) {
        String userlogin = "";
        if (project != null) {
            if(isEmpty(stepnumber)) {
                setStepnumber(project.getProperty("step.number"));
            }
            if (isEmpty(actual)) {
                actual = project.getProperty("step."+stepnumber+".archive.actual");
            }
            if (isEmpty(expected)) {
                expected = project.getProperty("step."+stepnumber+".archive.expected");
            }
            if (isEmpty(differences)) {
                differences = project.getProperty("step."+stepnumber+".archive.differences");
            }
            userlogin = project.getProperty("step.order.oid");
        }
        return userlogin;
    }
    
    /**
     * An existing directory is left as it is. A plain file at that path is deleted first so mkdirs
     * can make the directory. If mkdirs fails, the build fails with the step number and the path.
     */
    private void createDirectory(String directory) throws BuildException {
        File dir = new File(directory);
        if (!(dir.exists()) || (!dir.isDirectory())) {
            try { dir.delete(); } catch (Exception e) {}
            if (!dir.mkdirs()) {
                throw(new BuildException(getResourceString("createsteparchive.failtocreate",null)+stepnumber+"; "+directory));
            }
        }
    }
    
    public void execute() throws BuildException {
        Project project = getProject();
        String reportsteps = project.getProperty("order.reportsteps");
        // Only the exact, case-sensitive value "true" turns archiving on. A missing or different
        // value makes the task do nothing.
        if ((reportsteps==null ? false : reportsteps.equals("true") ? true : false)) {
            this.checkParameters(project);
            createDirectory(actual);
            createDirectory(expected);
            createDirectory(differences);
            createDirectory(project.getProperty("step.archive.data"));
        }
    }
    
    public void setActual(String actual) {
        this.actual = actual;
    }
    public void setExpected(String expected) {
        this.expected = expected;
    }
    public void setDifferences(String differences) {
        this.differences = differences;
    }
    /**
     * Null is ignored, so a missing step.number property keeps the earlier value, "" by default.
     */
    public void setStepnumber(String stepnumber) {
        if (stepnumber!=null) {
            this.stepnumber = stepnumber;
        }
    }
}
