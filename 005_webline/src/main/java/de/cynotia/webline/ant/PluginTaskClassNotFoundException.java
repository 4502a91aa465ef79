/*
 * Checked exception whose four constructors pass any message and cause unchanged to Exception; it
 * adds no state or behavior of its own.
 */
package de.cynotia.webline.ant;

public class PluginTaskClassNotFoundException extends Exception {

	private static final long serialVersionUID = 1L;
	
	public PluginTaskClassNotFoundException() {
		super();
	}

	public PluginTaskClassNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}

	public PluginTaskClassNotFoundException(String message) {
		super(message);
	}

	public PluginTaskClassNotFoundException(Throwable cause) {
		super(cause);
	}

}
