/*
 * Checked exception for plugin failures, wrapping a cause or carrying a message.
 */
package de.cynotia.webline;

public class PluginException extends Exception {

	public static final long serialVersionUID = 1L;

	public PluginException() {
	}

	public PluginException(Throwable e) {
		super(e);
	}

	public PluginException(String s) {
		super(s);
	}

}
