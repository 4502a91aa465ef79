/*
 * Writes one eval task per expression into a single target, runs it and compares each result
 * property with the expected text. The expressions cover string, arithmetic, date, file and
 * condition functions, plus text without a leading =. uuid() is checked only for its form. A
 * second test checks that a parse error fails the task with a message naming the expression.
 */
package de.cynotia.plugins.tpa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;

/**
 * The expression language of the eval task (EvalTask, ExpressionEvaluator, TestdataLexer,
 * TestdataParser) with each family of function tasks.
 */
public class ExpressionTest {

	@ClassRule
	public static final ExternalResource TPA = TpaProject.active();

	@Test
	public void functionsOfEachFamily() throws Exception {
		File data = File.createTempFile("tpa", ".txt");
		Files.write(data.toPath(), "file content".getBytes());
		// LinkedHashMap keeps insertion order, so the i-th expression, written as property r<i>,
		// is compared with the i-th expected value.
		Map<String, String> expected = new LinkedHashMap<String, String>();
		// Positions count from 1: substr('xyz', 2) is "yz", and instr("hello", "l") below gives 3.
		expected.put("=concat(uppercase(\"ab\"), substr('xyz', 2))", "AByz");
		expected.put("=pad(trim(\"  7 \"), 3, \"0\", \"left\")", "007");
		expected.put("=change(\"a-b-c\", \"-\", \"+\", 1, 3)", "a+b-c");
		expected.put("=concat(length(\"abc\"), instr(\"hello\", \"l\"))", "33");
		expected.put("=add(mult(2, 3.5), -1)", "6");
		expected.put("=round(div(10, 4), 1)", "2.5");
		// Decimal results are expected without binary rounding noise: 0.1+0.2 gives 0.3 and
		// 1.1*3-0.1 gives 3.2, concatenated to "0.33.2".
		expected.put("=concat(add(0.1, 0.2), sub(mult(1.1, 3), 0.1))", "0.33.2");
		// 9007199254740993 is 2^53+1, which a double cannot hold exactly; with "long" the exact
		// digits must come back.
		expected.put("=add(9007199254740993, 0, \"long\")", "9007199254740993");
		// Adding a month to 31 January is clamped to the last day of February, the 29th in 2024.
		expected.put("=dateadd(\"2024-01-31\", 1, \"month\")", "2024-02-29");
		// 2024-03-04 is a Monday and the expected 2024-03-01 is the Friday before, so with the
		// final true, one day back skips the weekend.
		expected.put("=datesub(\"2024-03-04\", 1, \"day\", \"yyyy-MM-dd\", true)", "2024-03-01");
		expected.put("=formatdate(\"31.12.2024\", \"dd.MM.yyyy\", \"yyyy/MM/dd\")", "2024/12/31");
		// For day, maximum gives the length of that date's month: 29 for February 2024.
		expected.put("=maximum(\"day\", \"2024-02-10\")", "29");
		expected.put("=dateadd(*, 0, \"day\")", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		expected.put("=basename(\"/a/b/c.txt\", \".txt\")", "c");
		expected.put("=dirname(\"/a/b/c.txt\")", "/a/b");
		expected.put("=loadfile(\"" + data.getAbsolutePath() + "\")", "file content");
		expected.put("=ifset(10, \">\", 9, \"yes\", \"no\")", "yes");
		expected.put("plain text", "plain text");
		StringBuilder target = new StringBuilder("<target name='t'>");
		int i = 0;
		for (String expression : expected.keySet()) {
			target.append("<eval property='r" + i++ + "'>" + expression + "</eval>");
		}
		target.append("<eval property='uuid'>=uuid()</eval></target>");

		Project p = TpaProject.create(target.toString());
		p.executeTarget("t");

		i = 0;
		for (Map.Entry<String, String> e : expected.entrySet()) {
			assertEquals(e.getKey(), e.getValue(), p.getProperty("r" + i++));
		}
		assertTrue(p.getProperty("uuid").matches("[0-9a-f-]{36}"));
	}

	@Test
	public void syntaxErrorFailsTheTask() throws Exception {
		Project p = TpaProject.create("<target name='t'><eval property='r'>=concat(\"a\", \"b\"</eval></target>");
		try {
			p.executeTarget("t");
			fail("syntax error gave " + p.getProperty("r"));
		} catch (BuildException e) {
			// The expression lacks its closing parenthesis; the message must quote the expression
			// and mention EOF.
			assertTrue(e.getMessage(), e.getMessage().contains("=concat(\"a\", \"b\"") && e.getMessage().contains("EOF"));
		}
	}
}
