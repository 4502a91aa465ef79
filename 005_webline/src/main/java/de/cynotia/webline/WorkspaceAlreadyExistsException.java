/*
 * Exception type for a workspace that already exists; declares nothing of its own.
 */
package de.cynotia.webline;

public class WorkspaceAlreadyExistsException extends WeblineException {

	private static final long serialVersionUID = 1L;

}
