/*
 * Declares a node that holds folders and items, tracked both as objects and as OID strings. It is
 * persisted through ISerializable and permission-checked through IBaseAccessControl.
 */
package de.cynotia.webline;

import de.cynotia.webline.repository.RepositoryException;

import java.util.Iterator;

public interface IContainer extends ISerializable, IBaseAccessControl {

    public static final String SORT_ASCENDING  = "ascending";
    public static final String SORT_DESCENDING = "descending";

    public IItem createItem();

    public IFolder createFolder();

    /**
     * The object iterators declare RepositoryException, but the OID iterators declare no checked
     * exception.
     */
    public Iterator<IFolder> folders() throws RepositoryException;

    public Iterator<IItem> items() throws RepositoryException;

    public Iterator<String> folderOIDs();

    public Iterator<String> itemOIDs();

    public void addFolderOID(String folderOID);

    public void addItemOID(String itemOID);

    /**
     * addFolder and addItem declare DuplicateNameException, and Folder.cloneFolder ignores it for
     * subfolders.
     */
    public void addFolder(IFolder folder) throws DuplicateNameException, RepositoryException;

    public void addItem(IItem item) throws DuplicateNameException, RepositoryException;

    /**
     * Folder.delete calls this on its parent after its own repository record is deleted.
     */
    public void removeFolderOID(String folderOID);

    public void removeItemOID(String itemOID);

    public IItem getItem(String oid) throws NotFoundException, RepositoryException,
            AccessControlException;

    public IFolder getFolder(String oid) throws NotFoundException, RepositoryException,
            AccessControlException;

    /**
     * Folder's implementation deletes all items, then all subfolders, then itself.
     */
    public void delete() throws RepositoryException, AccessControlException;

    public boolean isRootContainer();

    public void setSorting(String sorting);

    public String getSorting();

}
