package de.cynotia.webline.client;

import org.apache.struts.action.ActionForm;

/**
 * Form of the workspace backup: the target directory on the server.
 */
public class AdminBackupForm extends ActionForm {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until the request sends the folder field.
	 */
	String folder;

	public String getFolder() {
		return folder;
	}

	public void setFolder(String folder) {
		this.folder = folder;
	}
}
