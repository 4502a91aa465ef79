/*
 * Container bean that casts the held object to IFolder, and getFolderoid shows "--" instead of an
 * oid when no folder is held.
 */
package de.cynotia.webline.client.beans;

import de.cynotia.webline.IFolder;

/**
 * 
 * bean wrapping an IFolder
 * 
 */
public class FolderBean extends ContainerBean {

	public FolderBean() {
	}

	public IFolder getFolder() {
		return (IFolder) mItem;
	}

	public void setFolder(IFolder folder) {
		this.mItem = folder;
	}

	public String getFolderoid() {
		return (getFolder() ==null) ? "--" : getFolder().getOID();
	}

}
