package de.cynotia.plugins.testcomplete;

import de.cynotia.bitinterface.IExtraMenu;
import de.cynotia.bitinterface.IWorkspace;
import de.cynotia.plugins.testcenter.BITPlugin;

import org.omg.CORBA.UserException;

/**
 * New-workspace assistant of the TestComplete plugin: finds the plugin's extra menu on the
 * test-management server.
 */
public class NewWorkspaceAssistant {

	/**
	 * The extra menu is looked up by this name, so it must equal the menu's name on the server.
	 */
	public static final String MENU_NAME = "TestComplete";

	/**
	 * The TestComplete extra menu of the workspace, or null when it has none.
	 */
	public static IExtraMenu getTestCompleteMenu(IWorkspace ws) throws UserException {
		return BITPlugin.getExtraMenu(ws, MENU_NAME);
	}
}
