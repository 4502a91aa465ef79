/*
 * Views the item held by ContainerBean as a workspace, returning "" for the OID while no workspace
 * is set.
 */
package de.cynotia.webline.client.beans;

import de.cynotia.webline.IWorkspace;

/**
 * Class for workspace specific data<br>
 */
public class WorkspaceBean extends ContainerBean {

	public IWorkspace getWorkspace() {
		return (IWorkspace) mItem;
	}

	public String getName() {
		return ((IWorkspace) mItem).getName();
	}

	public void setWorkspace(IWorkspace item) {
		mItem = item;
	}

	public String getWsoid() {
		if (getWorkspace() == null)
			return "";
		return getWorkspace().getOID();
	}

}
