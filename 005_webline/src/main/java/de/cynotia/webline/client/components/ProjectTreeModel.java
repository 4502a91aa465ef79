/*
 * Builds a tree of repository containers and items for one UserContext, rooted at its workspace
 * node, which starts open and selected. Nodes are registered in the nodes map by OID. Container
 * nodes copy the expanded state of the node they replace, while item nodes always start fresh.
 * maketop re-roots the tree on a given container after opening every node on its path down from
 * the workspace.
 */
package de.cynotia.webline.client.components;

import de.cynotia.webline.IContainer;
import de.cynotia.webline.IItem;
import de.cynotia.webline.IWorkspace;
import de.cynotia.webline.UserContext;
import de.cynotia.webline.repository.RepositoryException;

import java.util.Iterator;
import java.util.Vector;

public class ProjectTreeModel extends TreeModel {

	private UserContext ctx = null;

	public TreeNode createNode(IContainer data) {
		TreeNode oldNode = getNode(data.getOID());
		TreeNode newNode = new ProjectTreeNode(this);
		if (oldNode != null)
			newNode.setExpanded(oldNode.isExpanded());
		newNode.setData(data);
		nodes.put(data.getOID(), newNode);
		return newNode;
	}

	public TreeNode createNode(IItem data) {
		TreeNode node = new ProjectTreeNode(this);
		node.setData(data);
		nodes.put(data.getOID(), node);
		return node;
	}

	protected ProjectTreeModel(UserContext ctx) {
		this.ctx = ctx;
		TreeNode head = new ProjectTreeNode(this);
		head.open();
		head.setData(ctx.getWorkspace());
		this.setHeadNode(head);
		setSelected(head);
	}

	public static TreeModel newInstance(UserContext ctx) throws RepositoryException {
		TreeModel ptm = new ProjectTreeModel(ctx);
		return ptm;
	}

	public UserContext getUserContext() {
		return this.ctx;
	}

	/**
	 * The new head is not opened here; callers such as maketop open it afterwards.
	 */
	public void clearHeadNode() {
		TreeNode head = new ProjectTreeNode(this);
		head.setData(this.ctx.getWorkspace());
		this.setHeadNode(head);
	}

	public String getNormalizedRoot() {
		return "";
	}

	/**
	 * Opens all the nested subnodes for a given {@link IContainer} in the tree model up to the top (workspace) and
	 * sets the argument container as the new head node of the tree model.
	 */
	public void maketop(IContainer newhead) throws Exception {
		Vector path = new Vector();
		IContainer current = newhead;
		while (current != null && !(current instanceof IWorkspace)) {
			path.add(0, current);
			current = current.getParent();
		}
		// The loop stops before the workspace, so it is added explicitly, and for containers a/b/c
		// the path becomes workspace, a, b, c.
		path.add(0, newhead.getWorkspace());
		for (Iterator it = path.iterator(); it.hasNext();) {
			current = (IContainer) it.next();
			getNode(current.getOID()).openunfiltered();
		}
		TreeNode node = getNode(newhead.getOID());
		if (node != null) {
			setHeadNode(node);
			setSelected(node);
			node.open();
		} else {
			clearHeadNode();
			getHeadNode().open();
		}
		setSelected(getNode(newhead.getOID()));
	}
}
