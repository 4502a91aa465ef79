/*
 * Runs the tpa new-workspace assistant on a fresh workspace and checks the result in the
 * test-management server's node tree and in the plugin properties. It then runs the delete
 * action's cleanup and checks that the tpa traces are gone, including menus added for other tools.
 * The nested action subclass passes the test's user context to that cleanup, and child finds
 * direct children by name. The second test uses the shared "Jobs" workspace that TestCenter.jobs()
 * builds once.
 */
package de.cynotia.plugins.testcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.cynotia.bitinterface.IWorkspace;
import de.cynotia.bitinterface.WORKSPACE_INFO;
import de.cynotia.bitinterface.server.TestManagementServer;
import de.cynotia.bitinterface.server.TestManagementServer.Node;
import de.cynotia.plugins.tpa.WorkspaceConfigurator;
import de.cynotia.webline.UserContext;
import de.cynotia.webline.client.SelectWorkspaceAction;
import de.cynotia.webline.client.beans.UserContextBean;

import java.io.File;
import java.util.Vector;

import org.junit.Test;

/**
 * The tpa new-workspace assistant (WorkspaceConfigurator, ConfigureBitTpa) creates and configures
 * the workspace on the test-management server; deleting the workspace (SelectWorkspaceAction)
 * removes the tpa traces there again.
 */
public class WorkspaceSetupTest {

	/** Gives the test the workspace cleanup of the delete action. */
	static class DeleteAction extends SelectWorkspaceAction {
		/**
		 * The inherited cleanup takes a bean, so an anonymous bean is built whose two overrides
		 * return this context and its workspace.
		 */
		void clean(UserContext uc) {
			UserContextBean bean = new UserContextBean() {
				@Override
				public synchronized UserContext getUserContext() {
					return uc;
				}

				@Override
				public synchronized de.cynotia.webline.IWorkspace getWorkspace() {
					return uc.getWorkspace();
				}
			};
			deleteTPATracesOnBit(bean, uc.getWorkspace());
		}
	}

	/**
	 * Returns the first direct child with exactly that name, or null, which the delete checks use
	 * with assertNull; grandchildren are not searched.
	 */
	static Node child(Node parent, String name) {
		for (Node c : parent.children) {
			if (c.name.equals(name))
				return c;
		}
		return null;
	}

	@Test
	public void setupAndDeleteOnTheServer() throws Exception {
		UserContext uc = TestCenter.newWorkspace("Neu");
		Vector<String> errors = new WorkspaceConfigurator().configure(uc,
				TestCenter.request("template", "Beispiel", "wskey", "NEU", "system", "bit"));
		assertTrue(errors.toString(), errors.isEmpty());

		// This node is read again after the delete, so the later attribute checks expect the
		// server to change this same node in place.
		Node ws = TestManagementServer.get().workspace("Neu");
		assertNotNull(ws);
		assertEquals("NEU", ws.attr("shortname"));
		assertEquals("true", ws.attr("tpa_enabled"));
		assertNotNull(child(ws, "TPA"));
		assertNotNull(child(ws, "Testarchiv"));
		// The Jobs menu must carry the tpa.jsp URL built from the server's context path, with the
		// $TPAServer placeholder left as literal text.
		assertEquals("http://$TPAServer/" + uc.getServer().getContext() + "/plugins/tpa/tpa.jsp?action=jobs",
				child(child(ws, "TPA"), "Jobs").attr("args"));
		assertTrue(child(ws, "Scheme").children.size() > 0);
		assertEquals(ws.oid, TestCenter.plugin(uc).getProperty("testcenter.wsoid"));
		assertEquals("true", TestCenter.plugin(uc).getProperty("testcenter.tpaenabled"));
		assertEquals(ws.attr("standard_export_dir"), TestCenter.plugin(uc).getProperty("testcenter.exportdir"));
		assertTrue(new File(ws.attr("standard_export_dir")).isDirectory());

		// menus of other tools that the delete removes too
		BITPlugin.WSInfo info = TestCenter.plugin(uc).getWorkspace();
		IWorkspace bitWs = info.get();
		// Menus of other tools are added through the server workspace API, so the delete has more
		// than the tpa menus to remove; the workspace is closed before the delete runs.
		for (String menu : new String[] { "TestComplete", "Ranorex", "Jira" }) {
			bitWs.GetExtraMenuCatalog().CreateExtraMenuFolder(menu, null, -1L);
		}
		info.closeWorkspace();

		new DeleteAction().clean(uc);

		assertEquals("false", ws.attr("tpa_enabled"));
		assertEquals("", ws.attr("tpaserver"));
		for (String menu : new String[] { "TPA", "Testarchiv", "TestComplete", "Ranorex", "Jira" }) {
			assertNull(menu, child(ws, menu));
		}
		info = TestCenter.plugin(uc).getWorkspace();
		WORKSPACE_INFO wsInfo = info.get().get_WorkspaceInfo(-1L);
		info.closeWorkspace();
		assertEquals(false, wsInfo.tpa_enabled);
	}

	@Test
	public void existingEnumTypeGetsTheValuesOfTheList() throws Exception {
		TestCenter.jobs();
		// Exactly two values are expected in this type, one of them localhost.
		Node type = child(TestManagementServer.get().workspace("Jobs"), "TPA Zielrechner");
		assertEquals(2, type.children.size());
		assertNotNull(child(type, "localhost"));
	}
}
