/*
 * Declares a document held in a container that points to its IDocumentType by OID. It holds
 * properties and a timestamp-keyed history, and exposes a running flag, URLs and its directories.
 */
package de.cynotia.webline;

import de.cynotia.webline.repository.RepositoryException;

import java.io.File;
import java.util.Map;
import java.util.Properties;

public interface IItem extends ISerializable, IBaseAccessControl {
    /**
     * Unlike IFolder.getType, this method declares NotFoundException and RepositoryException.
     */
    public String getType() throws NotFoundException, RepositoryException;

    public void delete() throws RepositoryException, AccessControlException;

    public IDocumentType getDocumentType() throws DocumentTypeNotFoundException,
            RepositoryException;

    public String getDocTypeOID();

    public void setDocTypeOID(String docTypeOid);

    public void setProperties(Properties p);

    public java.util.Properties getProperties();

    public IItem cloneItem() throws RepositoryException;

    public Map<String, String> getHistoryEntries();

    /**
     * History entries are addressed by long timestamp, but getHistoryEntries returns them as a
     * String-to-String map.
     */
    public void removeHistoryEntry(long timeStamp);

    public void createHistoryEntry(long timeStamp);

    public void clearHistory();

    public boolean getRunning();

    public String getURL();

    public String getBaseURL();

    public File getClientSharedDir();

    public File getServerSharedDir();

    public File getItemDir();
}
