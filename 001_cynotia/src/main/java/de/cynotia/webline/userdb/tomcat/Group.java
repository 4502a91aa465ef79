package de.cynotia.webline.userdb.tomcat;

import de.cynotia.webline.userdb.IGroup;

import java.util.UUID;

public class Group implements IGroup {
	
	String name = null;
	org.apache.catalina.UserDatabase db = null;
	UserDatabase weblineUserDb = null;
	UUID uuid = UUID.randomUUID();
	
	public Group(String name, UserDatabase db) {
		super();
		this.name = name;
		this.db = db.getTomcatUserDB();
		this.weblineUserDb = db;
	}

	public String getOID() {
		return uuid.toString();
	}

	public String getName() {
		return this.name;
	}
	
	public void setName(String name) {		
		try {			
			// Groups are backed by stored roles. Both the stored role and the keys in the
			// UserDatabase group and role maps must change, or findGroup would still return this
			// object under the old name.
			org.apache.catalina.Role role = db.findRole(getName());
			if (role != null) {
				Role.rename(db, role, name);
				// The old key must be removed before this.name is updated, because getName() still
				// returns the old name here.
				weblineUserDb.groups.remove(getName());
				weblineUserDb.groups.put(name, (IGroup) this);
				if (weblineUserDb.roles.remove(getName()) != null) weblineUserDb.roles.put(name, new Role(name, db));
				this.name = name;
			}
			// we have to save the database to cab changes
			db.save();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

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

	/**
	 * The change is not saved to the store here. It only persists once something else calls save.
	 */
	public void setDescription(String desc) {
		try {
			org.apache.catalina.Role role = db.findRole(getName());
			if (role != null) role.setDescription(desc);			
		} catch (Exception e) {
		}
	}
	
	/**
	 * Group names compare case-insensitively, while the map keys are case-sensitive.
	 */
	public boolean equals(Object object)
    {
        if (object instanceof IGroup)
            return (((IGroup)object).getName()).equalsIgnoreCase(getName());
        else
            return false;
    }
}
