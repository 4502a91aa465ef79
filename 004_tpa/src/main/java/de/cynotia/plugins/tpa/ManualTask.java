/*
 * Records the current test step as manually executed and rewrites its test data inside the stored
 * testlog. The step order oid is appended to a comma-separated project property. Then the testlog
 * object and its file are taken from project references. The testlog's XML snapshot is parsed, and
 * the VALUE texts under the matching condition get property substitution plus expression
 * evaluation. The rewritten XML is stored back into the testlog, which is then serialized again to
 * its file. findStep searches a result tree for an oid.
 */
package de.cynotia.plugins.tpa;

import com.sun.org.apache.xpath.internal.XPathAPI;

import de.cynotia.common.util.XMLUtilities;
import de.cynotia.testlog.TestExecTask;
import de.cynotia.testlog.TestResultDocumentation;
import de.cynotia.testlog.TestlogKit;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * AntTask for simulating manual Step execution.
 * 
 * 
 */
public class ManualTask extends Task {
	/*
	 * (non-Javadoc)
	 * 
	 * @see org.apache.tools.ant.Task#execute()
	 */
	public void execute() throws BuildException {
		// Add the step OID to the list of remotely executed steps:
		String stepstring = getProject().getProperty("de.cynotia.tpa.remote.__TLOGSTEPS__");
		String oid = getProject().getProperty("step.order.oid");
		// A missing property is treated as empty, so the first step gets no leading comma: "" plus
		// "7" gives "7", and a later "12" makes "7,12".
		stepstring = stepstring == null ? "" : stepstring;
		stepstring = stepstring + (stepstring.length() == 0 ? oid : "," + oid);
		getProject().setProperty("de.cynotia.tpa.remote.__TLOGSTEPS__", stepstring);
		String stepname = getProject().getProperty("step.testcase.name");
		log("Step \"" + stepname + "\" added as manual execution step!");

		// Both references must exist, or the else branch fails the build; the step has already
		// been added to the list by then.
		TestExecTask testlog = (TestExecTask) getProject().getReference("de.cynotia.tpa.__TESTLOG__");
		File testlogfile = (File) getProject().getReference("de.cynotia.tpa.__TESTLOGFILE__");
		if (testlog != null && testlogfile != null) {
			byte[] bla = testlog.getXmlByteSnapshot();
			ByteArrayInputStream is = new ByteArrayInputStream(bla);
			try {
				// One evaluator is built here and reused for every VALUE element below.
				ExpressionEvaluator ee = new ExpressionEvaluator(getProject(), getOwningTarget());
				Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is);
				String conditonValueOid = getProject().getProperty("condition.oid");
				// If no CONDITION_VALUE carries this oid, cvalue is null and nothing is replaced,
				// but the snapshot and file are still rewritten.
				Element cvalue = (Element) XPathAPI.selectSingleNode(doc, "//" + "CONDITION_VALUE[@oid='" + conditonValueOid + "']");
				String actionwordname = getProject().getProperty("actionword.name");

				log("Replacing testdata for action word " + actionwordname, Project.MSG_INFO);
				// The path is relative to cvalue, so it selects VALUE elements of CONDITION_VALUE
				// children nested inside the matched element.
				NodeList nl = cvalue == null ? null : XPathAPI.selectNodeList(cvalue, "CONDITION_VALUE" + "/" + "VALUE");
				for (int index = 0; nl != null && index < nl.getLength(); index++) {
					Element tvalue = (Element) nl.item(index);
					String input = tvalue.getTextContent();
					// Properties are substituted before evaluation, so expressions can refer to
					// property values.
					String copy = getProject().replaceProperties(input);
					try {
						tvalue.setTextContent(ee.evaluate(copy));
					} catch (ExpressionException e) {
						// Expression could not be evaluated, keep the original text
					}
				}

				testlog.setXmlByteSnapshot(XMLUtilities.xmlToString(doc, true).getBytes());
				// The old file is removed first so serialization starts from a fresh file.
				testlogfile.delete();
				TestlogKit.serializeEntity(testlog, testlogfile.getAbsolutePath());
			} catch (SAXException e) {
				// These errors are only printed and the build continues; a failure before the
				// delete leaves the file unchanged.
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (TransformerException e) {
				e.printStackTrace();
			}
		} else {
			String msg = "Manual test execution not initialized!";
			log(msg, Project.MSG_ERR);
			throw new BuildException(msg);
		}
	}

	/**
	 * Returns the {@link TestResultDocumentation}
	 * corresponding to the given step OID. 
	 * @param testlog
	 * @param stepOID
	 * @return the matching entry or null if none is found
	 */
	TestResultDocumentation findStep(TestResultDocumentation testlog, String stepOID) {
		// Matching ignores case; the node itself is checked before its children, depth-first.
		if (testlog.getCorbaObjectIdentificator().equalsIgnoreCase(stepOID)) {
			return testlog;
		} else {
			for (Iterator iterator = testlog.getChildren().iterator(); iterator.hasNext();) {
				TestResultDocumentation child = (TestResultDocumentation) iterator.next();
				TestResultDocumentation found = findStep(child, stepOID);
				if (found != null) {
					return found;
				}
			}
		}
		// Reached when neither this node nor any descendant matches.
		return null;
	}

}
