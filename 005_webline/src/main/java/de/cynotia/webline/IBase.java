/*
 * Declares the shared identity of webline objects: name and escaped name, OID, description, parent
 * link, path, creation date, and access to the server and workspace.
 */
package de.cynotia.webline;

public interface IBase {

    public String getName();

    public String getEscapedName();

    public void setName(String name) throws InvalidNameException;

    public String getOID();

    public String getDescription();

    public void setDescription(String desc);

    /**
     * Parent and path lookups declare NotFoundException, and Folder.delete swallows that exception
     * when getParent fails.
     */
    public IContainer getParent() throws UnknownErrorException, NotFoundException;

    public void setParent(IContainer parent);

    /**
     * Folder.cloneFolder passes this value to the factory so the copy shares the original's
     * parent.
     */
    public String getParentOID();

    public void setParentOID(String parentOID);

    public String getPath() throws UnknownErrorException, NotFoundException;

    public String getEscapedPath() throws UnknownErrorException, NotFoundException;

    public IServer getServer();

    public IWorkspace getWorkspace();
    
    @Override
    public boolean equals(Object o);

    public long getDateCreated();

    public void setDateCreated(long dateCreated);

}
