/*
 * Checked exception whose four constructors pass any message and cause unchanged to Exception; it
 * adds no state or behavior of its own.
 */
package de.cynotia.webline.ant;

public class PluginTaskConfigurationException extends Exception {

	private static final long serialVersionUID = 1L;
	
	public PluginTaskConfigurationException() {
		super();
	}

	public PluginTaskConfigurationException(String message, Throwable cause) {
		super(message, cause);
	}

	public PluginTaskConfigurationException(String message) {
		super(message);
	}

	public PluginTaskConfigurationException(Throwable cause) {
		super(cause);
	}

}
