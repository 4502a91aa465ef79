/*
 * Creates an action-word library item from a template folder on the test-management server and
 * checks that synchronisation works in both directions. The library file Bank.xml must carry the
 * ids, descriptions and typed parameters of the server templates. Edits to that file, a changed
 * description and an added Logout action word, must then reappear as server templates, with their
 * ids written back into the file. The helpers find and id let each assertion compare a server
 * node's id with the id written in the XML. The steps must run in this order, because each check
 * reads the file that the previous update wrote.
 */
package de.cynotia.plugins.testcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import de.cynotia.bitinterface.server.TestManagementServer;
import de.cynotia.bitinterface.server.TestManagementServer.Node;
import de.cynotia.plugins.tpa.TPAPlugin;
import de.cynotia.webline.IFolder;
import de.cynotia.webline.IItem;
import de.cynotia.webline.PluginException;
import de.cynotia.webline.UserContext;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * An action-word library generated from a template folder of the test-management server
 * (BitManager, ActionwordLibraryImport) and, after a new action word is added to the library,
 * the server's templates updated from it (ActionwordTemplateUpdate2).
 */
public class ActionwordSyncTest {

	/**
	 * Searches depth-first, testing n before its children and the children in list order, and
	 * returns the first node whose kind and name both match, or null when nothing in the subtree
	 * matches; for example, find(workspace, "awtemplate", "Login") reaches the template however
	 * deep its folder sits.
	 */
	static Node find(Node n, String kind, String name) {
		if (n.kind.equals(kind) && n.name.equals(name))
			return n;
		for (Node c : n.children) {
			Node found = find(c, kind, name);
			if (found != null)
				return found;
		}
		return null;
	}

	/**
	 * Returns the digits in the id attribute written directly before the given name attribute, so
	 * id="42" name="Login" yields 42; only the first match counts, and when there is none the
	 * assertion fails with the whole XML as its message.
	 */
	static String id(String xml, String name) {
		Matcher m = Pattern.compile("id=\"(\\d+)\" name=\"" + name + "\"").matcher(xml);
		assertTrue(xml, m.find());
		return m.group(1);
	}

	@Test
	public void libraryFromTemplatesAndTemplatesFromLibrary() throws Exception {
		UserContext uc = TestCenter.jobs();
		TPAPlugin tpa = (TPAPlugin) uc.getPlugin("tpa").getPluginClass();
		String path = "\\Vorlagenordner Action-Word\\Bank";
		IFolder folder = tpa.createAWFolder(path);
		IItem library = tpa.createAWLibrary(path, folder);
		assertEquals("Bank", library.getName());
		// the library file as the library document type starts it
		ExecutionCallbacksTest.project(uc, library, ExecutionCallbacksTest.targets(library)).executeTarget("@create");
		// The file name follows the library name asserted above and is resolved in the library's
		// shared server directory.
		File xml = new File(library.getServerSharedDir(), "Bank.xml");

		// Fills the library file from the server templates under the same path the template folder
		// was created from.
		tpa.updateActionwordLibrary(uc, library, "tpa.actionwords.CommonActionword", "genericscript", path, false);

		// Every read and write in this test uses ISO-8859-15, so the umlaut written later comes
		// back byte for byte.
		String text = new String(Files.readAllBytes(xml.toPath()), "ISO-8859-15");
		// The Login node is looked up once and checked again after the template update, which this
		// test expects to change the node in place.
		Node login = find(TestManagementServer.get().workspace("Jobs"), "awtemplate", "Login");
		assertEquals(login.attr("id"), id(text, "Login"));
		assertTrue(text, text.contains("description=\"Log in to the bank\""));
		assertTrue(text, text.contains("name=\"User\" type=\"I string\""));
		assertTrue(text, text.contains("name=\"Balance\" type=\"O int\""));

		// Two edits: the Login description is shortened, and a Logout action word with one input
		// parameter, force, defaulting to false, is inserted just before the closing project tag
		// so that it lands inside the root element.
		text = text.replace("Log in to the bank", "Log in").replace("</project>", "<tpa:actionword name=\"Logout\" description=\"Log out\">"
				+ "<element name=\"force\" type=\"I boolean\">false</element><sequential/></tpa:actionword></project>");
		Files.write(xml.toPath(), text.getBytes("ISO-8859-15"));

		// Pushes the edited library to the server templates; the new template and parameter ids
		// are expected to come back into the file, so the file is read again.
		tpa.updateActionwordTemplates(uc, library, true);

		text = new String(Files.readAllBytes(xml.toPath()), "ISO-8859-15");
		Node logout = find(TestManagementServer.get().workspace("Jobs"), "awtemplate", "Logout");
		assertNotNull(logout);
		assertEquals("Log out", logout.description);
		// in the library's own template folder, whose templates are updated
		assertEquals(login.parent, logout.parent);
		assertEquals("Log in", login.description);
		assertEquals(logout.attr("id"), id(text, "Logout"));
		// force is the first child of the new template and the only parameter the added action
		// word declares.
		Node force = logout.children.get(0);
		assertEquals("force", force.name);
		assertEquals("boolean", force.attr("type"));
		assertEquals("tpmInput", force.attr("mode"));
		assertEquals("false", force.attr("default_value"));
		assertEquals(force.attr("id"), id(text, "force"));

		// written again from the templates: the library's script stays, umlauts too; a failed
		// write (an action word without sequential) leaves the file whole
		Files.write(xml.toPath(), text.replace("<sequential/>", "<sequential><echo message=\"Prüfung\"/></sequential>")
				.getBytes("ISO-8859-15"));
		// Regenerating from the templates must keep the script body now inside Logout's sequential
		// element.
		tpa.updateActionwordLibrary(uc, library, "tpa.actionwords.CommonActionword", "genericscript", path, false);
		text = new String(Files.readAllBytes(xml.toPath()), "ISO-8859-15");
		assertTrue(text, text.contains("\"Prüfung\""));
		// The non-greedy pattern, with the dot also matching newlines, strips every sequential
		// block, so no action word has one; the length recorded next is compared after the failed
		// update.
		Files.write(xml.toPath(), text.replaceAll("(?s)<sequential>.*?</sequential>", "").getBytes("ISO-8859-15"));
		long length = xml.length();
		// The exception is tolerated but not required; only the unchanged file length is asserted.
		try {
			tpa.updateActionwordLibrary(uc, library, "tpa.actionwords.CommonActionword", "genericscript", path, false);
		} catch (PluginException e) {
			// expected
		}
		assertEquals(length, xml.length());
	}
}
