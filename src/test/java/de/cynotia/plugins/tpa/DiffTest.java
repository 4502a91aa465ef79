/*
 * Writes three small files to a temporary directory and runs the diff task four times in one
 * target. It checks the result code stored in each property and the escaping in the HTML report. A
 * second target repeats an equal comparison with the same output paths and
 * reportnodifferences='false', to check that the earlier summary is removed.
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
 * Comparison of expected and actual files (diff.DiffTask): result code and HTML report.
 */
public class DiffTest {

	@ClassRule
	public static final ExternalResource TPA = TpaProject.active();

	@Test
	public void differencesEqualityAndMissingFiles() throws Exception {
		File dir = Files.createTempDirectory("diff").toFile();
		// expected and same are identical; actual differs only in its second line (<b> against B).
		// The third line holds a literal &amp; to test escaping.
		Files.write(new File(dir, "expected.txt").toPath(), "a\n<b>\nc &amp;\n".getBytes());
		Files.write(new File(dir, "actual.txt").toPath(), "a\nB\nc &amp;\n".getBytes());
		Files.write(new File(dir, "same.txt").toPath(), "a\n<b>\nc &amp;\n".getBytes());
		String d = dir.getAbsolutePath();
		Project p = TpaProject.create("<target name='t'>"
				+ "<diff expected='" + d + "/expected.txt' actual='" + d + "/actual.txt' output='" + d + "/diff.html' summary='" + d + "/summary.html' property='changed'/>"
				+ "<diff expected='" + d + "/expected.txt' actual='" + d + "/same.txt' output='" + d + "/same.html' summary='" + d + "/same-summary.html' property='same'/>"
				+ "<diff expected='" + d + "/none.txt' actual='" + d + "/same.txt' output='" + d + "/x.html' property='noexpected'/>"
				+ "<diff expected='" + d + "/expected.txt' actual='" + d + "/none.txt' output='" + d + "/x.html' property='noactual'/>"
				+ "</target><target name='again'>"
				+ "<diff expected='" + d + "/expected.txt' actual='" + d + "/same.txt' output='" + d + "/diff.html' summary='" + d + "/summary.html' property='again' reportnodifferences='false'/>"
				+ "</target>");
		p.executeTarget("t");

		// Expected codes: 1 for differing files, 0 for equal files, 2 when the expected file is
		// missing and 3 when the actual file is missing.
		assertEquals("1", p.getProperty("changed"));
		assertEquals("0", p.getProperty("same"));
		assertEquals("2", p.getProperty("noexpected"));
		assertEquals("3", p.getProperty("noactual"));
		String html = new String(Files.readAllBytes(new File(dir, "diff.html").toPath()), "UTF-8");
		assertTrue(html, html.contains("class='changed'") && html.contains("Erwartet"));
		// The report must escape file text: <b> appears as &lt;b&gt; and the literal &amp; as
		// &amp;amp;, so content is never read as markup or as an entity.
		assertTrue(html, html.contains("&lt;b&gt;") && html.contains("c &amp;amp;"));
		assertTrue(new File(dir, "summary.html").exists());
		// summary.html exists from the first run; the again target writes to the same paths and
		// must delete it.
		p.executeTarget("again");
		assertEquals("0", p.getProperty("again"));
		assertFalse(new File(dir, "summary.html").exists());
	}
}
