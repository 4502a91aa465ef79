package de.cynotia.webline.client;

import org.apache.struts.action.ActionForm;

/**
 * Form bean for the access rights form.
 */
public class AccessRightsForm extends ActionForm {
	public static final long serialVersionUID = 1;

	/**
	 * Flag to disable maintenance rights
	 * for controls using base acl object 
	 */
	private boolean maintenanceDisabled = true;
	
	/**
	 * List of groups presented in access rights form.
	 */
	private String[] groups = new String[0];

	/**
	 * List of users presented in access rights form.
	 */
	private String[] users = new String[0];

	/**
	 * List of groups (from list of groups) with set Read rights.
	 */
	private String[] groupread = new String[0];
	/**
	 * Edit, delete and maintenance lists follow the read lists. All start empty so the action can
	 * loop over them without null checks.
	 */
	private String[] groupedit = new String[0];
	private String[] groupdelete = new String[0];
	private String[] groupmaintenance = new String[0];

	/**
	 * List of users (from list of users) with set Read rights.
	 */
	private String[] userread = new String[0];
	private String[] useredit = new String[0];
	private String[] userdelete = new String[0];
	private String[] usermaintenance = new String[0];

	public String[] getGroupmaintenance() {
		return groupmaintenance;
	}

	public void setGroupmaintenance(String[] groups) {
		// Sorts the passed array in place and keeps that same array, so the caller sees the new
		// order. A null argument throws from Arrays.sort.
		java.util.Arrays.sort(groups);
		this.groupmaintenance = groups;
	}

	public String[] getUsermaintenance() {
		return usermaintenance;
	}

	public void setUsermaintenance(String[] ausers) {
		java.util.Arrays.sort(ausers);
		this.usermaintenance = ausers;
	}

	public String[] getGroupdelete() {
		return groupdelete;
	}
	public void setGroupdelete(String[] groups) {
		java.util.Arrays.sort(groups);
		this.groupdelete = groups;
	}
	public String[] getGroupedit() {
		return groupedit;
	}
	public void setGroupedit(String[] groups) {
		java.util.Arrays.sort(groups);
		this.groupedit = groups;
	}

	public String[] getGroupread() {
		return groupread;
	}

	public void setGroupread(String[] groups) {
		java.util.Arrays.sort(groups);
		this.groupread = groups;
	}

	public String[] getUserdelete() {
		return userdelete;
	}
	public void setUserdelete(String[] users) {
		java.util.Arrays.sort(users);
		this.userdelete = users;
	}
	public String[] getUseredit() {
		return useredit;
	}
	public void setUseredit(String[] users) {
		java.util.Arrays.sort(users);
		this.useredit = users;
	}
	/**
	 * @return Returns the userread.
	 */
	public String[] getUserread() {
		return userread;
	}

	/**
	 * @param ausers The userread to set.
	 */
	public void setUserread(String[] ausers) {
		java.util.Arrays.sort(ausers);
		this.userread = ausers;
	}

	public String[] getGroups() {
		return groups;
	}

	public void setGroups(String[] groups) {
		java.util.Arrays.sort(groups);
		this.groups = groups;
	}

	public String[] getUsers() {
		return users;
	}

	public void setUsers(String[] users) {
		java.util.Arrays.sort(users);
		this.users = users;
	}

	public boolean isMaintenancedisabled() {
		return maintenanceDisabled;
	}
	public boolean getMaintenancedisabled() {
		return maintenanceDisabled;
	}
	
	/**
	 * The edit action passes true for anything but the workspace. Until it is set, the flag stays
	 * at its initial true.
	 */
	public void setMaintenancedisabled(boolean b) {
		maintenanceDisabled = b;
	}
}
