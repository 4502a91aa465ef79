/*
 * Represents a folder as a container identified by its OID. The two static factories create
 * folders, and a null parent OID makes the workspace the parent. write saves the folder through
 * the server repository. delete works depth-first: it deletes items, then subfolders, then the
 * folder's own record, then removes its OID from the parent. cloneFolder builds a copy under the
 * same parent, clones subfolders recursively, copies items, clones access control, copies the
 * OID-named directory under the workspace root, and saves the copy last.
 */
package de.cynotia.webline;

import de.cynotia.common.util.FileUtilities;
import de.cynotia.webline.repository.RepositoryException;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.UUID;

/**
 * Folder implementation.
 * 
 * @see IFolder
 */
class Folder extends Container implements IFolder {

    /*
     * Type of folder (folder, activity or process).
     */
    String type = IFolder.TYPE_FOLDER;

    /**
     * Sets no OID, unlike the three-argument factory.
     */
    public static Folder createNewInstance(IWorkspace ws, String parentOId) {
        Folder ff = new Folder();
        ff.ws = ws;
        ff.parentOID = parentOId != null ? parentOId : ws.getOID();
        return ff;
    }

    public static Folder createNewInstance(IWorkspace ws, String parentOId, String oid) {
        Folder ff = new Folder();
        ff.parentOID = parentOId != null ? parentOId : ws.getOID();
        ff.ws = ws;
        // UUID.fromString throws IllegalArgumentException if oid is not in UUID string form.
        ff.oid = UUID.fromString(oid);
        return ff;
    }

    /*
     * @see de.cynotia.webline.ISerializable#write()
     */
    @Override
    public void write() throws RepositoryException {
        getServer().getRepository().saveFolder(this);
    }

    /*
     * @see de.cynotia.webline.IFolder#delete()
     */
    @Override
    public void delete() throws RepositoryException, AccessControlException {
        try {
            // Each child's delete recurses into its own children before this folder's repository
            // record is removed.
            for (Iterator<IItem> items = items(); items.hasNext();) {
                IItem actItem = items.next();
                actItem.delete();
            }
            for (Iterator<IFolder> folders = folders(); folders.hasNext();) {
                IFolder actFolder = folders.next();
                actFolder.delete();
            }
            getServer().getRepository().deleteFolder(this);
            // A NotFoundException from getParent is swallowed after the repository delete has
            // already run, so the parent keeps this OID.
            getParent().removeFolderOID(getOID());
        } catch (NotFoundException e) {
        }
    }

    /*
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof IFolder) {
            IFolder ofolder = (IFolder) o;
            // Equality compares OID strings only, so any IFolder implementation with the same OID
            // is equal.
            return ofolder.getOID().equals(getOID());
        } else {
            return false;
        }
    }

    /*
     * @see de.cynotia.webline.IFolder#cloneFolder(de.cynotia.webline.UserContext)
     */
    @Override
    public IFolder cloneFolder(UserContext uc) throws RepositoryException {
        ItemController ic = new ItemController(uc);

        // The name is assigned directly, bypassing setName and its InvalidNameException.
        Folder nf = Folder.createNewInstance(getWorkspace(), getParentOID());
        nf.setDateCreated(getDateCreated());
        nf.setDescription(getDescription());
        nf.name = getName();
        nf.setType(getType());

        for (Iterator<IFolder> folders = folders(); folders.hasNext();) {
            IFolder obj = folders.next();
            IFolder f = obj.cloneFolder(uc);
            // Cloned subfolders get the current time as creation date, while the top copy keeps
            // the original's date.
            f.setDateCreated(System.currentTimeMillis());
            f.setParent(nf);
            try {
                // Any exception from addFolder, such as DuplicateNameException, is ignored and the
                // loop continues.
                nf.addFolder(f);
            } catch (Exception e) {
            }
        }

        for (Iterator<IItem> items = items(); items.hasNext();) {
            IItem item = items.next();
            try {
                // Items are copied through an ItemController built from the caller's UserContext,
                // and each failed copy is skipped.
                IItem i = ic.copy(item, nf);
                i.setDateCreated(System.currentTimeMillis());
            } catch (Exception e) {
            }
        }

        nf.setAccessControl(getAccessControl().cloneAccessControl());

        // The directories are named by OID under the workspace root, and an IOException while
        // copying is ignored, so the copy is still written.
        File targetDir = new File(getWorkspace().getWorkspaceRoot(), nf.getOID());
        File sourceDir = new File(getWorkspace().getWorkspaceRoot(), getOID());

        try {
            targetDir.mkdirs();
            FileUtilities.copyDir(sourceDir, targetDir);
        } catch (IOException e) {
        }

        // Only the top copy is written here, because each recursive cloneFolder call writes its
        // own copy.
        nf.write();
        return nf;
    }

    /*
     * @see de.cynotia.webline.IFolder#getType()
     */
    @Override
    public String getType() {
        return type;
    }

    /*
     * @see de.cynotia.webline.IFolder#setType(java.lang.String)
     */
    @Override
    public void setType(String type) {
        this.type = type;
    }
}
