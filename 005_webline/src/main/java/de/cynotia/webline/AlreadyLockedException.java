/*
 * Checked exception reporting that an object is already locked, holding that object and a user, or
 * else just a message.
 */
package de.cynotia.webline;

import de.cynotia.webline.userdb.IUser;

public class AlreadyLockedException extends Exception {
	public static final long serialVersionUID = 1L;

	IBase object = null;
	IUser user = null;
	
	/**
	 * This form sets no message.
	 */
	public AlreadyLockedException(IBase object,IUser user) {
		this.object = object;
		this.user = user;
	}
	
	public AlreadyLockedException(String message) {
		super(message);
	}
	
	
	public IBase getObject() {
		return object;
	}
	
	public IUser getUser() {
		return user;
	}
}
