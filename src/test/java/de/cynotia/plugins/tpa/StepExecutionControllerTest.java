package de.cynotia.plugins.tpa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.apache.tools.ant.Project;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;

/**
 * Jumps between steps (StepExecutionController, with the namespace prefix as in the build files):
 * the steps before the jump target are skipped and marked with status 3 (SetStepResultTask), the
 * target (here nested in a skipped step) and every later step run.
 */
public class StepExecutionControllerTest {

	@ClassRule
	public static final ExternalResource TPA = TpaProject.active();

	/**
	 * Each step sets ran.<name> after its body, so null means that the rest of its body was
	 * skipped.
	 */
	static String step(String name, String body) {
		return "<tpa:stepexecutioncontroller steptestcasename='" + name + "' stepresultoid='oid-" + name + "'>" + body
				+ "<eval property='ran." + name + "'>yes</eval></tpa:stepexecutioncontroller>";
	}

	@Test
	public void jumpSkipsStepsUpToTheTarget() throws Exception {
		// s1 sets the jump inside its own body; the target s3.1 lies within s3, which is itself
		// skipped.
		Project p = TpaProject.create("<target name='t'>"
				+ step("s1", "<eval property='__JUMPTO__'>s3.1</eval><eval property='__JUMP__'>true</eval>")
				+ step("s2", step("s2.1", ""))
				+ step("s3", step("s3.1", ""))
				+ step("s4", "")
				+ "</target>");
		p.executeTarget("t");

		// s1 still finishes its body even though the jump was set in it.
		assertEquals("yes", p.getProperty("ran.s1"));
		assertNull(p.getProperty("ran.s2"));
		assertNull(p.getProperty("ran.s2.1"));
		// Skipped steps, nested ones included, are marked 3; s4 runs after the jump and gets no
		// mark.
		assertEquals("3", p.getProperty("de.cynotia.tpa.stepresult.oid-s2"));
		assertEquals("3", p.getProperty("de.cynotia.tpa.stepresult.oid-s2.1"));
		// s3's own eval comes after the target s3.1, yet it stays unrun.
		assertNull(p.getProperty("ran.s3"));
		assertEquals("yes", p.getProperty("ran.s3.1"));
		assertEquals("yes", p.getProperty("ran.s4"));
		assertNull(p.getProperty("de.cynotia.tpa.stepresult.oid-s4"));
	}
}
