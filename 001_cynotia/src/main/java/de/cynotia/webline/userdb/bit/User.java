/*
 * Wraps one server user record together with the user database that holds the per-login cache.
 * Setters change a field of the record and send the whole record back through the server user
 * object, each with its own mask. Membership changes act on the role or group object and then call
 * synchronize. Queries read the cached entry found under the user's name.
 */
package de.cynotia.webline.userdb.bit;

import de.cynotia.bitinterface.IUserHelper;
import de.cynotia.bitinterface.USER_INFO;
import de.cynotia.webline.userdb.IGroup;
import de.cynotia.webline.userdb.IRole;
import de.cynotia.webline.userdb.IUser;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Logger;

/**
 * Implementation of IUser. Group and role membership come from the per-login user cache of the
 * user database; a change of membership goes to the server and drops this user's cache entry.
 */
public class User implements IUser {
	private static final Logger logger = Logger.getLogger("de.cynotia.webline.client");

	UserDatabase weblineUserDb = null;
	USER_INFO bitUser = null;

	public User(USER_INFO bitUser, UserDatabase weblineUserDb) {
		this.bitUser = bitUser;
		this.weblineUserDb = weblineUserDb;
	}

	@Override
	public String getOID() {
		// new String(char[]) keeps every character of the array, so any padding in the oid stays
		// in the result.
		return new String(bitUser.akteur.base.oid);
	}

	@Override
	public String getName() {
		return bitUser.akteur.base.name;
	}

	@Override
	public synchronized void setName(String name) {
		bitUser.akteur.base.name = name;
		store(4L);
	}

	@Override
	public String getDescription() {
		return bitUser.akteur.base.description;
	}

	@Override
	public synchronized void setDescription(String description) {
		bitUser.akteur.base.description = description;
		store(512L);
	}

	@Override
	public String getPassword() {
		StringBuilder password = new StringBuilder();
		// Each int element is narrowed to one char, the reverse of setPassword.
		for (int c : bitUser.passwd) password.append((char) c);
		return password.toString();
	}

	@Override
	public synchronized void setPassword(String password) {
		int[] passwd = new int[password.length()];
		// Each character becomes one int element; for example "ab" gives {97, 98}.
		for (int i = 0; i < passwd.length; i++) passwd[i] = password.charAt(i);
		bitUser.passwd = passwd;
		store(2048L);
	}

	@Override
	public void addRole(IRole role) {
		try {
			((Role) role).getBitRole().AttachUser(getBitUser());
		} catch (Exception e) {
			logger.warning("Adding role failed: " + e.getLocalizedMessage());
		}
		// Runs even when attaching failed, so the cache entry is dropped either way.
		synchronize();
	}

	@Override
	public void removeRole(IRole role) {
		try {
			((Role) role).getBitRole().DetachUser(getBitUser());
		} catch (Exception e) {
			logger.warning("Removing role failed: " + e.getLocalizedMessage());
		}
		synchronize();
	}

	@Override
	public boolean hasRole(IRole role) {
		// A failed cache lookup gives null and so false; roles are matched by name, which is the
		// cache's key.
		return role != null && cache() != null && cache().getRoles().containsKey(role.getName());
	}

	@Override
	public void addGroup(IGroup group) {
		try {
			((Group) group).getBitGroup().AttachUser(getBitUser());
		} catch (Exception e) {
			logger.warning("Adding group failed: " + e.getLocalizedMessage());
		}
		synchronize();
	}

	@Override
	public void removeGroup(IGroup group) {
		try {
			((Group) group).getBitGroup().DetachUser(getBitUser());
		} catch (Exception e) {
			logger.warning("Removing group failed: " + e.getLocalizedMessage());
		}
		synchronize();
	}

	@Override
	public boolean isInGroup(IGroup group) {
		return group != null && cache() != null && cache().getGroups().containsKey(group.getName());
	}

	@Override
	public Iterator<IGroup> groups() {
		// The values are copied into a new Vector, so the iterator does not see later cache
		// changes; a failed lookup yields an empty iterator.
		return cache() == null ? new Vector<IGroup>().iterator() : new Vector<IGroup>(cache().getGroups().values()).iterator();
	}

	@Override
	public Iterator<IRole> roles() {
		return cache() == null ? new Vector<IRole>().iterator() : new Vector<IRole>(cache().getRoles().values()).iterator();
	}

	/**
	 * Drops this user's cache entry, so groups and roles are read from the server again.
	 */
	@Override
	public void synchronize() {
		try {
			weblineUserDb.getUsercache(getName(), getBitUser()).remove(getName());
		} catch (Exception e) {
			logger.warning("Synchronizing user failed: " + e.getLocalizedMessage());
		}
	}

	/**
	 * Get underlying BIT user
	 * @return BIT user object
	 */
	public de.cynotia.bitinterface.IUser getBitUser() {
		return IUserHelper.narrow(bitUser.akteur.base.obj);
	}

	/**
	 * Looks up the table for this login and returns its entry under the user's name. Any exception
	 * is logged and gives null, which the membership methods treat as no membership.
	 */
	private UserDatabase.UserCache cache() {
		try {
			Hashtable<String, UserDatabase.UserCache> cache = weblineUserDb.getUsercache(getName(), getBitUser());
			return cache.get(getName());
		} catch (Exception e) {
			logger.warning("Reading groups of user failed: " + e.getLocalizedMessage());
			return null;
		}
	}

	/**
	 * A failure is only logged, so the local record keeps the new value even when the server did
	 * not take it.
	 */
	private void store(long mask) {
		try {
			getBitUser().set_UserInfo(bitUser, mask);
		} catch (Exception e) {
			logger.warning("Storing user failed: " + e.getLocalizedMessage());
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof IUser) {
			// Users are equal when their names match ignoring case; for example "Admin" equals
			// "admin".
			return ((IUser) obj).getName().equalsIgnoreCase(getName());
		}
		return false;
	}
}
