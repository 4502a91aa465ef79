package de.cynotia.webline;

/**
 * General checked exception of Webline.
 *
 */

public class WeblineException extends Exception {

	/** Serialization version */	
	public static final long serialVersionUID = 1;

	/** Creates the Exception without a description */
	public WeblineException() {
		// Gives an exception with a null message.
		super();
	}
	
	/** Creates the Exception with the descripton String */
	public WeblineException(String s) {
		super(s);
	}

}
