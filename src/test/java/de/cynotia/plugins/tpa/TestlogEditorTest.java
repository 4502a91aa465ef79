package de.cynotia.plugins.tpa;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.apache.tools.ant.Project;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;

/**
 * The manual-step editor (TestlogEditorTask) started as TestlogEditor.jar (the stand-in, built
 * into target/) on the test log with the manual steps; the log is then copied to the results.
 */
public class TestlogEditorTest {

	@ClassRule
	public static final ExternalResource TPA = TpaProject.active();

	@Test
	public void editorRunsOnTheManualSteps() throws Exception {
		File dir = Files.createTempDirectory("tlog").toFile();
		// built by the build
		File jar = new File("target/TestlogEditor.jar");
		File testlog = new File(dir, "testlog.xml");
		// The condition's oid S1 matches __TLOGSTEPS__ below, so the editor lists it as a step to
		// run.
		Files.write(testlog.toPath(), "<TESTLOG><CONDITION_VALUE oid='S1'><VALUE>1</VALUE></CONDITION_VALUE></TESTLOG>".getBytes());
		File results = new File(dir, "results");
		results.mkdirs();

		Project p = TpaProject.create("<target name='t'><testlogeditor jar='" + jar + "' file='" + testlog + "'/></target>");
		// __TLOGSTEPS__ is set by hand, as ManualTask would set it in a remote job.
		p.setProperty("de.cynotia.tpa.remote.__TLOGSTEPS__", "S1");
		p.setProperty("tlog.dir", dir.getPath());
		// The value refers to tlog.dir unexpanded; the copy of the log is expected as
		// results/testlog.tlog.
		p.setProperty("de.cynotia.tpa.remote.tum.results", "${tlog.dir}/results");
		StringBuilder log = TpaProject.log(p);
		p.executeTarget("t");

		// The editor's output names each step it was given, with the element found for it.
		assertTrue(log.toString(), log.toString().contains("Step S1 to execute: CONDITION_VALUE"));
		assertTrue(new File(results, "testlog.tlog").isFile());
	}
}
