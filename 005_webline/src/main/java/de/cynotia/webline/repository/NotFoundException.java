package de.cynotia.webline.repository;

/**
 * Raised when a requested folder, item or workspace cannot be found.
 */
public class NotFoundException extends RepositoryException {

	public static final long serialVersionUID = 1L;

	/**
	 * <p>
	 * Constructor for NotFoundException.
	 * </p>
	 */
	public NotFoundException() {
		// Creates the exception without a message.
		super();
	}

	/**
	 * <p>
	 * Constructor for NotFoundException.
	 * </p>
	 *
	 * @param msg
	 *            a {@link java.lang.String} object.
	 */
	public NotFoundException(String msg) {
		// Creates the exception with the given message.
		super(msg);
	}

}
