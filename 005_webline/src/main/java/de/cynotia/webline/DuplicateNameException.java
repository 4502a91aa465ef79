/*
 * WeblineException subtype for duplicate names, adding only a serial version ID.
 */
package de.cynotia.webline;

public class DuplicateNameException extends WeblineException {

    public static final long serialVersionUID = 1L;

}
