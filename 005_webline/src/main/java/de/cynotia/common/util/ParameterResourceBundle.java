package de.cynotia.common.util;

import java.util.ResourceBundle;

/**
 * Message bundle whose texts may hold the placeholders {0}, {1}, ... that getString(String, String[])
 * fills in. It wraps a ResourceBundle, since ResourceBundle.getBundle cannot be hidden.
 */
public class ParameterResourceBundle {

	private final ResourceBundle bundle;

	private ParameterResourceBundle(ResourceBundle bundle) {
		this.bundle = bundle;
	}

	/**
	 * Loads the bundle for the default locale. The base name may be written with dots or with
	 * slashes ("de.cynotia.webline.client.messages" or "de/cynotia/webline/client/messages").
	 */
	public static ParameterResourceBundle getBundle(String baseName) {
		// Both spellings load the same bundle. A missing bundle throws MissingResourceException.
		return new ParameterResourceBundle(ResourceBundle.getBundle(baseName.replace('/', '.')));
	}

	public String getString(String key) {
		return this.bundle.getString(key);
	}

	/**
	 * Returns the text of the key with each placeholder {n} replaced by args[n]. Other text,
	 * quotes included, stays as it is.
	 */
	public String getString(String key, String[] args) {
		// A missing key throws MissingResourceException.
		String text = this.bundle.getString(key);
		if (args != null) {
			for (int i = 0; i < args.length; i++) {
				// Plain replacement, not MessageFormat: quotes stay, unmatched {n} stays, and null
				// is written as "null". An argument holding "{1}" is filled by a later one.
				// Example: "{0} of {1}" with 2 and 5 gives "2 of 5".
				text = text.replace("{" + i + "}", String.valueOf(args[i]));
			}
		}
		return text;
	}
}
