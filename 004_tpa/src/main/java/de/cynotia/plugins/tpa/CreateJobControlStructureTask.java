/*
 * Sorts a job directory's files into one subdirectory per step, with the steps read from an XML
 * protocol file. execute loads the protocol, collects the origName of every step element plus the
 * fixed name "job", and passes each step to handleTPAStep. handleTPAStep makes the step directory
 * and moves into it the top-level files whose names begin with that step name. Steps that have a
 * directory under TEST-DTE are skipped, and "job" is handled last. stepNames must be complete
 * before any handleTPAStep call, because ownedByLongerStep reads it to decide which step owns a
 * file.
 */
package de.cynotia.plugins.tpa;

import com.sun.org.apache.xpath.internal.XPathAPI;

import de.cynotia.common.util.ParameterResourceBundle;
import de.cynotia.common.util.XMLUtilities;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class CreateJobControlStructureTask extends Task {

    private static final ParameterResourceBundle messages = ParameterResourceBundle.getBundle("de.cynotia.plugins.tpa.messages");
    
    /**
     * Job directory and protocol file, set through the task's dir and taskxml attributes; execute
     * requires both.
     */
    File dir = null;
    File taskxml = null;
    /**
     * Every step origName in protocol order, followed by "job". Used only to resolve file names
     * that begin with more than one step name.
     */
    private final List<String> stepNames = new ArrayList<String>();

    
    public void execute() throws BuildException {
        if (getDir()==null) {
            throw (new BuildException(messages.getString("createjobcontrolstructure.error.nodir"),getLocation()));
        }
        if (getTaskxml()==null) {
            throw (new BuildException(messages.getString("createjobcontrolstructure.error.noprotocol"),getLocation()));
        }
        // A missing job directory is only logged and does not fail the build, unlike a missing
        // attribute.
        if (!getDir().exists()) {
            log("Job-Verzeichnis existiert nicht!");
            return;
        }
        Document protocol = null;
        // All load failures, and a null document, end in the same noprotocol BuildException.
        try {
            protocol = XMLUtilities.loadXMLDocument(getTaskxml().getAbsolutePath());
        } catch (IOException e) {
            throw (new BuildException(messages.getString("createjobcontrolstructure.error.noprotocol"),getLocation()));
        } catch (ParserConfigurationException e) {
            throw (new BuildException(messages.getString("createjobcontrolstructure.error.noprotocol"),getLocation()));
        } catch (SAXException e) {
            throw (new BuildException(messages.getString("createjobcontrolstructure.error.noprotocol"),getLocation()));
        }
        if (protocol==null) {
            throw (new BuildException(messages.getString("createjobcontrolstructure.error.noprotocol"),getLocation()));
        }
        log(messages.getString("createjobcontrolstructure.info", new String[] { getDir().getAbsolutePath(), getTaskxml().getAbsolutePath() }));
        // A step with a directory TEST-DTE/<origName> is taken as already laid out, and its files
        // are left where they are.
        File testdte = new File(getDir(), "TEST-DTE");
        NodeList steps;
        try {
            steps = XPathAPI.selectNodeList(protocol, "//step");
            // Cleared so that a second execute on the same instance does not keep names from an
            // earlier protocol.
            stepNames.clear();
            for (int i=0; i<steps.getLength(); i++) {
                stepNames.add(((Element) steps.item(i)).getAttribute("origName"));
            }
            // "job" is listed too, so a step whose name is a prefix of "job" leaves files starting
            // with "job" alone.
            stepNames.add("job");
            for (int i=0; i<steps.getLength(); i++) {
                Element step = (Element) steps.item(i);
                String origName = step.getAttribute("origName");
                File dte = new File(testdte, origName);
                if ((dte.exists()) && (dte.isDirectory())) {
                    log(messages.getString("createjobcontrolstructure.step.isdte"));
                    continue;
                }
                log(messages.getString("createjobcontrolstructure.step.istpa"));
                handleTPAStep(origName);
            }
            // Runs after every step, so it only sees files that no step moved earlier, whether
            // because of a longer name or a TEST-DTE skip.
            handleTPAStep("job");
        } catch (TransformerException e) {
            throw (new BuildException(messages.getString("createjobcontrolstructure.error.steps"),getLocation()));
        }
    }

    /**
     * Creates <dir>/<origName> and moves every entry directly in dir whose name starts with
     * origName, unless a longer step name also prefixes it. Entries are renamed into the directory
     * under their own names.
     */
    private void handleTPAStep(String origName) {
        final String name = origName;
        File stepDir = new File(getDir(), origName);
        // A step whose directory is present (from an earlier run) gets its new files too.
        if (stepDir.mkdirs() || stepDir.isDirectory()) {
            FileFilter ff = new FileFilter() {
                public boolean accept(File file) {
                    // Prefix match; names that also match a longer step name are left to that
                    // step. The step directory itself stays.
                    return file.getName().startsWith(name) && !file.equals(stepDir)
                            && !ownedByLongerStep(file.getName(), name);
                }
            };
            // listFiles gives null when dir cannot be listed, and this is treated the same as
            // finding no files.
            File[] filelist = getDir().listFiles(ff);
            // With nothing to move, the method returns and leaves the step directory in place,
            // possibly empty.
            if ((filelist == null) || (filelist.length == 0)) {
                log(messages.getString("createjobcontrolstructure.step.nofiles"));
                return;
            }
            for (int i = 0; i < filelist.length; i++) {
                File src = filelist[i];
                String targetName = src.getName();
                File target = new File(stepDir,targetName);
                // A failed rename is logged and the loop continues, so one step can end up with
                // only part of its files.
                if (!src.renameTo(target)) {
                    log(messages.getString("createjobcontrolstructure.error.stepfilemovefailed",new String[] { src.getAbsolutePath() }));
                }
            }
        } else {
            log(messages.getString("createjobcontrolstructure.error.stepdirfailed",new String[] { origName }));
        }
    }

    /**
     * True if a step name longer than name is also a prefix of fileName. For example, with steps
     * "A" and "AB", the file "AB_out" is skipped for "A" and moved by "AB". The same check keeps
     * directory "AB" from being moved into "A".
     */
    private boolean ownedByLongerStep(String fileName, String name) {
        for (String other : stepNames) {
            if (other.length() > name.length() && fileName.startsWith(other)) {
                return true;
            }
        }
        return false;
    }

    public File getDir() {
        return dir;
    }

    public void setDir(File dir) {
        this.dir = dir;
    }

    public File getTaskxml() {
        return taskxml;
    }

    public void setTaskxml(File taskxml) {
        this.taskxml = taskxml;
    }
}
