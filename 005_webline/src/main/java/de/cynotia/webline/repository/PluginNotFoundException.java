/*
 * RepositoryException subtype with no message; only its type sets it apart.
 */
package de.cynotia.webline.repository;

public class PluginNotFoundException extends RepositoryException {

	private static final long serialVersionUID = 1L;

}
