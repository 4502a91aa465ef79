/*
 * Extends a container with a kind string and cloning. Folder starts as TYPE_FOLDER, and setType
 * accepts any string.
 */
package de.cynotia.webline;

import de.cynotia.webline.repository.RepositoryException;

public interface IFolder extends IContainer {
    public static final String TYPE_FOLDER   = "folder";
    public static final String TYPE_ACTIVITY = "activity";
    public static final String TYPE_PROCESS  = "process";
    public IFolder cloneFolder(UserContext uc) throws RepositoryException;
    public String getType();
    public void setType(String type);
}
