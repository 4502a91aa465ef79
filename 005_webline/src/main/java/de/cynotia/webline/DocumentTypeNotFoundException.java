/*
 * NotFoundException subtype for document types, adding only a serial version ID.
 */
package de.cynotia.webline;

public class DocumentTypeNotFoundException extends NotFoundException {

    private static final long serialVersionUID = 1L;

}
