/*
 * Struts form bean carrying a new password and its repetition as the request filled them in.
 * Nothing here compares or validates the two values.
 */
package de.cynotia.webline.client;

import org.apache.struts.action.ActionForm;

/**
 * Form for changing the own password.
 */
public class AdminUserpasswordForm extends ActionForm {

	private static final long serialVersionUID = 1L;

	String password;
	String passwordrepetition;

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPasswordrepetition() {
		return passwordrepetition;
	}

	public void setPasswordrepetition(String passwordrepetition) {
		this.passwordrepetition = passwordrepetition;
	}
}
