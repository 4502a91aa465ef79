package de.cynotia.webline.userdb.tomcat;

import de.cynotia.webline.userdb.IRole;

import java.util.Iterator;
import java.util.UUID;

public class Role implements IRole {
	
	String name = null;
	org.apache.catalina.UserDatabase db = null;
	UUID uuid = UUID.randomUUID();
	
	public Role(String name, org.apache.catalina.UserDatabase db) {
		super();
		this.name = name;
		this.db = db;
	}

	public String getOID() {
		return uuid.toString();
	}

	public String getName() {
		return this.name;
	}
	
	public void setName(String name) {		
		try {			
			org.apache.catalina.Role role = db.findRole(getName());
			if (role != null) {
				rename(db, role, name);
				this.name = name;
			}
			// we have to save the database to cab changes
			db.save();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Renames a stored role. Tomcat keys its roles by name, so the role is created anew under the
	 * new name, with the description and the users of the old one, which is then removed.
	 */
	static void rename(org.apache.catalina.UserDatabase db, org.apache.catalina.Role role, String name) {
		if (role.getRolename().equals(name))
			return;
		org.apache.catalina.Role newRole = db.createRole(name, role.getDescription());
		for (Iterator<org.apache.catalina.User> users = db.getUsers(); users.hasNext();) {
			org.apache.catalina.User user = users.next();
			if (user.isInRole(role)) user.addRole(newRole);
		}
		db.removeRole(role);
	}

	/**
	 * An empty string is returned when the role is missing or the lookup throws.
	 */
	public String getDescription() {
		String desc = "";
		try {
			org.apache.catalina.Role role = db.findRole(getName());		
			if (role != null) desc = role.getDescription();
			return desc;
		} catch (Exception e) {
		}
		return desc;
	}

	public void setDescription(String desc) {
		try {
			org.apache.catalina.Role role = db.findRole(getName());
			if (role != null) role.setDescription(desc);
			db.save();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Role names compare case-insensitively, but hashCode is not overridden.
	 */
	public boolean equals(Object object)
    {
        if (object instanceof IRole)
            return (((IRole)object).getName()).equalsIgnoreCase(getName());
        else
            return false;
    }
}
