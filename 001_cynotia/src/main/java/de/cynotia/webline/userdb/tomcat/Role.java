package de.cynotia.webline.userdb.tomcat;

import de.cynotia.webline.userdb.IRole;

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
	
	/**
	 * Only the stored role is renamed. The key in the UserDatabase role map keeps the old name, so
	 * findRole will still answer to it.
	 */
	public void setName(String name) {		
		try {			
			org.apache.catalina.Role role = db.findRole(getName());
			if (role != null) {
				role.setRolename(name);
				this.name = name;
			}
			// we have to save the database to cab changes
			db.save();
		} catch (Exception e) {
		}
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
