/*
 * Creates jobs through the plugin, one for an order and one for a scheme, and checks the job
 * properties, the job name, and the attributes and children written to the server nodes. It also
 * checks that a blocked order and an unknown job type are refused with their messages. Each test
 * starts from TestCenter.jobs(), gets the plugin from the user context and turns server paths into
 * oids. The node helper is also used by the other tests in this package.
 */
package de.cynotia.plugins.testcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.cynotia.bitinterface.server.TestManagementServer;
import de.cynotia.bitinterface.server.TestManagementServer.Node;
import de.cynotia.plugins.tpa.TPAPlugin;
import de.cynotia.webline.IItem;
import de.cynotia.webline.PluginException;
import de.cynotia.webline.UserContext;

import java.io.File;
import java.util.Properties;

import org.junit.Test;

/**
 * Jobs for objects of the test-management server (TPAPlugin, ExecutionJobCreator): for a test
 * execution task (order) and for a container (scheme), in the workspace set up by the tpa
 * assistant.
 */
public class JobCreationTest {

	/**
	 * Follows the path one segment at a time from the Jobs workspace; when several children share
	 * a name the last one wins; a missing last segment returns null, and a missing earlier segment
	 * throws NullPointerException on the next loop.
	 */
	static Node node(String path) {
		Node n = TestManagementServer.get().workspace("Jobs");
		for (String name : path.split("/")) {
			Node next = null;
			for (Node c : n.children) {
				if (c.name.equals(name))
					next = c;
			}
			n = next;
		}
		return n;
	}

	@Test
	public void jobForTestExecutionTask() throws Exception {
		UserContext uc = TestCenter.jobs();
		String order = TestCenter.oid(uc, "\\Regression\\Login check");
		TPAPlugin tpa = (TPAPlugin) uc.getPlugin("tpa").getPluginClass();
		// A file placed in the result's activity-log directory before the job is created; job
		// creation is expected to remove the whole directory, as the final assertion checks.
		File oldLog = new File(tpa.getServerArchiveRoot(), "logs/ActivityLogs_"
				+ TestCenter.oid(uc, "\\Regression\\Login check\\Login check result") + "/old.txt");
		oldLog.getParentFile().mkdirs();
		assertTrue(oldLog.createNewFile());

		// L becomes part of the job name, right after the user: the name must start with admin -
		// L, have a varying middle, and end with the concerned object and the order id 1.
		IItem job = tpa.createJobsForTestExecTask(null, order, "L", false, false);

		Properties p = job.getProperties();
		assertEquals("TESTEXECUTIONTASK", p.getProperty("de.cynotia.tpa.job.type"));
		assertEquals("1", p.getProperty("order.id"));
		assertEquals(order, p.getProperty("headorder.oid"));
		assertEquals("200", p.getProperty("test.id"));
		assertEquals("100", p.getProperty("testcase.id"));
		assertEquals("Login works/Login test", p.getProperty("concernedobject.name"));
		assertTrue(job.getName(), job.getName().startsWith("admin - L "));
		assertTrue(job.getName(), job.getName().endsWith(" - Login works/Login test (Auftrag 1)"));
		// on the server: job noted on the order, order planned again, editor share, old result files gone
		Node task = node("Regression/Login check");
		assertEquals(job.getOID(), task.attr("execjoboid"));
		assertEquals("-1", task.attr("execrc"));
		assertEquals("wsPlanned", task.attr("status"));
		assertEquals("admin", task.attr("editors"));
		// Job creation clears every child of the order's result node.
		assertTrue(node("Regression/Login check/Login check result").children.isEmpty());
		assertFalse(oldLog.getParentFile().exists());
	}

	@Test
	public void jobForScheme() throws Exception {
		UserContext uc = TestCenter.jobs();
		String scheme = TestCenter.oid(uc, "\\Regression");
		TPAPlugin tpa = (TPAPlugin) uc.getPlugin("tpa").getPluginClass();

		IItem job = tpa.createJob(null, "SCHEME", scheme, false, false, false);

		Properties p = job.getProperties();
		assertEquals("SCHEME", p.getProperty("de.cynotia.tpa.job.type"));
		assertEquals(scheme, p.getProperty("headscheme.oid"));
		assertEquals("Regression", p.getProperty("scheme.name"));
		assertEquals("\\Regression", p.getProperty("scheme.path"));
		assertEquals("Automatic", p.getProperty("scheme.Automation"));
		assertEquals("false", p.getProperty("de.cynotia.tpa.plugins.tpa.runtestpackage.runallorders"));
		// Unlike the order job above, the scheme job's name is fixed in full; its parent folder's
		// name ends with the scheme name and the package suffix.
		assertEquals("000 admin - Testpackage - Regression", job.getName());
		assertTrue(job.getParent().getName().endsWith(" Regression (Testpackage)"));
	}

	@Test
	public void blockedOrdersAndUnknownTypesAreRefused() throws Exception {
		UserContext uc = TestCenter.jobs();
		TPAPlugin tpa = (TPAPlugin) uc.getPlugin("tpa").getPluginClass();
		try {
			tpa.createJobsForTestExecTask(null, TestCenter.oid(uc, "\\Regression\\Blocked check"), null, false, false);
			fail("job for a blocked order");
		} catch (PluginException e) {
			assertEquals("Der Auftrag ist gesperrt.", e.getMessage());
		}
		// The refused order keeps an empty execjoboid, so the refusal comes before anything is
		// written to the order.
		assertEquals("", node("Regression/Blocked check").attr("execjoboid"));
		try {
			// PLAN is not an accepted type; the expected message spells its umlauts as Unicode
			// escapes.
			tpa.createJob(null, "PLAN", TestCenter.oid(uc, "\\Regression"), false, false, false);
			fail("job for an unknown type");
		} catch (PluginException e) {
			assertEquals("Unzul\u00e4ssiger Ausf\u00fchrungstyp.", e.getMessage());
		}
	}
}
