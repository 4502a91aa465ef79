/*
 * Calls the plugin's start and termination callbacks directly, using build projects prepared from
 * a job item, and checks the attributes these callbacks leave on the server nodes of orders,
 * schemes and step results. The project helpers copy the job's properties and the templates root
 * into a project. targets rebuilds the targets of an item's document type so a test can run them.
 * result writes the properties file that the termination callback reads. Each test calls
 * executionStarted first and only then writes a result and calls executionTerminated.
 */
package de.cynotia.plugins.testcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.cynotia.bitinterface.server.TestManagementServer.Node;
import de.cynotia.common.util.XMLUtilities;
import de.cynotia.plugins.tpa.TPAPlugin;
import de.cynotia.plugins.tpa.TpaProject;
import de.cynotia.webline.IItem;
import de.cynotia.webline.UserContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Map;
import java.util.Properties;

import org.apache.tools.ant.Project;
import org.junit.Test;

/**
 * The execution callbacks of the tpa plugin (TPAPlugin, BitManager) write the start and the
 * result of a job back to the order or scheme on the test-management server, and a step skipped
 * by a jump (StepExecutionController, SetStepResultTask) to its step result.
 */
public class ExecutionCallbacksTest {

	/**
	 * A project with one empty target, for callbacks that need the job's properties but run no
	 * target.
	 */
	static Project project(UserContext uc, IItem job) throws Exception {
		return project(uc, job, "<target name='t'/>");
	}

	/**
	 * Every job property is copied into the project, with keys and values cast to String;
	 * templates is set after the copy, so it wins over a job property of the same name.
	 */
	static Project project(UserContext uc, IItem job, String targets) throws Exception {
		Project p = TpaProject.create(uc, job, targets);
		for (Map.Entry<Object, Object> e : job.getProperties().entrySet()) {
			p.setProperty((String) e.getKey(), (String) e.getValue());
		}
		p.setProperty("templates", uc.getWorkspace().getTemplatesRoot().getAbsolutePath());
		return p;
	}

	/** The targets of the item's document type, as AntRunner writes them into the item's build file. */
	static String targets(IItem item) throws Exception {
		StringBuilder targets = new StringBuilder();
		// Walks the direct children of the generator document's root in order and strips any XML
		// declaration at the start of each serialised child, so the pieces can be joined inside
		// one project.
		for (org.w3c.dom.Node n = item.getDocumentType().getGeneratorDocument().getDocumentElement().getFirstChild(); n != null; n = n
				.getNextSibling()) {
			targets.append(XMLUtilities.xmlToString(n).replaceFirst("^<\\?xml[^>]*\\?>", ""));
		}
		return targets.toString();
	}

	/**
	 * Writes the overall rc and message in ISO-8859-1, the encoding Properties.load uses when
	 * reading from a stream.
	 */
	static void result(IItem job, String rc, String message) throws Exception {
		Files.write(new File(job.getItemDir(), "de_cynotia_tpa.properties").toPath(),
				("de.cynotia.tpa.rc.all=" + rc + "\nde.cynotia.tpa.message.all=" + message + "\n").getBytes("ISO-8859-1"));
	}

