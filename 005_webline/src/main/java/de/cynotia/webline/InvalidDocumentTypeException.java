package de.cynotia.webline;

/**
 * <code>InvalidDocumentTypeException</code> is an Exception to indicate that the given XML string
 * is not valid to create a Document Type object.
 */
public class InvalidDocumentTypeException extends WeblineException {

    /**
     * Thrown when XML cannot be turned into a document type.
     */
    public static final long serialVersionUID = 1L;

    public InvalidDocumentTypeException(String msg) {
        super(msg);
    }
    
    /**
     * Gives back the plain message text, with no locale translation.
     */
    @Override
    public String getLocalizedMessage() {
        return getMessage();
    }
}
