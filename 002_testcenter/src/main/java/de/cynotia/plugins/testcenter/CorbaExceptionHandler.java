package de.cynotia.plugins.testcenter;

import java.lang.reflect.Field;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.UserException;

/**
 * Builds a readable message from the exceptions of the test-management server interface.
 */
public class CorbaExceptionHandler {

	/**
	 * Returns the message of the exception: the server's text of a user exception (its field
	 * "Text"), the kind and minor code of a system exception, else the exception's own message.
	 */
	public static String getExceptionMessageText(Exception e) {
		// Null gives an empty string.
		if (e == null)
			return "";
		String kind = e.getClass().getSimpleName();
		if (e instanceof UserException) {
			try {
				// Only a public field named "Text" is found. Without it, or with an empty text,
				// just the class name is returned.
				Field text = e.getClass().getField("Text");
				Object value = text.get(e);
				if (value != null && value.toString().length() > 0)
					return kind + ": " + value;
			} catch (Exception ignore) {
			}
			return kind;
		}
		// The simple class name plus the minor code, e.g. "COMM_FAILURE (minor code 0)".
		if (e instanceof SystemException)
			return kind + " (minor code " + ((SystemException) e).minor + ")";
		String message = e.getLocalizedMessage();
		// Without a message, the simple class name stands in.
		return message == null ? kind : message;
	}
}