	@Test
	public void startAndResultOfOrderAndSchemeJobs() throws Exception {
		UserContext uc = TestCenter.jobs();
		TPAPlugin tpa = (TPAPlugin) uc.getPlugin("tpa").getPluginClass();
		IItem job = tpa.createJobsForTestExecTask(null, TestCenter.oid(uc, "\\Callbacks\\Run me"), null, false, false);
		Project p = project(uc, job);
		Node task = JobCreationTest.node("Callbacks/Run me");
		Node result = JobCreationTest.node("Callbacks/Run me/Run me result");

		tpa.executionStarted(job, p);
		assertEquals("true", task.attr("executing"));
		// While the job is executing, execrc holds -1 until the termination callback writes the
		// real code.
		assertEquals("-1", task.attr("execrc"));
		assertEquals("admin", task.attr("execuser"));
		assertEquals(job.getOID(), task.attr("execjoboid"));
		assertTrue(task.longAttr("execstart") > 0);
		// The result comment starts empty and is filled from the message only on termination.
		assertEquals("", result.attr("tlog_comment"));

		result(job, "2", "2 steps failed");
		tpa.executionTerminated(job, p);
		assertEquals("false", task.attr("executing"));
		assertEquals("2", task.attr("execrc"));
		assertEquals("2 steps failed", task.attr("execmessage"));
		// The end time must not lie before the start time recorded by executionStarted.
		assertTrue(task.longAttr("execend") >= task.longAttr("execstart"));
		assertEquals("2 steps failed", result.attr("tlog_comment"));

		IItem packageJob = tpa.createJob(null, "SCHEME", TestCenter.oid(uc, "\\Callbacks"), false, false, false);
		p = project(uc, packageJob);
		Node scheme = JobCreationTest.node("Callbacks");
		tpa.executionStarted(packageJob, p);
		assertEquals("true", scheme.attr("executing"));
		assertEquals(packageJob.getOID(), scheme.attr("execjoboid"));
		// A non-numeric rc: the scheme's execrc is expected to become -1, with a message that
		// mentions x.
		result(packageJob, "x", "");
		tpa.executionTerminated(packageJob, p);
		assertEquals("false", scheme.attr("executing"));
		assertEquals("-1", scheme.attr("execrc"));
		assertTrue(scheme.attr("execmessage"), scheme.attr("execmessage").contains("x"));
	}

	@Test
	public void orderJobOfTheDocumentTypeLeavesTheResultAndSettingsReadAfterIt() throws Exception {
		UserContext uc = TestCenter.jobs();
		TPAPlugin tpa = (TPAPlugin) uc.getPlugin("tpa").getPluginClass();
		IItem job = tpa.createJobsForTestExecTask(null, TestCenter.oid(uc, "\\Callbacks\\Document me"), null, false, false);
		// Uses the targets of the job's own document type, so @update runs as that type defines
		// it.
		Project p = project(uc, job, targets(job));
		tpa.executionStarted(job, p);
		p.executeTarget("@update");

		Properties settings = new Properties();
		// item.share comes from project creation; the settings are read after @update and before
		// termination, which shows they exist at that point.
		try (InputStream in = new FileInputStream(new File(p.getProperty("item.share"), "job/JobSettings.properties"))) {
			settings.load(in);
		}
		assertEquals("TESTEXECUTIONTASK", settings.getProperty("de.cynotia.tpa.job.type"));
		tpa.executionTerminated(job, p);
		Node task = JobCreationTest.node("Callbacks/Document me");
		assertEquals("0", task.attr("execrc"));
		// After the document type's run, the order gets rc 0 and the job's concerned-object name
		// as its message.
		assertEquals(job.getProperties().getProperty("concernedobject.name"), task.attr("execmessage"));
	}

	@Test
	public void stepSkippedByAJumpIsMarkedOnTheServer() throws Exception {
		UserContext uc = TestCenter.jobs();
		TPAPlugin tpa = (TPAPlugin) uc.getPlugin("tpa").getPluginClass();
		IItem job = tpa.createJobsForTestExecTask(null, TestCenter.oid(uc, "\\Callbacks\\Jump me"), null, false, false);
		String step = TestCenter.oid(uc, "\\Callbacks\\Jump me\\Jump me result\\Jump me step");
		// The controller for Step 1 finds a jump to Step 2 pending, so Step 1 is skipped and its
		// step result on the server is marked.
		Project p = project(uc, job, "<target name='t'><stepexecutioncontroller steptestcasename='Step 1' stepresultoid='" + step
				+ "'/></target>");
		// Both jump properties are set before the target runs, so the controller sees them while
		// it executes.
		p.setProperty("__JUMP__", "true");
		p.setProperty("__JUMPTO__", "Step 2");
		p.executeTarget("t");

		assertEquals("esSkipEvaluation", JobCreationTest.node("Callbacks/Jump me/Jump me result/Jump me step").attr("quality"));
	}
}
