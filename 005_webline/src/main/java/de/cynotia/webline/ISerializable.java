/*
 * Persists the object, and Folder saves itself through the server's repository.
 */
package de.cynotia.webline;

import de.cynotia.webline.repository.RepositoryException;

public interface ISerializable {
    public void write() throws RepositoryException;
}
