package de.cynotia.common.license;

/**
 * Thrown when a licence component is missing or cannot be retrieved.
 */
public class LicenseException extends Exception {

	/**
	 * Fixed so serialized instances stay compatible while the fields are unchanged.
	 */
	private static final long serialVersionUID = 1L;

	public LicenseException(String message) {
		super(message);
	}
}
