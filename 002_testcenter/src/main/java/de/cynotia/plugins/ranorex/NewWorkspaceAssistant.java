package de.cynotia.plugins.ranorex;

import de.cynotia.bitinterface.IExtraMenu;
import de.cynotia.bitinterface.IWorkspace;
import de.cynotia.plugins.testcenter.BITPlugin;

import org.omg.CORBA.UserException;

/**
 * New-workspace assistant of the Ranorex plugin: finds the plugin's extra menu on the
 * test-management server.
 */
public class NewWorkspaceAssistant {

	/**
	 * Matched ignoring case against the names in the workspace's extra menu catalog.
	 */
	public static final String MENU_NAME = "Ranorex";

	/**
	 * The Ranorex extra menu of the workspace, or null when it has none.
	 */
	public static IExtraMenu getRanorexMenu(IWorkspace ws) throws UserException {
		return BITPlugin.getExtraMenu(ws, MENU_NAME);
	}
}
