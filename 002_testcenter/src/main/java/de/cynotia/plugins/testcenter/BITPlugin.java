package de.cynotia.plugins.testcenter;

import de.cynotia.bitinterface.EXTRAMENU_INFO;
import de.cynotia.bitinterface.IExtraMenu;
import de.cynotia.bitinterface.IExtraMenuHelper;
import de.cynotia.bitinterface.IWorkspace;
import de.cynotia.bitinterface.OPEN_WS_INFO;
import de.cynotia.bitinterface.WORKSPACE_INFO;
import de.cynotia.newline.testcenter.BIT;
import de.cynotia.webline.SimplePluginImplementation;

import java.io.File;
import java.util.logging.Logger;

import org.omg.CORBA.UserException;

/**
 * The "testcenter" plugin: connects the webline workspace to the workspace of the same name on
 * the test-management server.
 */
public class BITPlugin extends SimplePluginImplementation {

	private static final Logger logger = Logger.getLogger("de.cynotia.webline");

	/**
	 * Handle to the server workspace of the plugin's webline workspace. The workspace is opened
	 * on the first get() and stays open until closeWorkspace().
	 */
	public class WSInfo {
		private OPEN_WS_INFO info = null;
		private boolean opened = false;

		/**
		 * Returns the opened server workspace, or null when the server has no workspace of that
		 * name.
		 */
		public IWorkspace get() {
			if (!opened) {
				// Set before the lookup, so after a miss later calls return null without asking
				// the server again.
				opened = true;
				String name = ctx.getWorkspace().getName();
				if (getService().workspaceExists(name)) {
					// Opened under the HTTP session id of the plugin's context.
					info = getService().openWorkspace(name, ctx.getSessionID());
				}
			}
			return info == null ? null : info.workspace;
		}

		/**
		 * Does nothing when get() was never called or found no workspace.
		 */
		public void closeWorkspace() throws UserException {
			if (info != null) {
				OPEN_WS_INFO open = info;
				// The fields are reset before the server call, so the handle can be reopened even
				// when CloseWorkspace throws. A second close does nothing.
				info = null;
				opened = false;
				getService().getWorkspaceManager().CloseWorkspace(open.key);
			}
		}
	}

	@Override
	public String getName() {
		return "testcenter";
	}

	/**
	 * The connection to the test-management server.
	 */
	public BIT getService() {
		return BIT.getInstance();
	}

	public WSInfo getWorkspace() {
		// Each call gives a new, unopened handle, and callers close what they open.
		return new WSInfo();
	}

	/**
	 * Creates the server workspace for the webline workspace name.
	 */
	public void createWorkspace(String name, String shortname) throws UserException {
		logger.info("Create test-management workspace '" + name + "' (" + shortname + ")");
		getService().getWorkspaceManager().CreateWorkspace(name, shortname);
	}

	/**
	 * Restores a server workspace backup from the directory as the workspace of the webline
	 * workspace's name.
	 */
	public IWorkspace restoreWorkspace(File backup, String template,
			String shortname, boolean overwrite) throws UserException {
		String name = ctx.getWorkspace().getName();
		logger.info("Restore test-management workspace '" + name + "' from template '" + template + "'");
		return getService().getWorkspaceManager().RestoreWorkspace(
				backup.getAbsolutePath(), name, shortname, overwrite);
	}

	/**
	 * Points the workspace's standard export and import directories, where not set yet, at
	 * folders of the plugin's workspace configuration directory.
	 */
	public void setWorkspaceFolders(IWorkspace ws) throws Exception {
		WORKSPACE_INFO info = ws.get_WorkspaceInfo(-1L);
		boolean changed = false;
		// Only null or empty directories are replaced, and the info is sent back only when one of
		// them changed.
		if (info.standard_export_dir == null || info.standard_export_dir.length() == 0) {
			info.standard_export_dir = folder("export");
			changed = true;
		}
		if (info.standard_import_dir == null || info.standard_import_dir.length() == 0) {
			info.standard_import_dir = folder("import");
			changed = true;
		}
		if (changed) {
			ws.set_WorkspaceInfo(info, -1L);
		}
	}

	private String folder(String name) throws Exception {
		File dir = new File(getWorkspaceConfDir(), name);
		// Created when missing; the path handed to the server is absolute.
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	/**
	 * Returns the extra menu (entry or folder) of that name in the workspace's menu catalog, or
	 * null; the name is matched case-insensitively.
	 */
	public static IExtraMenu getExtraMenu(IWorkspace ws, String name) throws UserException {
		// The first name that matches, ignoring case, wins when several differ only in case.
		EXTRAMENU_INFO[] menus = ws.GetExtraMenuCatalog().EnumExtraMenus(-1L);
		for (int i = 0; i < menus.length; i++) {
			if (menus[i].appservbase.base.name.equalsIgnoreCase(name))
				return IExtraMenuHelper.narrow(menus[i].appservbase.base.obj);
		}
		return null;
	}
}
