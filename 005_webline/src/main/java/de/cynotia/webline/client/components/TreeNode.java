/*
 * Base class for a node in a TreeModel. Each node belongs to one model, gets a random UUID as its
 * OID, and tracks its own expanded flag, while the selection is read from the model. Subclasses
 * supply the name, type, children and values, and open asks for filtered children after expanding.
 */
package de.cynotia.webline.client.components;

import java.util.Iterator;
import java.util.UUID;

public abstract class TreeNode {
	protected TreeModel model = null;
	
	/**
	 * A random UUID keeps OIDs distinct unless setOID overrides one.
	 */
	String oid = UUID.randomUUID().toString();
	
	String name;
	
	protected Object data = null;
	
	protected boolean isExpanded = false;
	
	
	public abstract String getAction();

	public abstract boolean getLeaf();
	
	public abstract String getActiveFolderOID();

	public abstract String getActiveItemOID();
	
	public boolean getSelected(){
		// Compares this node with the model's selection by OID, ignoring case.
		return model.getSelected() != null
			&& model.getSelected().getOID().equalsIgnoreCase(getOID()); 
	}

	public boolean isSelected(){
		return getSelected();
	}
	
	protected TreeNode(TreeModel pTreeModel) {
		model = pTreeModel;
	}
	
	public boolean getUpdating() {
		return false;
	}
	public abstract String getDataoid();

	public String getOID() {
		return oid;
	}

	public void setOID(String oid) {
		// The node is removed under its old OID before reassignment and then added under the new
		// one; reversing the order would leave a stale key in the model.
		model.removeNode(this);
		this.oid = oid;
		model.addNode(this);
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}


	public abstract String getType() throws Exception;

	public boolean getExpanded() {
		return isExpanded;
	}
	
	public boolean isExpanded() {
		return getExpanded();
	}

	public boolean isUpdating() {
		return getUpdating();
	}
	
	public boolean isLeaf() {
		return getLeaf();
	}

	public abstract Iterator<TreeNode> children(boolean filtered);
	
	public abstract Iterator<TreeNode> children();

	public void setExpanded(boolean pExpand) {
		isExpanded = pExpand;
		// child nodes stay registered in the model
		final boolean lRemoveChildren = false;
		if (lRemoveChildren) {
			Iterator<TreeNode> allChildren = children();
			while(allChildren.hasNext()){
				TreeNode node = allChildren.next();
				model.nodes.remove(node.getOID());
			}
		}
	}
	
	public void open(){
		setExpanded(true);
		// The returned iterator is discarded, so this call matters only for what the subclass's
		// children method does.
		children(true);
	}
	public void openunfiltered(){
		setExpanded(true);
		children(false);
	}
	public void close(){
		setExpanded(false);
	}
	/** @return the name */
	public abstract String getName();
	/** @param pName the name to set */
	public void setName(String pName) {
		name = pName;
	}
	public abstract String getNodeValue();
	public abstract String getNormalizedNodeValue();
}
