package de.cynotia.webline.userdb.tomcat;

import de.cynotia.webline.userdb.IGroup;
import de.cynotia.webline.userdb.IRole;
import de.cynotia.webline.userdb.IUser;

import java.util.Iterator;
import java.util.UUID;
import java.util.Vector;

public class User implements IUser {
	
	String name = null;	
	org.apache.catalina.UserDatabase tomcatUserDb = null;
	UserDatabase weblineUserDb;
	UUID uuid = UUID.randomUUID();
	
	
	public User(String name, UserDatabase db) {
		super();
		this.name = name;
		this.tomcatUserDb = db.getTomcatUserDB();
		this.weblineUserDb = db;
	}

	/**
	 * A user's description is stored as the full name. A missing user gives null, while a failed
	 * lookup gives an empty string.
	 */
	public String getDescription() {
		String desc = null;
		try {
			org.apache.catalina.User user = tomcatUserDb.findUser(getName());		
			if (user != null) desc = user.getFullName();
			return desc;
		} catch (Exception e) {
		}
		return "";
	}

	public void setDescription(String desc) {
		try {
			org.apache.catalina.User user = tomcatUserDb.findUser(getName());
			if (user != null) user.setFullName(desc);
			// we have to save the database to cab changes
			tomcatUserDb.save();
		} catch (Exception e) {
		}		
	}

	public String getName() {		
		return name;
	}
	
	public void setName(String name) {		
		try {			
			// Renaming is done by creating a new user and removing the old one, because only this path
			// rewrites the stored username. The password, full name and groups must be read first,
			// since after removeUser the old user can no longer be found.
			if (!this.name.equals(name)) {
				// read the old data before the old user is removed
				String password = getPassword();
				String description = getDescription();
				Iterator<IGroup> groups = groups();
				IUser newUser = weblineUserDb.createUser(name, password, description);
				if (newUser == null) return;
				weblineUserDb.removeUser(this);
				// Every group name is looked up as a role, so this depends on groups and roles
				// sharing the same stored role names. A name missing from the role map gives null,
				// and addRole on null ends the loop through the swallowed exception.
				while(groups.hasNext()) {
					IGroup group = (IGroup)groups.next();
					newUser.addRole(weblineUserDb.findRole(group.getName()));
				}
				// This object now carries the new name, but the UserDatabase map holds the new
				// User created above, not this instance.
				this.name = name;
				// we have to save the database to cab changes
				tomcatUserDb.save();
				
			}			
		} catch (Exception e) {
		}
	}

	/**
	 * A missing user gives null, while an exception gives an empty string, so callers must handle
	 * both.
	 */
	public String getPassword() {
		String pwd = null;
		try {
			org.apache.catalina.User user = tomcatUserDb.findUser(getName());		
			if (user != null) pwd = user.getPassword();
			return pwd;
		} catch (Exception e) {
		}
		return "";
	}

	public void setPassword(String pwd) {
		try {
			org.apache.catalina.User user = tomcatUserDb.findUser(getName());
			if (user != null) user.setPassword(pwd);
			// we have to save the database to cab changes
			tomcatUserDb.save();
		} catch (Exception e) {
		}
	}

	public void addRole(IRole role) {
		try {
			org.apache.catalina.User user = tomcatUserDb.findUser(getName());		
			org.apache.catalina.Role tomcatRole = tomcatUserDb.findRole(role.getName());
			if ((user != null) && (tomcatRole != null)) user.addRole(tomcatRole);
			// we have to save the database to cab changes
			tomcatUserDb.save();
		} catch (Exception e) {
		}
	}

	public void removeRole(IRole role) {
		try {
			org.apache.catalina.User user = tomcatUserDb.findUser(getName());		
			org.apache.catalina.Role tomcatRole = tomcatUserDb.findRole(role.getName());
			if ((user != null) && (tomcatRole != null)) user.removeRole(tomcatRole);
			// we have to save the database to cab changes
			tomcatUserDb.save();
		} catch (Exception e) {
		}
	}

	public boolean hasRole(IRole role) {
		try {
			org.apache.catalina.User user = tomcatUserDb.findUser(getName());		
			org.apache.catalina.Role tomcatRole = tomcatUserDb.findRole(role.getName());
			boolean hasRole = false;
			if ((user != null) && (tomcatRole != null)) hasRole = user.isInRole(tomcatRole);
			return hasRole;
		} catch (Exception e) {
		}
		return false;
	}

	public void addGroup(IGroup group) {
		try {
			org.apache.catalina.User user = tomcatUserDb.findUser(getName());		
			org.apache.catalina.Role tomcatRole = tomcatUserDb.findRole(group.getName());
			if ((user != null) && (tomcatRole != null)) user.addRole(tomcatRole);
			// we have to save the database to cab changes
			tomcatUserDb.save();
		} catch (Exception e) {
		}
	}

	public void removeGroup(IGroup group) {
		try {
			org.apache.catalina.User user = tomcatUserDb.findUser(getName());		
			org.apache.catalina.Role tomcatRole = tomcatUserDb.findRole(group.getName());
			if ((user != null) && (tomcatRole != null)) user.removeRole(tomcatRole);
			// we have to save the database to cab changes
			tomcatUserDb.save();
		} catch (Exception e) {
		}
	}

	public boolean isInGroup(IGroup group) {
		try {
			org.apache.catalina.User user = tomcatUserDb.findUser(getName());		
			org.apache.catalina.Role tomcatRole = tomcatUserDb.findRole(group.getName());
			boolean hasRole = false;
			if ((user != null) && (tomcatRole != null)) hasRole = user.isInRole(tomcatRole);
			return hasRole;
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Each call builds fresh Group objects with new random OIDs, so the OIDs differ from those
	 * held in UserDatabase. Every stored role is reported, whether it was created as a group or as
	 * a role.
	 */
	public Iterator<IGroup> groups() {
		Vector<IGroup> groups = new Vector<IGroup>();
		try {
			org.apache.catalina.User user = tomcatUserDb.findUser(getName());		
			if (user != null) {
				Iterator<?> tomcatRoles = user.getRoles();
				while (tomcatRoles.hasNext()) {
					org.apache.catalina.Role role = (org.apache.catalina.Role) tomcatRoles.next();
					IGroup group = new Group(role.getRolename(), weblineUserDb);
					groups.add((Group) group);
				}
			}
		} catch (Exception e) {
		}
		return groups.iterator();
	}

	/**
	 * Like groups(), this returns every stored role of the user wrapped as a new Role object with
	 * its own OID.
	 */
	public Iterator<IRole> roles() {
		Vector<IRole> roles = new Vector<IRole>();
		try {
			org.apache.catalina.User user = tomcatUserDb.findUser(getName());		
			if (user != null) {
				Iterator<?> tomcatRoles = user.getRoles();
				while (tomcatRoles.hasNext()) {
					org.apache.catalina.Role role = (org.apache.catalina.Role) tomcatRoles.next();
					IRole newRole = new Role(role.getRolename(), tomcatUserDb);
					roles.add((Role) newRole);
				}
			}
		} catch (Exception e) {
		}
		return roles.iterator();
	}

	public String getOID() {
		return uuid.toString();
	}

	public void synchronize() {
	}

	/**
	 * Names compare case-insensitively, yet hashCode is not overridden, so equal users can land in
	 * different hash buckets.
	 */
	public boolean equals(Object object)
    {
        if (object instanceof IUser)
            return (((IUser)object).getName()).equalsIgnoreCase(getName());
        else
            return false;
    }
}
