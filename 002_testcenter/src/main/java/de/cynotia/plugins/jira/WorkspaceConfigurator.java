package de.cynotia.plugins.jira;

import de.cynotia.bitinterface.IExtraMenu;
import de.cynotia.bitinterface.IWorkspace;
import de.cynotia.plugins.testcenter.BITPlugin;

import org.omg.CORBA.UserException;

/**
 * Workspace configuration of the Jira plugin: finds the plugin's extra menu folder on the
 * test-management server.
 */
public class WorkspaceConfigurator {

	/**
	 * Matched ignoring case against the names in the workspace's extra menu catalog.
	 */
	public static final String MENU_FOLDER_NAME = "Jira";

	/**
	 * The Jira extra menu folder of the workspace, or null when it has none.
	 */
	public static IExtraMenu getJiraMenueFolder(IWorkspace ws) throws UserException {
		return BITPlugin.getExtraMenu(ws, MENU_FOLDER_NAME);
	}
}
