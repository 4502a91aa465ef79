/*
 * Runs the package, cycle and topic tasks from the build projects of their package jobs. It checks
 * the jobs and folders created next to the package job, and the monitor counts execremaining and
 * execfinished on the server node. Each test stops the run early in a different way: a jump to the
 * end of the package, a termination flag set before the first job, or a first job whose run fails.
 * Job and folder names are collected in TreeSets, which gives sorted sets without duplicates for
 * the count and prefix checks.
 */
package de.cynotia.plugins.testcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.cynotia.bitinterface.server.TestManagementServer.Node;
import de.cynotia.plugins.tpa.TPAPlugin;
import de.cynotia.plugins.tpa.TpaProject;
import de.cynotia.webline.IItem;
import de.cynotia.webline.UserContext;

import java.util.Iterator;
import java.util.TreeSet;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.junit.Test;

/**
 * Runs of a test package (RunTestpackageTask), a test cycle (RunTestCycleTask) and a topic
 * (RunTopicTask) in their package job: one job per open automatic order, topic or automated test
 * set, the execution monitor set to the job count and counted on after each job, and orders
 * skipped by a previous job's jump marked on the server.
 */
public class PackageRunTest {

	@Test
	public void skippedPackageRun() throws Exception {
		UserContext uc = TestCenter.jobs();
		String scheme = TestCenter.oid(uc, "\\Package");
		TPAPlugin tpa = (TPAPlugin) uc.getPlugin("tpa").getPluginClass();
		IItem packageJob = tpa.createJob(null, "SCHEME", scheme, false, false, false);

		Project p = TpaProject.create(uc, packageJob,
				"<target name='t'><runtestpackage oid='" + scheme + "' runallorders='false'/></target>");
		// With a jump to the end already pending, the two open automatic orders still get jobs but
		// are marked as skipped, which the loop below checks.
		p.setProperty("package.job.jumpto", "END_OF_PACKAGE");
		p.executeTarget("t");

		TreeSet<String> jobs = new TreeSet<String>();
		for (Iterator<IItem> it = packageJob.getParent().items(); it.hasNext();) {
			jobs.add(it.next().getName());
		}
		// Three items: the package job itself and one job each for Open A and Open B; Done and By
		// hand get none, as the last assertions show.
		assertEquals(jobs.toString(), 3, jobs.size());
		// higher returns the least name strictly above "001 ", which passes over the package job's
		// 000 name and lands on the first order job.
		assertTrue(jobs.toString(), jobs.higher("001 ").startsWith("001 admin - 001 "));
		Node node = JobCreationTest.node("Package");
		// Both jobs are counted: none remaining, two finished.
		assertEquals("0", node.attr("execremaining"));
		assertEquals("2", node.attr("execfinished"));
		for (String order : new String[] { "Open A", "Open B" }) {
			Node task = JobCreationTest.node("Package/" + order);
			assertEquals("wsInProgress", task.attr("status"));
			assertEquals("esSkipEvaluation", task.attr("quality"));
			assertTrue(task.attr("execjoboid").length() > 0);
		}
		assertEquals("", JobCreationTest.node("Package/Done").attr("execjoboid"));
		assertEquals("", JobCreationTest.node("Package/By hand").attr("execjoboid"));
	}

	@Test
	public void cycleRunCreatesTopicAndAutomatedSetJobs() throws Exception {
		UserContext uc = TestCenter.jobs();
		String cycle = TestCenter.oid(uc, "\\Plan\\Execution\\Cycle");
		TPAPlugin tpa = (TPAPlugin) uc.getPlugin("tpa").getPluginClass();
		IItem cycleJob = tpa.createJob(null, "TESTCYCLE", cycle, false, false, false);

		Project p = TpaProject.create(uc, cycleJob, "<target name='t'><runtestcycle oid='" + cycle + "'/></target>");
		// terminated by the user before the first job starts
		p.setProperty("__TERMINATED__", "true");
		p.executeTarget("t");

		TreeSet<String> jobs = new TreeSet<String>();
		for (Iterator<IItem> it = cycleJob.getParent().items(); it.hasNext();) {
			jobs.add(it.next().getName());
		}
		// The cycle job is the only item; the jobs it creates sit in two subfolders, one for the
		// topic and one for the automated set.
		assertEquals(jobs.toString(), 1, jobs.size());
		TreeSet<String> folders = new TreeSet<String>();
		for (Iterator<de.cynotia.webline.IFolder> it = cycleJob.getParent().folders(); it.hasNext();) {
			folders.add(it.next().getName());
		}
		assertEquals(folders.toString(), 2, folders.size());
		assertTrue(folders.toString(), folders.stream().anyMatch(f -> f.endsWith(" Automated set (Testpackage)")));
		assertTrue(folders.toString(), folders.stream().anyMatch(f -> f.endsWith(" Topic (Testpackage)")));
		Node node = JobCreationTest.node("Plan/Execution/Cycle");
		// The monitor is set to the job count, 2, before the run stops, and nothing is counted as
		// finished.
		assertEquals("2", node.attr("execremaining"));
		assertEquals("0", node.attr("execfinished"));
	}

	@Test
	public void topicRunCountsEachJobOnTheMonitor() throws Exception {
		UserContext uc = TestCenter.jobs();
		String topic = TestCenter.oid(uc, "\\Plan\\Execution\\Cycle\\Topic");
		TPAPlugin tpa = (TPAPlugin) uc.getPlugin("tpa").getPluginClass();
		IItem topicJob = tpa.createJob(null, "TESTEXECUTIONTOPIC", topic, false, false, false);

		// the package document type runs the topic
		Project p = ExecutionCallbacksTest.project(uc, topicJob, ExecutionCallbacksTest.targets(topicJob));
		try {
			// the first job runs (its run refused by the licence) and leaves no job settings
			p.executeTarget("@update");
			// fail() throws an AssertionError, not a BuildException, so it escapes the catch below
			// and fails the test if @update returns normally.
			fail();
		} catch (BuildException e) {
			// The BuildException caused by the missing job settings ends the run after the first
			// job.
			assertTrue(e.getMessage(), e.getMessage().startsWith("Job-Settings not found!"));
		}

		TreeSet<String> folders = new TreeSet<String>();
		for (Iterator<de.cynotia.webline.IFolder> it = topicJob.getParent().folders(); it.hasNext();) {
			folders.add(it.next().getName());
		}
		// Both job folders exist, so every job is created before the first one runs; the monitor
		// then shows one finished and one remaining, meaning the first job is counted even though
		// its run failed.
		assertEquals(folders.toString(), 2, folders.size());
		assertTrue(folders.toString(), folders.stream().anyMatch(f -> f.endsWith(" Topic set B (Testpackage)")));
		Node node = JobCreationTest.node("Plan/Execution/Cycle/Topic");
		assertEquals("1", node.attr("execremaining"));
		assertEquals("1", node.attr("execfinished"));
	}
}
