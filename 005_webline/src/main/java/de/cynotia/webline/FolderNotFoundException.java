package de.cynotia.webline;

/**
 * Exception to indicate that a folder was not found.
 */
public class FolderNotFoundException extends NotFoundException {
    /**
     * Carries no fields or constructors of its own; callers can catch it apart from other
     * NotFoundException cases.
     */
    private static final long serialVersionUID = 1l;

    
}
