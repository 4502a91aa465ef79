/*
 * Ant task that compares the expected file with the actual file and stores the result code in a
 * project property. execute checks that both inputs exist and removes old reports. diffFiles then
 * runs FileCompare, which writes the HTML diff and summary and returns 0 or 1. Codes 2 and 3 mean
 * the expected or the actual file is missing.
 */
package de.cynotia.plugins.tpa.diff;

import de.cynotia.common.util.ParameterResourceBundle;

import java.io.File;
import java.io.IOException;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;

/**
 * Ant task that compares an expected file with an actual file.
 *
 */
public class DiffTask extends Task {

    /**
     * Supplies the error text for a report that cannot be removed, with the file name filled in.
     */
    private static final ParameterResourceBundle bundle = ParameterResourceBundle.getBundle("de.cynotia.plugins.tpa.diff.messages");

    File actual = null;

    File expected = null;

    File output = null;

    File summary = null;

    boolean skipunchanged = false;

    /**
     * Name of the project property that receives the result code as text.
     */
    String property = null;

    /**
     * Passed to FileCompare as its writeSummary flag, so by default a summary file is written even
     * when nothing differs.
     */
    boolean reportnodifferences = true;

    boolean fixedcharsize = false;

    public boolean isFixedcharsize() {
        return fixedcharsize;
    }

    public void setFixedcharsize(boolean fixedcharsize) {
        this.fixedcharsize = fixedcharsize;
    }

    public boolean isReportnodifferences() {
        return reportnodifferences;
    }

    public void setReportnodifferences(boolean reportNoDifferences) {
        this.reportnodifferences = reportNoDifferences;
    }

    public File getActual() {
        return actual;
    }

    public void setActual(File actual) {
        this.actual = actual;
    }

    public File getExpected() {
        return expected;
    }

    public void setExpected(File expected) {
        this.expected = expected;
    }

    public File getOutput() {
        return output;
    }

    public void setOutput(File output) {
        this.output = output;
    }

    public File getSummary() {
        return summary;
    }

    public void setSummary(File summary) {
        this.summary = summary;
    }

    public boolean isSkipunchanged() {
        return skipunchanged;
    }

    public void setSkipunchanged(boolean skipUnchanged) {
        this.skipunchanged = skipUnchanged;
    }

    public String getProperty() {
        return property;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    /**
     * Compares the expected file with the actual file.
     * 
     * @param expected
     *            The expected file.
     * @param actual
     *            The actual file.
     * @exception IOException
     *                If an input or output error prevented all files from
     *                being compared.
     * @return 0 - No differences, 1 - Found differences, 2 - Expected file
     *         missing, 3 - Actual file missing
     */

    public int diffFiles(File expected, File actual, File output, File summary, boolean diffMarkers, boolean skipUnchanged) throws IOException {

        FileCompare fc = new FileCompare();
        // Copies the task's fixedcharsize setting so the HTML renderer picks its styles.
        fc.setFixedcharsize(isFixedcharsize());

        File newFile = actual;
        File oldFile = expected;

        log("Diffing file:" + newFile.getName(), Project.MSG_INFO);

        // The expected file is checked first, so if both files are missing the result is 2.
        if (!oldFile.exists()) {
            log("Expected file does not exist!", Project.MSG_INFO);
            return 2;
        }

        else if (!newFile.exists()) {
            log("Actual file does not exist!", Project.MSG_INFO);
            return 3;
        }

        long start = System.currentTimeMillis();

        int code = fc.compareFiles(oldFile, newFile, output, summary, skipUnchanged, reportnodifferences);

        // Integer division truncates to whole seconds, e.g. 1999 ms logs 1s.
        long duration = (System.currentTimeMillis() - start) / 1000;
        log("File " + newFile.getName() + " compared in " + duration + "s.");

        return code;
    }

    /**
     * runs the task.
     * 
     * @throws BuildException
     *             if something goes wrong with the build
     */
    public void execute() throws BuildException {
        try {
            // Missing inputs set the property and return before any old report is deleted.
            if (!expected.exists()) {
                getProject().setProperty(getProperty(), "2");
                return;
            } else {
                if (!actual.exists()) {
                    getProject().setProperty(getProperty(), "3");
                    return;
                }
            }
            // An old diff or summary that cannot be removed fails the build, so a stale report is
            // never left in place as if it were new.
            for (File old : new File[] { output, summary }) {
                if (old != null && old.exists() && !old.delete()) {
                    String msg = bundle.getString("diff.errorremoveolddiff", new String[] { old.getName() });

                    log(msg, Project.MSG_ERR);
                    throw new BuildException(msg, getLocation());
                }
            }
            output.createNewFile();

            boolean diffMarkers = false;
            // Only the value true, in any letter case, turns diff markers on; an unset property
            // leaves them off.
            String markers = getProject().getProperty("de.cynotia.tpa.protocol.diffmarkers");
            if (markers != null && markers.equalsIgnoreCase("true")) {
                diffMarkers = true;
            }

            int code = diffFiles(getExpected(), getActual(), getOutput(), getSummary(), diffMarkers, skipunchanged);
            // Stores 0 or 1 from the comparison, or 2 or 3 from the existence checks in diffFiles.
            getProject().setProperty(getProperty(), "" + code);

        } catch (BuildException e) {
            // Build failures pass through unchanged; any other exception becomes a BuildException
            // with its message and this task's location.
            throw e;
        } catch (Exception e) {
            throw new BuildException(e.getMessage(), getLocation());
        }
    }

}
