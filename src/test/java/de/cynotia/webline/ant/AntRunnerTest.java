/*
 * Tests running an item's Ant targets through ItemController on the shared test workspace of
 * TestServer. One test runs an item to the end and checks the files the run leaves in the item
 * directory. Another starts a slow item without waiting, terminates it and waits for AntTable to
 * drop its process. A third activates the tpa plugin and expects the run to be refused for want of
 * a licence. The last checks generator elements against the DTD generated for the workspace. The
 * static helpers build a generator element, read a file as UTF-8 and read the event stream of
 * log.bin.
 */
package de.cynotia.webline.ant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.cynotia.webline.DocumentType;
import de.cynotia.webline.ExecutionEvent;
import de.cynotia.webline.IItem;
import de.cynotia.webline.IWorkspace;
import de.cynotia.webline.InvalidDocumentTypeException;
import de.cynotia.webline.ItemController;
import de.cynotia.webline.TestServer;
import de.cynotia.webline.UserContext;
import de.cynotia.webline.Workspace;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * Runs of an item's targets through ItemController and AntRunner in the test workspace, whose
 * only plugin (util) needs no licence.
 */
public class AntRunnerTest {

	@Test
	public void updateWritesDriverLogAndResult() throws Exception {
		UserContext uc = TestServer.context();
		IItem item = uc.getWorkspace().findItem(TestServer.QUICK_OID);
		File dir = item.getItemDir();

		// The assertions that follow read the run's files at once with no waiting, so they rely on
		// this call having finished the run.
		new ItemController(uc).executeItemBlocking(item);

		assertTrue(new File(dir, "build.xml").isFile());
		// trim lets a trailing newline in the written page pass.
		assertEquals("hello Quick", read(new File(dir, "item.html")).trim());
		List<ExecutionEvent> events = readLog(new File(dir, "log.bin"));
		boolean echo = false;
		for (ExecutionEvent e : events) {
			// The or-assignment keeps the flag true once any event came from the echo task.
			echo |= "echo".equals(e.getTaskName());
		}
		assertTrue(echo);
		// readLog stops after the first event of priority -1 and keeps it, so this holds whenever
		// the log was read to that event without an exception.
		assertEquals(-1, events.get(events.size() - 1).getPriority());
	}

	@Test
	public void terminateEndsRunningItem() throws Exception {
		UserContext uc = TestServer.context();
		IItem item = uc.getWorkspace().findItem(TestServer.SLOW_OID);
		ItemController controller = new ItemController(uc);
		long start = System.currentTimeMillis();

		// Unlike the blocking call above, this returns while the run goes on, which is why
		// AntTable still holds a process for the item.
		controller.executeItem(item);
		assertNotNull(AntTable.getProcess(item));
		// no switch of the workspace while the run uses the context
		Workspace other = Workspace.createNewInstance(TestServer.get(), null);
		other.setName("Other");
		uc.setWorkspace(other);
		// The switch is refused during the run, so the context still reports the OID of the test
		// workspace.
		assertEquals(TestServer.WS_OID, uc.getWorkspace().getOID());
		// The half-second pause lets the run get under way before it is terminated.
		Thread.sleep(500);
		controller.terminateExecution(item);
		// Polls every 100 ms for at most 20 s from the start, so a process that never ends fails
		// the assertNull rather than hanging; one that ends after, say, 8 s passes the loop but
		// fails the 5 s bound below.
		while (AntTable.getProcess(item) != null && System.currentTimeMillis() - start < 20000) {
			Thread.sleep(100);
		}

		assertNull(AntTable.getProcess(item));
		assertTrue(System.currentTimeMillis() - start < 5000);
		String html = read(new File(item.getItemDir(), "item.html"));
		// The page is the assertion message so a failure shows what was written.
		assertTrue(html, html.contains("Execution Terminated"));
		assertFalse(html.contains("completed"));
	}

	@Test
	public void licenceOfActivePluginIsRefused() throws Exception {
		IWorkspace ws = TestServer.workspace();
		// Activated before the context is made so the context finds the plugin; the finally block
		// deactivates it again, because the workspace is shared with the other tests.
		ws.activatePlugin("tpa");
		try {
			UserContext uc = TestServer.context();
			assertNotNull("tpa plugin not registered", uc.getPlugin("tpa"));
			IItem item = ws.findItem(TestServer.QUICK_OID);
			new ItemController(uc).executeItemBlocking(item);
			String html = read(new File(item.getItemDir(), "item.html"));
			assertTrue(html, html.contains("Missing license for plugin"));
			assertFalse(html.contains("hello Quick"));
		} finally {
			ws.deactivatePlugin("tpa");
		}
	}

	/**
	 * The DTD written by createDTD.xml (CreateDTDTask) knows the tasks of the active plugins.
	 */
	@Test
	public void documentTypeIsCheckedAgainstGeneratedDTD() throws Exception {
		IWorkspace ws = TestServer.workspace();
		// A valid generator writes the DTD file as a side effect; the second call, with an element
		// no active plugin defines, must throw InvalidDocumentTypeException.
		DocumentType.checkGenerator(ws, generator("<exit/>"));
		assertTrue(DocumentType.getDTDFile(ws).isFile());
		try {
			DocumentType.checkGenerator(ws, generator("<nosuchtask/>"));
			fail("unknown task accepted");
		} catch (InvalidDocumentTypeException e) {
			// expected
		}
	}

	static Element generator(String task) throws Exception {
		String xml = "<generator name='g' type='ppm'><properties><parameters src='x'/></properties>"
				+ "<target name='@update'><echo message='m'/>" + task + "</target></generator>";
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(xml))).getDocumentElement();
	}

	static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	/**
	 * The stream holds the string "admin" and a long, which is skipped, then ExecutionEvent
	 * objects up to and including the first of priority -1; a stream that ends before that makes
	 * readObject throw and the test fail.
	 */
	static List<ExecutionEvent> readLog(File f) throws Exception {
		List<ExecutionEvent> events = new ArrayList<ExecutionEvent>();
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
			assertEquals("admin", in.readObject());
			in.readLong();
			ExecutionEvent e;
			do {
				e = (ExecutionEvent) in.readObject();
				events.add(e);
			} while (e.getPriority() != -1);
		}
		return events;
	}
}
