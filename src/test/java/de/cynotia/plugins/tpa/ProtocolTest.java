/*
 * Runs one build target that writes protocol entries, one of them hidden, and finalizes the
 * protocol, then checks the summary properties and the tpalog.xml in the item directory. A second
 * target on the same project resets the protocol and writes again. Both targets write to that one
 * file, so the checks after the second target depend on the first having run.
 */
package de.cynotia.plugins.tpa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.apache.tools.ant.Project;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;

/**
 * The protocol of a run (ProtocolTask, HideProtocolTask, ReportEffortTask, ResetProtocolTask,
 * FinalizeProtocol through ProtocolHelper): return codes summed up and tpalog.xml in the item
 * directory.
 */
public class ProtocolTest {

	@ClassRule
	public static final ExternalResource TPA = TpaProject.active();

	@Test
	public void entriesSummaryAndFinalize() throws Exception {
		File log = new File(TpaProject.itemDir(), "tpalog.xml");
		// The file is removed first so that entries left by earlier runs cannot change the message
		// count checked at the end.
		log.delete();
		Project p = TpaProject.create("<target name='t'>"
				+ "<protocol code='4' message='warning'/>"
				+ "<protocol code='-2' message='failed'/>"
				+ "<protocol code='8' message='worse'/>"
				+ "<hideprotocol><protocol code='0' message='hidden'/></hideprotocol>"
				+ "<reporteffort/>"
				+ "<finalizeprotocol/>"
				+ "</target>"
				+ "<target name='again'><resetprotocol/><protocol code='-1' message='after'/><finalizeprotocol/></target>");
		p.executeTarget("t");

		// With visible codes 4, -2 and 8, the summary is expected to be the negative code, and the
		// summary message is the message of that entry.
		assertEquals("-2", p.getProperty("de.cynotia.tpa.rc.all"));
		assertEquals("failed", p.getProperty("de.cynotia.tpa.message.all"));
		assertEquals("0", p.getProperty("de.cynotia.tpa.rc"));
		// rc.last is expected to hold 8, the code of the last visible entry, not the hidden 0.
		assertEquals("8", p.getProperty("de.cynotia.tpa.rc.last"));
		assertEquals("true", p.getProperty("__REPORTEXECUTIONEFFORT__"));
		String xml = new String(Files.readAllBytes(log.toPath()), "UTF-8");
		assertTrue(xml, xml.contains("warning") && xml.contains("failed") && xml.contains("worse"));
		assertTrue(xml, xml.contains("enddate="));
		// Entries nested in hideprotocol must not reach the file.
		assertFalse(xml, xml.contains("hidden"));

		// The listener is added just before the second target, so the captured text holds its
		// logged line "[-1]: after".
		StringBuilder out = TpaProject.log(p);
		p.executeTarget("again");
		assertEquals("-1", p.getProperty("de.cynotia.tpa.rc.all"));
		assertEquals("after", p.getProperty("de.cynotia.tpa.message.all"));
		assertTrue(out.toString(), out.toString().contains("[-1]: after"));
		xml = new String(Files.readAllBytes(log.toPath()), "UTF-8");
		// After the reset the summary starts anew, but the file still holds the earlier entries
		// and is expected to count five messages.
		assertTrue(xml, xml.contains("messages=\"5\"") && xml.contains("id=\"5\"") && xml.contains("warning"));
	}
}
