/*
 * Container variant of the access-control bean: oid lookups resolve folders in the user's
 * workspace, and accessors cast the held object to IContainer or IFolder, returning empty strings
 * when nothing is held.
 */
package de.cynotia.webline.client.beans;

import de.cynotia.webline.IContainer;
import de.cynotia.webline.IFolder;
import de.cynotia.webline.IWorkspace;

/**
 * 
 * bean wrapping an IContainer
 * 
 */
public class ContainerBean extends BaseAccessControlBean {

	@Override
	public void setOid(String oid) throws Exception {
		// Any exception from findFolder, such as one for an unknown oid, makes the workspace
		// itself the held container instead of failing.
		IWorkspace workspace = getUsercontext().getWorkspace();
		try {
			mItem = workspace.findFolder(oid);
		} catch (Exception e) {
			// fall back to the workspace itself
			mItem = workspace;
		}
	}

	@Override
	public String getOid() {
		return (mItem!=null)?((IContainer) mItem).getOID():"";
	}

	public IContainer getContainer() {
		return (IContainer) mItem;
	}

	public void setContainer(IContainer container) {
		this.mItem = container;
	}

	public ContainerBean() {
	}

	public String getParentoid() {
		return mItem!=null?((IContainer) mItem).getParentOID():"";

	}

	public String getType() {
		return (mItem!=null) && (mItem instanceof IFolder) ? ((IFolder) mItem).getType() : "";
	}
	public String getContaineroid() {
		return mItem!=null?(mItem).getOID():"";
	}

	public String getMaillink() {
		try {
			// E.g. workspace "W1" and container "C7" give
			// "/service/open?workspace=W1&container=C7". Any exception, including one from having
			// no held object, yields "".
			return "/service/open?workspace=" + getItem().getWorkspace().getOID() + "&container=" + getItem().getOID();
		} catch (Exception e) {
			return "";
		}
	}

	public void setContaineroid(String oid) {
		// Same fallback as setOid, but reads mUC directly.
		IWorkspace workspace = mUC.getWorkspace();
		try {
			mItem = workspace.findFolder(oid);
		} catch (Exception e) {
			// fall back to the workspace itself
			mItem = workspace;
		}
	}

	public boolean isRootContainer() {
		// A bean holding nothing counts as a root container.
		return mItem!=null ? ((IContainer) mItem).isRootContainer() : true;
	}

}
