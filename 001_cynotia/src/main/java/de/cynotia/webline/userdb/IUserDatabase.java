package de.cynotia.webline.userdb;

import java.util.Iterator;

/**
 * User database interface
 * Implements basic functionality to store and retrieve users, roles and user groups
 */
public interface IUserDatabase {
	
	/**
	 * Create a new user
	 * @param name user's name (user id)
	 * @param password user's sign on password
	 * @param description user's description text
	 * @return newly created user object
	 */
	public IUser createUser(String name, String password, String description);
	
	/**
	 * Create a new role
	 * @param name role's name
	 * @param description role's description text
	 * @return newly created role object
	 */
	public IRole createRole(String name, String description);

	/**
	 * Create a new user group
	 * @param name group's name
	 * @param description group's description text
	 * @return newly created user group
	 */
	public IGroup createGroup(String name, String description);

	/**
	 * Get a user by its name
	 * @param name user's name
	 * @return User object with requested name, or null if the requested user does not exist
	 */
	public IUser findUser(String name);
	
	/**
	 * Get a role by its name
	 * @param name role's name
	 * @return Role object with given name, or null if such role does not exist
	 */
	public IRole findRole(String name);
	
	/**
	 * Find a user group by its name
	 * @param name user group's name
	 * @return Group object with given name, or null if such user group does not exist
	 */
	public IGroup findGroup(String name);
	
	/**
	 * Destroy an existing user
	 * @param user user to remove
	 */
	public void removeUser(IUser user);
	
	/**
	 * Destroy an existing role
	 * @param role role to remove
	 */
	public void removeRole(IRole role);
	
	/**
	 * Destroy an existing user group.
	 * Users that were members of these group may no longer be member of this group 
	 * because this group does not exist longer.
	 * @param group The user group to remove
	 */
	public void removeGroup(IGroup group);
	
	/**
	 * All user in user database
	 * @return List of all users
	 */
	public Iterator<IUser> users();
	
	/**
	 * Get list of all existing user groups
	 * @return List of all existing user groups
	 */
	public Iterator<IGroup> groups();
	
	/**
	 * Get list of all existing roles
	 * @return List of all existing roles
	 */
	public Iterator<IRole> roles();
	
	/**
	 * Synchronize user database
	 */
	public void synchronize();
	
	/**
	 * Save database changes
	 */
	public void save();
}
