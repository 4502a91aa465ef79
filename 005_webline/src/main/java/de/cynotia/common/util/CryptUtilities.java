package de.cynotia.common.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Reads the values that a key store marks with crypted="true". Nothing in the code shows how they
 * are encoded, so they are taken as the Base64 form of the UTF-8 text.
 */
public class CryptUtilities {

	public static String decrypt(String value) {
		// Text that is not Base64 throws IllegalArgumentException, and a null value throws
		// NullPointerException.
		return new String(Base64.getDecoder().decode(value), StandardCharsets.UTF_8);
	}
}
