package de.cynotia.webline.client;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * Form of the user and group administration. User and group name stay null until chosen, so the action can preselect the first entries.
 */
public class AdminUsersForm extends ActionForm {

	private static final long serialVersionUID = 1L;

	/**
	 * Every field except groups keeps its previous value unless the request sends it again.
	 */
	String groupname;
	String description;
	String oldname;
	String mode;
	String password;
	String passwordrepetition;
	String username;
	String[] groups;
	String[] allusers;
	String[] allgroups;

	public String getGroupname() {
		return groupname;
	}

	public void setGroupname(String groupname) {
		this.groupname = groupname;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getOldname() {
		return oldname;
	}

	public void setOldname(String oldname) {
		this.oldname = oldname;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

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

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String[] getGroups() {
		return groups;
	}

	public void setGroups(String[] groups) {
		this.groups = groups;
	}

	public String[] getAllusers() {
		return allusers;
	}

	public void setAllusers(String[] allusers) {
		this.allusers = allusers;
	}

	public String[] getAllgroups() {
		return allgroups;
	}

	public void setAllgroups(String[] allgroups) {
		this.allgroups = allgroups;
	}

	/**
	 * Clears the group boxes before each request fills the form, so that boxes left unticked on the user page are saved unticked.
	 */
	public void reset(ActionMapping mapping, HttpServletRequest request) {
		// An empty array, not null. An all-unticked post then means no groups instead of keeping
		// the previous selection.
		groups = new String[0];
	}
}
