/*
 * Defines an action word greet with a mandatory input, an optional input with a default text and
 * an output. Calls whose element texts start with = are evaluated; the output is set, also under
 * the step number, and the inputs are restored afterwards. A call without the mandatory element
 * must fail the build.
 */
package de.cynotia.plugins.tpa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;

/**
 * Action words (TpaActionwordTask, TpaActionWordInstance): a definition with input, optional and
 * output elements, and calls whose element texts are expressions.
 */
public class ActionwordTest {

	@ClassRule
	public static final ExternalResource TPA = TpaProject.active();

	static final String DEFINITION = "<actionword name='greet' description='Greets'>"
			+ "<element name='who' type='I String'/>"
			+ "<element name='greeting' type='I String' optional='true'>Hello</element>"
			+ "<element name='result' type='O String'/>"
			+ "<sequential><eval property='result'>=concat('${greeting} ', '${who}')</eval></sequential>"
			+ "</actionword>";

	@Test
	public void callSetsOutputAndRestoresInputs() throws Exception {
		// First call: who is uppercase("bob") = BOB and greeting falls back to Hello, giving
		// "Hello BOB", which is copied into first. Second call: greeting is concat("H", "i"),
		// giving "Hi ann". Because step.number is 2, the output is also stored as result.2. who
		// was outer before both calls and must be outer again afterwards.
		Project p = TpaProject.create("<target name='t'><property name='who' value='outer'/>" + DEFINITION
				+ "<property name='step.number' value='2'/>"
				+ "<greet><who>=uppercase(\"bob\")</who></greet>"
				+ "<eval property='first'>${result}</eval>"
				+ "<greet><who>ann</who><greeting>=concat(\"H\", \"i\")</greeting></greet>"
				+ "</target>");
		p.executeTarget("t");

		assertEquals("Hello BOB", p.getProperty("first"));
		assertEquals("Hi ann", p.getProperty("result"));
		assertEquals("Hi ann", p.getProperty("result.2"));
		assertEquals("outer", p.getProperty("who"));
	}

	@Test
	public void missingMandatoryElementFails() throws Exception {
		Project p = TpaProject.create("<target name='t'>" + DEFINITION + "<greet/></target>");
		try {
			p.executeTarget("t");
			fail("call without 'who' accepted");
		} catch (BuildException e) {
			// expected: actionword.missingelement
		}
	}
}
