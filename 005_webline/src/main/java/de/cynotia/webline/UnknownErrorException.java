/*
 * Checked exception for failures without a more specific type; defaults to "Unknown Error!".
 */
package de.cynotia.webline;

public class UnknownErrorException extends Exception {

	public static final long serialVersionUID = 1;
	
	public UnknownErrorException() {
		super("Unknown Error!");
	}

	public UnknownErrorException(String msg) {
		super(msg);
	}

}
