/*
 * Stand-in for the licence server's client (licence components). No licence server is part of
 * this project: this stand-in refuses every component, so every licence check fails as it does
 * when no licence is available.
 */
package de.cynotia.common.license;

public class WebLineLicenseManager {

	/**
	 * @return false: no component is licensed
	 */
	public static boolean checkLicense(String component) {
		return false;
	}

	/**
	 * @throws LicenseException always: no licence can be retrieved
	 */
	public static void retrieveLicense(String threadId, String componentName) throws LicenseException {
		throw new LicenseException("No license available for component '" + componentName + "'");
	}

	/**
	 * Nothing is held, so nothing is released.
	 */
	public static void releaseLicense(String threadId) {
	}
}
