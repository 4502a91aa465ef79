package de.cynotia.webline.client;

import org.apache.struts.action.ActionForm;

/**
 * Form of the workspace restore: the path of the backup archive on the server.
 */
public class AdminRestoreForm extends ActionForm {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until the request sends the file field.
	 */
	String file;

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}
}
