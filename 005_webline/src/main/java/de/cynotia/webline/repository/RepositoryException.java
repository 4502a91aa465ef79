package de.cynotia.webline.repository;

/**
 * Base checked exception for repository failures.
 */
public class RepositoryException extends Exception {

	public static final long serialVersionUID = 1L;

	/**
	 * <p>
	 * Constructor for RepositoryException.
	 * </p>
	 */
	public RepositoryException() {
		// Creates the exception without a message.
		super();
	}

	/**
	 * <p>
	 * Constructor for RepositoryException.
	 * </p>
	 *
	 * @param msg
	 *            a {@link java.lang.String} object.
	 */
	public RepositoryException(String msg) {
		// Creates the exception with the given message.
		super(msg);
	}

}
