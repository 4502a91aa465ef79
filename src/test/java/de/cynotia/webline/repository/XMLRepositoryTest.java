/*
 * Tests the XML repository on the shipped file wltest.xml. The first test reads the test
 * workspace's name, description, plugin, property, access, folder and schedule, writes it back and
 * compares a canonical string of the file's project element from before and after. The second
 * saves a second workspace under the same name and checks that loadAllWorkspaces returns both
 * OIDs. canonical makes the comparison blind to attribute order, child element order and
 * surrounding whitespace.
 */
package de.cynotia.webline.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.cynotia.webline.IScheduledItem;
import de.cynotia.webline.IServer;
import de.cynotia.webline.IWorkspace;
import de.cynotia.webline.TestServer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class XMLRepositoryTest {

	/**
	 * The workspace of the shipped repository file is read with its access, folder, property,
	 * plugin and schedule, and written back with the same content.
	 */
	@Test
	public void workspaceLoadsAndSavesUnchanged() throws Exception {
		TestServer.get();
		File file = TestServer.repositoryFile("wltest.xml");
		// The canonical text is taken before the workspace is touched, so the comparison after
		// write shows only what the write changed.
		String before = canonical(project(file));

		IWorkspace ws = TestServer.workspace();
		assertEquals("Test", ws.getName());
		assertEquals("Test workspace", ws.getDescription());
		assertTrue(ws.isActivePlugin("util"));
		assertEquals("true", ws.getProperty("system.sitemap.show"));
		assertTrue(ws.hasReadAccess(TestServer.admin()));
		// Only the first folder, scheduled item and schedule are checked.
		assertEquals("Folder", ws.folders().next().getName());
		IScheduledItem scheduled = ws.scheduleditems().next();
		assertEquals(TestServer.QUICK_OID, scheduled.getItemOID());
		assertEquals(2, scheduled.schedules().next().getInterval());

		ws.write();
		assertEquals(before, canonical(project(file)));
	}

	/** Two workspaces of one name (renamed to it) both load from the repository file. */
	@Test
	public void workspacesOfOneNameBothLoad() throws Exception {
		IServer server = TestServer.get();
		IWorkspace twin = server.createNewWorkspace("Twin");
		// Written under its own name first, then renamed and written again, so the repository ends
		// up holding two workspaces named Test.
		twin.write();
		twin.setName("Test");
		twin.write();
		try {
			List<String> oids = new ArrayList<String>();
			for (IWorkspace ws : server.getRepository().loadAllWorkspaces(server)) {
				oids.add(ws.getOID());
			}
			// The OID list is the message, so a failure shows what did load.
			assertTrue(oids.toString(), oids.contains(TestServer.WS_OID) && oids.contains(twin.getOID()));
		} finally {
			// Deleted in finally so the shared repository keeps a single Test workspace for the
			// other tests.
			twin.delete();
		}
	}

	static Element project(File file) throws Exception {
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
		// Only the first project element in the document is compared.
		return (Element) root.getElementsByTagName("project").item(0);
	}

	/**
	 * Element name, sorted attributes, trimmed text and the sorted canonical children.
	 */
	static String canonical(Element e) {
		// A TreeMap orders attributes by name, so their order in the file does not matter; its
		// toString gives for example {name=Test, oid=1}.
		TreeMap<String, String> attributes = new TreeMap<String, String>();
		NamedNodeMap map = e.getAttributes();
		for (int i = 0; i < map.getLength(); i++) {
			attributes.put(map.item(i).getNodeName(), map.item(i).getNodeValue());
		}
		List<String> children = new ArrayList<String>();
		StringBuilder text = new StringBuilder();
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				children.add(canonical((Element) n));
			} else {
				// Every node that is not an element adds its value to the text, comments included.
				text.append(n.getNodeValue());
			}
		}
		// Sorting makes the order of child elements irrelevant: <a><c/><b/></a> and
		// <a><b/><c/></a> both give <a{}[<b{}[]>, <c{}[]>]>.
		Collections.sort(children);
		// trim drops only whitespace at the ends of the joined text, such as indentation around
		// child elements.
		return "<" + e.getTagName() + attributes + text.toString().trim() + children + ">";
	}
}
