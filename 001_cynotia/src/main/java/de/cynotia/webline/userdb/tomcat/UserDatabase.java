/*
 * Finds a Tomcat user store through JNDI, wraps each stored user and role in User, Group and Role
 * objects, and keeps those wrappers in three tables keyed by name, which the find and list methods
 * read. Create and remove calls change the Tomcat store, save it, and keep the matching table in
 * step. Every stored role shows up twice, once as a Group and once as a Role, so groups and roles
 * are two views of the same Tomcat roles. User and Group objects keep a reference to this
 * instance, and Group.setName rekeys its tables directly.
 */
package de.cynotia.webline.userdb.tomcat;

import de.cynotia.webline.userdb.IGroup;
import de.cynotia.webline.userdb.IRole;
import de.cynotia.webline.userdb.IUser;
import de.cynotia.webline.userdb.IUserDatabase;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class UserDatabase implements IUserDatabase{
	
	/**
	 * When the JNDI lookup throws a NamingException it is caught, this stays null and all three
	 * tables stay empty.
	 */
	private org.apache.catalina.UserDatabase userDb = null;
	
	/**
	 * Keys match by exact, case-sensitive name, while equals on the wrappers ignores case, so
	 * "Admin" and "admin" can sit here as two different entries.
	 */
	Hashtable<String, IUser> users = new Hashtable<String, IUser>();
	Hashtable<String, IGroup> groups = new Hashtable<String, IGroup>();
	Hashtable<String, IRole> roles = new Hashtable<String, IRole>();
	
	public UserDatabase() {
		try {
			InitialContext ic = new InitialContext();
			Context context = (Context) ic.lookup("java:comp/env");
			userDb = (org.apache.catalina.UserDatabase) context.lookup("wlUserDatabase");
			
			Iterator u = userDb.getUsers();
			String username;
			User newUser;
			while(u.hasNext()) {
				username = ((org.apache.catalina.User) u.next()).getUsername();
				newUser = new User(username, this);
				users.put(username, newUser);
			}			
			
			// Stored roles are read twice, once here as groups and again below as roles, so each
			// role name is a key in both tables.
			Iterator g = userDb.getRoles();
			Group group;
			String groupName;
			while(g.hasNext()) {
				groupName = ((org.apache.catalina.Role) g.next()).getRolename();
				group = new Group(groupName, this);
				groups.put(groupName, group);
			}			
			
			Iterator r = userDb.getRoles();
			String roleName;
			Role role;
			while(r.hasNext()) {
				roleName = ((org.apache.catalina.Role) r.next()).getRolename();
				role = new Role(roleName, userDb);
				roles.put(roleName, role);
			}			
		} catch (NamingException e) {
		}
	}
	
	public org.apache.catalina.UserDatabase getTomcatUserDB() {
		return this.userDb;
	}
	
	/**
	 * Returns null if the store or the save throws; User.setName checks for that null before it
	 * removes the old user. A later call with the same name replaces the earlier wrapper in the
	 * table.
	 */
	public IUser createUser(String name, String password, String fullName) {
		try {
			userDb.createUser(name, password, fullName);
			userDb.save();	
			User user = new User(name, this);
			users.put(name, user);
			return (IUser) user;
		} catch (Exception e) {
		}
		return null;
	}

	public IRole createRole(String name, String description) {
		try {
			userDb.createRole(name, description);
			userDb.save();
			Role newRole = new Role(name, userDb);
			roles.put(name, newRole);
			return (Role) newRole;
		} catch (Exception e) {
		}
		return null;
	}

	public IGroup createGroup(String name, String description) {
		try {
			userDb.createRole(name, description);
			userDb.save();
			Group newGroup = new Group(name, this);
			groups.put(name, newGroup);
			return (Group) newGroup;
		} catch (Exception e) {
		}
		return null;
	}

	public IUser findUser(String name) {
		return (IUser) users.get(name);		
	}

	public IRole findRole(String name) {
		return (IRole) roles.get(name);	
	}

	public IGroup findGroup(String name) {
		return (IGroup) groups.get(name);		
	}

	/**
	 * The table entry is dropped before the store is checked, so a name that is only in the table
	 * is still removed from it.
	 */
	public void removeUser(IUser user) {
		try {
			users.remove(user.getName());
			org.apache.catalina.User tomcatUser = userDb.findUser(user.getName());
			if (tomcatUser != null) {
				userDb.removeUser(tomcatUser);
				try {
					userDb.save();
				} catch (Exception e) {
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Drops only the roles-table entry; the groups table still holds a Group for the same, now
	 * deleted, stored role.
	 */
	public void removeRole(IRole role) {
		try {
			roles.remove(role.getName());
			org.apache.catalina.Role tomcatRole = userDb.findRole(role.getName());
			if (tomcatRole != null) {
				userDb.removeRole(tomcatRole);
				try {
					userDb.save();
				} catch (Exception e) {
				}
			}
		} catch (Exception e) {
		}
	}

	public void removeGroup(IGroup group) {
		try {
			groups.remove(group.getName());
			org.apache.catalina.Role tomcatRole = userDb.findRole(group.getName());
			if (tomcatRole != null) {
				userDb.removeRole(tomcatRole);
				try {
					userDb.save();
				} catch (Exception e) {
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Copies the values into a new Vector, so later changes to the table do not affect an iterator
	 * that has already been returned.
	 */
	public Iterator<IUser> users() {
		Iterator<Map.Entry<String, IUser>> iterator = users.entrySet().iterator();
		Vector<IUser> allUsers = new Vector<IUser>();
		while (iterator.hasNext()) {
			Map.Entry<String, IUser> entry = iterator.next();
			allUsers.add((IUser) entry.getValue());
		}
		return allUsers.iterator();
	}

	public Iterator<IGroup> groups() {
		Iterator<Map.Entry<String, IGroup>> iterator = groups.entrySet().iterator();
		Vector<IGroup> allGroups = new Vector<IGroup>();
		while (iterator.hasNext()) {
			Map.Entry<String, IGroup> entry = iterator.next();
			allGroups.add((IGroup) entry.getValue());
		}
		return allGroups.iterator();
	}

	public Iterator<IRole> roles() {
		Iterator<Map.Entry<String, IRole>> iterator = roles.entrySet().iterator();
		Vector<IRole> allRoles = new Vector<IRole>();
		while (iterator.hasNext()) {
			Map.Entry<String, IRole> entry = iterator.next();
			allRoles.add((IRole) entry.getValue());
		}
		return allRoles.iterator();
	}

	/**
	 * Save failures come back wrapped in a RuntimeException here, while the create and remove
	 * methods catch them silently.
	 */
	public void save() {
		try {
			userDb.save();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public void synchronize() {
	}
}
