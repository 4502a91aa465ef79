package de.cynotia.orbconnection;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Error of the connection layer; the message is a key of the orbconnection messages with its
 * arguments.
 */
public class OrbConnectionException extends Exception {

	private static final long serialVersionUID = 1L;

	private final String mKey;
	private final Object[] mArgs;

	public OrbConnectionException(String key, IOrbConnection connection, Throwable cause, Object[] args) {
		// getMessage still returns the bare key; only getLocalizedMessage formats it.
		super(key, cause);
		mKey = key;
		// A null array becomes empty, so formatting never gets a null argument list.
		mArgs = args == null ? new Object[0] : args;
	}

	@Override
	public String getLocalizedMessage() {
		try {
			return MessageFormat.format(ResourceBundle.getBundle("de.cynotia.orbconnection.messages").getString(mKey), mArgs);
		} catch (MissingResourceException e) {
			// A missing bundle or key falls back to the raw key, e.g. "ERR_NAME_NOT_FOUND".
			return mKey;
		}
	}
}
