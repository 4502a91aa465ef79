/*
 * Evaluates every server-reading expression function inside one generated build target and
 * compares each result with the value known for the object set up on the server. Class setup
 * activates the test-center environment before the test and deactivates it afterwards.
 */
package de.cynotia.plugins.testcenter;

import static org.junit.Assert.assertEquals;

import de.cynotia.plugins.tpa.TpaProject;
import de.cynotia.webline.TestServer;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.tools.ant.Project;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The expression functions getscheme, getorder, getactivity, gettest, gettestcase and
 * getsystemelement, reading objects of the test-management server by their oid.
 */
public class AttributeFunctionsTest {

	@BeforeClass
	public static void activate() throws Exception {
		TestCenter.activate();
	}

	@AfterClass
	public static void deactivate() throws Exception {
		TestCenter.deactivate();
	}

	/**
	 * Resolves a server path to its oid in the default test server context.
	 */
	static String oid(String path) throws Exception {
		return TestCenter.oid(TestServer.context(), path);
	}

	@Test
	public void functionsReadTheServerObjects() throws Exception {
		String scheme = oid("\\Regression"), order = oid("\\Regression\\Login check"), test = oid("\\Login test");
		// A LinkedHashMap keeps insertion order, so the index each expression gets while the
		// target is built matches the index used when reading back; the third entry is stored in
		// r2 and read from r2.
		Map<String, String> expected = new LinkedHashMap<String, String>();
		expected.put("=getscheme(\"Automation\", \"" + scheme + "\")", "Automatic");
		expected.put("=getscheme(\"path\", \"" + scheme + "\")", "\\Regression");
		expected.put("=getorder(\"id\", \"" + order + "\")", "1");
		expected.put("=getactivity(\"name\", \"" + order + "\")", "Login check");
		expected.put("=gettest(\"id\", \"" + test + "\")", "200");
		expected.put("=gettestcase(\"name\", \"" + oid("\\Login works") + "\")", "Login works");
		expected.put("=getsystemelement(\"description\", \"" + oid("\\Web server") + "\")", "Server under test");
		StringBuilder target = new StringBuilder("<target name='t'>");
		int i = 0;
		for (String expression : expected.keySet()) {
			target.append("<eval property='r" + i++ + "'>" + expression + "</eval>");
		}
		Project p = TpaProject.create(target.append("</target>").toString());
		p.executeTarget("t");

		i = 0;
		for (Map.Entry<String, String> e : expected.entrySet()) {
			// The expression itself is the failure message, naming the function that returned the
			// wrong value.
			assertEquals(e.getKey(), e.getValue(), p.getProperty("r" + i++));
		}
	}
}
