package de.cynotia.orbconnection;

/**
 * Named start arguments of the application, read from the Java system properties
 * (e.g. -DTPAServer=host, -DShowSessions).
 */
public class ArgumentManager {

	private static final ArgumentManager sMe = new ArgumentManager();

	public static ArgumentManager get() {
		return sMe;
	}

	/**
	 * The value of the argument, or null when it is not given.
	 */
	public String GetArgument(String name) {
		return System.getProperty(name);
	}

	/**
	 * A flag is set when the argument is given without a value or with any value other than
	 * "false", "off" or "0".
	 */
	public boolean GetArgumentAsFlag(String name) {
		String value = GetArgument(name);
		if (value == null) return false;
		// Values are trimmed and compared ignoring case, except "0". An empty value
		// (-DShowSessions) sets the flag, and so does "00".
		value = value.trim();
		return !(value.equalsIgnoreCase("false") || value.equalsIgnoreCase("off") || value.equals("0"));
	}

	/**
	 * The argument as a number, or the default when it is missing or no number.
	 */
	public long GetArgumentAsNumber(long defaultValue, String name) {
		try {
			String value = GetArgument(name);
			// " 42 " gives 42. "4.2" or "x" give the default.
			return value == null ? defaultValue : Long.parseLong(value.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}
}
