/*
 * Tree node over a repository object, keyed by its OID, which takes the user context and user from
 * its model when built. When expanded, children() lists a container's folders and then its items.
 * Each one is kept only if the user has read access and, by default, only if it also matches the
 * model filter. A repository error while listing skips the rest of that group. Leaf state, link
 * action and type follow from whether the data is an item, and getUpdating reports an item whose
 * running Ant process targets "@update".
 */
package de.cynotia.webline.client.components;

import de.cynotia.webline.IBase;
import de.cynotia.webline.IContainer;
import de.cynotia.webline.IFolder;
import de.cynotia.webline.IItem;
import de.cynotia.webline.UserContext;
import de.cynotia.webline.ant.AntRunner;
import de.cynotia.webline.ant.AntTable;
import de.cynotia.webline.repository.RepositoryException;
import de.cynotia.webline.userdb.IUser;

import java.util.Iterator;
import java.util.Vector;

public class ProjectTreeNode extends TreeNode {
	UserContext ctx = null;
	IUser user = null;

	protected ProjectTreeNode(ProjectTreeModel model) {
		super(model);
		ctx = model.getUserContext();
		user = ctx.getUser();
	}

	/**
	 * A selected item yields its parent, so selecting item X in folder F gives F's OID, while a
	 * selected container gives its own OID.
	 */
	public String getActiveFolderOID() {
		if (model.getSelected() != null) {
			IBase sel = (IBase) model.getSelected().getData();
			if (sel instanceof IContainer) {
				return sel.getOID();
			} else {
				return sel.getParentOID();
			}
		}
		return "";
	}

	/**
	 * Returns "" when a container is selected, so only an item selection gives a non-empty value.
	 */
	public String getActiveItemOID() {
		if (model.getSelected() != null) {
			IBase sel = (IBase) model.getSelected().getData();
			if (sel instanceof IContainer) {
				return "";
			} else {
				return sel.getOID();
			}
		}
		return "";
	}

	public boolean getLeaf() {
		return this.data instanceof IItem;
	}

	public String getName() {
		return ((IBase) this.data).getName();
	}

	public String getDataoid() {
		return ((IBase) this.data).getOID();
	}

	public String getAction() {
		if (this.data instanceof IItem)
			return "/itemAction";
		else
			return "/containerAction";
	}

	/**
	 * The data must be an IBase, because its OID becomes the node's OID.
	 */
	public void setData(Object data) {
		IBase base = (IBase) data;
		this.data = data;
		this.setOID(base.getOID());
	}

	public Iterator<TreeNode> children() {
		return children(true);
	}

	/**
	 * Folders come first, then items, each group in the order the container iterates it.
	 */
	public Iterator<TreeNode> children(boolean filtered) {
		Vector children = new Vector();
		if (this.isExpanded()) {
			IBase data = (IBase) this.data;
			if (data instanceof IContainer) {
				IContainer folder = (IContainer) data;
				try {
					Iterator it = folder.folders();
					while (it.hasNext()) {
						IFolder currentFolder = (IFolder) it.next();
						if (currentFolder.hasReadAccess(user) && (!filtered || model.matchesFilter(currentFolder))) {
							children.add(((ProjectTreeModel) model).createNode(currentFolder));
						}
					}
				} catch (RepositoryException re) {
				}
				try {
					Iterator it = folder.items();
					while (it.hasNext()) {
						IItem currentFolder = (IItem) it.next();
						if (currentFolder.hasReadAccess(user) && (!filtered || model.matchesFilter(currentFolder))) {
							children.add(((ProjectTreeModel) model).createNode(currentFolder));
						}
					}
				} catch (RepositoryException re) {
				}
			}
		}
		return children.iterator();
	}

	public String getType() throws Exception {
		if (data instanceof IFolder) {
			return ((IFolder) data).getType();
		} else if (data instanceof IItem) {
			return ((IItem) data).getType();
		}
		return "unknown";
	}

	public String getNodeValue() {
		IBase data = (IBase) this.getData();
		try {
			// Any exception while building the escaped path yields an empty value.
			return data.getEscapedPath();
		} catch (Exception e) {
			return "";
		}
	}

	public String getNormalizedNodeValue() {
		// The model's normalized root is prefixed, and for ProjectTreeModel that root is "".
		return model.getNormalizedRoot() + this.getNodeValue();
	}

	public boolean getUpdating() {
		if (this.data instanceof IItem) {
			AntRunner p = AntTable.getProcess((IItem) this.data);
			// The target is matched case-insensitively, so "@UPDATE" counts too, and an item with
			// no running process gives false.
			return p != null && p.getTargetName() != null && p.getTargetName().equalsIgnoreCase("@update");
		} else
			return false;
	}
}
