/*
 * Counts one serial id in the job, workspace and global scopes and checks that each scope starts
 * at 0 on its own, that the eval function shares the job counter, and that an unknown scope fails
 * with a BuildException.
 */
package de.cynotia.plugins.tpa;

import static org.junit.Assert.assertEquals;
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
 * Serial numbers (SerialNumberTask, ResetSerialNumberTask, function serialnumber) counting in
 * the scopes JOB, WORKSPACE and GLOBAL, each in its own file.
 */
public class SerialNumberTest {

	@ClassRule
	public static final ExternalResource TPA = TpaProject.active();

	@Test
	public void countsPerScopeAndResets() throws Exception {
		File job = Files.createTempDirectory("job").toFile();
		// de.cynotia.tpa.job.tmp points the job scope at a fresh directory, and the workspace and
		// global counters are reset first, so every counter here starts at 0.
		Project p = TpaProject.create("<target name='t'>"
				+ "<property name='de.cynotia.tpa.job.tmp' value='" + job.getAbsolutePath() + "'/>"
				+ "<resetserialnumber id='n' scope='WORKSPACE'/><resetserialnumber id='n' scope='global'/>"
				+ "<serialnumber id='n' property='j1'/>"
				+ "<serialnumber id='n' property='j2'/>"
				+ "<eval property='j3'>=serialnumber(\"n\")</eval>"
				+ "<serialnumber id='n' scope='WORKSPACE' property='w1'/>"
				+ "<serialnumber id='n' scope='GLOBAL' property='g1'/>"
				+ "<resetserialnumber id='n'/>"
				+ "<serialnumber id='n' property='j4'/>"
				+ "</target>"
				+ "<target name='bad'><serialnumber id='n' scope='ITEM' property='x'/></target>");
		p.executeTarget("t");

		assertEquals("0", p.getProperty("j1"));
		assertEquals("1", p.getProperty("j2"));
		// The function continues the job counter, so the sequence is 0, 1, 2.
		assertEquals("2", p.getProperty("j3"));
		assertEquals("0", p.getProperty("w1"));
		assertEquals("0", p.getProperty("g1"));
		assertEquals("0", p.getProperty("j4"));
		// Without a scope, the counter is kept in the job directory as n.serial.
		assertTrue(new File(job, "n.serial").isFile());
		try {
			p.executeTarget("bad");
			fail("unknown scope accepted");
		} catch (BuildException e) {
			// The error message is expected to name the rejected scope.
			assertTrue(e.getMessage(), e.getMessage().contains("ITEM"));
		}
	}
}
