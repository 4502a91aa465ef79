package de.cynotia.common.util;

import javax.servlet.http.HttpServletRequest;

/**
 * Helpers for the administration of client sessions.
 */
public class AdminTools {

	/**
	 * Returns the identifier under which the request's user holds licences: the name of the
	 * authenticated user (the "LicKey" that LicenseFilter logs).
	 */
	public static String getLicenseKey(HttpServletRequest request) {
		// getRemoteUser returns null for a request that is not authenticated, so the key is null
		// then.
		return request.getRemoteUser();
	}
}
