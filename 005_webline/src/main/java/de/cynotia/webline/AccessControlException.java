/*
 * Checked exception for refused access, carrying either a fixed default message or the given one.
 */
package de.cynotia.webline;

public class AccessControlException extends Exception{
	public static final long serialVersionUID = 1L;
	
	public AccessControlException() {
		super("Access denied!");
	}
	
	public AccessControlException(String message) {
		super(message);
	}
}
