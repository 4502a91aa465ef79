// Stand-in for TestlogEditor.jar, the outside editor in which a tester executes manual test steps (it can't be had here):
// started by TestlogEditorTask as "java -jar TestlogEditor.jar -testlog <file> -execute <oids>", it checks the test log and
// lists the steps to execute, without a user interface.
package de.cynotia.stubs;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Reads the test log XML and prints, for each step oid to execute, the element of the log with
 * that oid; exit code 1 when the log can't be read or a step is not in it.
 */
public class TestlogEditor {

	public static void main(String[] args) throws Exception {
		String testlog = null, execute = "";
		for (int i = 0; i + 1 < args.length; i += 2) {
			if (args[i].equals("-testlog"))
				testlog = args[i + 1];
			else if (args[i].equals("-execute"))
				execute = args[i + 1];
		}
		if (testlog == null || !new File(testlog).isFile()) {
			System.err.println("Test log not found: " + testlog);
			System.exit(1);
		}
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(testlog));
		int missing = 0;
		for (String oid : execute.split(",")) {
			if (oid.trim().length() == 0)
				continue;
			Element step = (Element) XPathFactory.newInstance().newXPath()
					.evaluate("//*[@oid='" + oid.trim() + "']", doc, XPathConstants.NODE);
			if (step == null) {
				System.err.println("Step " + oid + " not in the test log");
				missing++;
			} else {
				System.out.println("Step " + oid + " to execute: " + step.getTagName());
			}
		}
		System.exit(missing == 0 ? 0 : 1);
	}
}
