package de.cynotia.webline.userdb;

import java.util.Iterator;

/**
 * User object definition
 */
public interface IUser extends IPrincipal {
	
	/**
	 * (Re-)Set user password
	 * @param password
	 */
	public void setPassword(String password);
	
	/**
	 * Get password as clear text
	 * @return password in clear text
	 */
	public String getPassword();

	/**
	 * Add a role of which user should be a member
	 * @param role new role
	 */
	public void addRole(IRole role);
	
	/**
	 * Remove user from a role
	 * @param role role to remove from
	 */
	public void removeRole(IRole role);

	/** 
	 * Checks if user has requested role
	 * @param role The role to check
	 * @return true if user is a member of requested role
	 */
	public boolean hasRole(IRole role);
	
	/** 
	 * Add a user group of which user should be a member
	 * @param group user group to be added
	 */
	public void addGroup(IGroup group);
	
	/**
	 * Remove a user group from this user
	 * @param group user group to remove
	 */
	public void removeGroup(IGroup group);
	
	/** 
	 * Returns true if user is a member of given group 
	 */
	public boolean isInGroup(IGroup group);
	
	/**
	 * Get a list of user groups this user is a member of
	 * @return List of user groups this user is a member of
	 */
	public Iterator<IGroup> groups();
	
	/**
	 * Get roles this user has
	 * @return List of roles this user has
	 */
	public Iterator<IRole> roles();
	
	/**
	 * Synchronize groups and roles
	 */
	public void synchronize();
}
