/*
 * Builds a temporary job directory of step-named files and a step list beside it, then runs the
 * step archive and job control structure tasks in one target. The checks cover the directories
 * created for step 3, where each file was moved, how a file of a step under TEST-DTE is handled,
 * and a second run on the sorted directory. A further test checks that a step name that is a
 * prefix of another takes only its own files.
 */
package de.cynotia.plugins.tpa;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;

/**
 * The archive directories of a step (CreateStepArchiveTask, only when the order reports steps)
 * and the job directory sorted into one directory per step of the protocol
 * (CreateJobControlStructureTask, steps run remotely under TEST-DTE left alone).
 */
public class JobStructureTest {

	@ClassRule
	public static final ExternalResource TPA = TpaProject.active();

	/**
	 * Creates the file with its own name as content, makes missing parent directories and returns
	 * the file.
	 */
	static File touch(File dir, String name) throws Exception {
		File f = new File(dir, name);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), name.getBytes());
		return f;
	}

	@Test
	public void stepArchiveAndJobControlStructure() throws Exception {
		File job = Files.createTempDirectory("job").toFile();
		String d = job.getAbsolutePath();
		touch(job, "s1_out.txt");
		touch(job, "s1_log.xml");
		touch(job, "s2.txt");
		touch(job, "remote.txt");
		touch(job, "TEST-DTE/remote/result.txt");
		touch(job, "job.log");
		// The step list lies beside the job directory, not inside it, so it is not sorted along
		// with the job's files.
		File steps = touch(job, "../" + job.getName() + "-steps.xml");
		// s1 and s2 are steps, and so is the nested remote; remote has a TEST-DTE/remote
		// directory, and the checks expect remote.txt to stay in place with no remote directory
		// created.
		Files.write(steps.toPath(), "<job><step origName='s1'/><steps><step origName='remote'/><step origName='s2'/></steps></job>".getBytes());
		// The first createsteparchive runs before order.reportsteps is set. step.number 3 selects
		// the step.3.archive.* properties, while data comes from the unnumbered step.archive.data.
		// The second call's expected attribute overrides step.3.archive.expected, so b/expected is
		// created and a/expected is not.
		Project p = TpaProject.create("<target name='archive'>"
				+ "<createsteparchive/>"
				+ "<property name='order.reportsteps' value='true'/>"
				+ "<property name='step.number' value='3'/>"
				+ "<property name='step.3.archive.actual' value='" + d + "/a/actual'/>"
				+ "<property name='step.3.archive.expected' value='" + d + "/a/expected'/>"
				+ "<property name='step.3.archive.differences' value='" + d + "/a/diff'/>"
				+ "<property name='step.archive.data' value='" + d + "/a/data'/>"
				+ "<createsteparchive expected='" + d + "/b/expected'/>"
				+ "<createjobcontrolstructure dir='" + d + "' taskxml='" + steps + "'/>"
				+ "</target><target name='again'><createjobcontrolstructure dir='" + d + "' taskxml='" + steps + "'/>"
				+ "</target><target name='nodir'><createjobcontrolstructure taskxml='" + steps + "'/></target>");
		p.executeTarget("archive");

		for (String dir : new String[] { "a/actual", "b/expected", "a/diff", "a/data" }) {
			assertTrue(dir, new File(job, dir).isDirectory());
		}
		assertFalse(new File(job, "a/expected").exists());
		assertTrue(new File(job, "s1/s1_out.txt").isFile());
		assertTrue(new File(job, "s1/s1_log.xml").isFile());
		assertTrue(new File(job, "s2/s2.txt").isFile());
		// job.log matches no step name and is expected in a job directory.
		assertTrue(new File(job, "job/job.log").isFile());
		assertTrue(new File(job, "remote.txt").isFile());
		assertFalse(new File(job, "remote").exists());

		// a second run moves the new files into the present step directories, without errors
		touch(job, "s1_again.txt");
		// The log capture starts before the second run, so only that run's messages are searched.
		StringBuilder out = TpaProject.log(p);
		p.executeTarget("again");
		assertTrue(new File(job, "s1/s1_again.txt").isFile());
		assertFalse(out.toString(), out.toString().contains("kann nicht"));
		try {
			// nodir leaves out the dir attribute; the error must mention Job-Verzeichnis.
			p.executeTarget("nodir");
			fail("missing job directory accepted");
		} catch (BuildException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("Job-Verzeichnis"));
		}
	}

	@Test
	public void cleanupStepResultsAcceptsItsAttributes() throws Exception {
		// Only checks that the task takes the actual and differences attributes without failing.
		TpaProject.create("<target name='t'><cleanupstepresults actual='a' differences='d'/></target>").executeTarget("t");
	}

	@Test
	public void stepNamePrefixOfAnotherGetsOnlyItsFiles() throws Exception {
		File job = Files.createTempDirectory("job").toFile();
		touch(job, "s1_out.txt");
		touch(job, "s10_out.txt");
		touch(job, "jobX_out.txt");
		File steps = touch(job, "../" + job.getName() + "-steps.xml");
		// s1 is a prefix of s10, and job is a prefix of jobX; each file must go only to the step
		// whose full name it starts with, and jobX's file must not end up under job.
		Files.write(steps.toPath(), "<job><step origName='s1'/><step origName='s10'/><step origName='jobX'/></job>".getBytes());
		TpaProject.create("<target name='t'><createjobcontrolstructure dir='" + job + "' taskxml='" + steps + "'/></target>")
				.executeTarget("t");
		assertTrue(new File(job, "s1/s1_out.txt").isFile());
		assertTrue(new File(job, "s10/s10_out.txt").isFile());
		assertTrue(new File(job, "jobX/jobX_out.txt").isFile());
		assertFalse(new File(job, "job/jobX").exists());
	}
}
