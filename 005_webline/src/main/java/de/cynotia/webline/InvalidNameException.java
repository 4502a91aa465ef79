package de.cynotia.webline;

/**
 * <code>InvalidNameException</code> is an Exception to indicate the name used for a webline object is
 * invalid.
 */
public class InvalidNameException extends WeblineException {

    /**
     * Carries no message; the caller has to say which name was rejected.
     */
    public static final long serialVersionUID = 1L;

    /**
     * Constructor for InvalidNameException.
     */
    public InvalidNameException() {
        super();
    }

}
