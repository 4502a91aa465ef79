package de.cynotia.plugins.testcenter;

/**
 * Converts the object identifiers of the test-management server between their transport form
 * (a fixed-size character array, padded with NUL characters) and a string.
 */
public class BITOID {

	/**
	 * Returns the oid as a string; the NUL padding of the array is cut off.
	 */
	public static String oidToString(char[] oid) {
		if (oid == null)
			return "";
		int len = 0;
		// Stops at the first NUL: {'a','b','\0','x'} gives "ab".
		while (len < oid.length && oid[len] != '\0')
			len++;
		return new String(oid, 0, len);
	}

	/**
	 * Returns the characters of the oid string.
	 */
	public static char[] oidToCharArray(String oid) {
		// No NUL padding is added; the array is exactly as long as the string.
		return oid == null ? new char[0] : oid.toCharArray();
	}
}
