/*
 * Tree node backed by a java.io.File, whose OID is the file's absolute path, or "/" for the roots
 * node whose data is null. Children are rebuilt on each children() call, and only while the node
 * is expanded. A directory lists its entries through the model's file filter, while the roots node
 * lists the file system roots. Each child is made by the model's createNode, which carries over
 * the expanded state of an earlier node with the same path. Siblings are sorted with directories
 * first.
 */
package de.cynotia.webline.client.components;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Vector;

public class FileSystemTreeNode extends TreeNode {

	protected FileSystemTreeNode(TreeModel model) {
		super(model);
	}

	public void setData(Object data) {
		this.data = ((File) data);
		if (this.data != null)
			this.setOID(((File) data).getAbsolutePath());
		else
			this.setOID("/");
	}

	/**
	 * Neither the null roots node nor any directory counts as a leaf.
	 */
	public boolean getLeaf() {
		return this.getData() != null && !((File) this.getData()).isDirectory();
	}

	/**
	 * Both this and getActiveItemOID return the selected node's OID, so for files the folder OID
	 * and the item OID are the same path.
	 */
	public String getActiveFolderOID() {
		if (model.getSelected() != null) {
			return model.getSelected().getOID();
		}
		return "";
	}

	public String getActiveItemOID() {
		if (model.getSelected() != null) {
			return model.getSelected().getOID();
		}
		return "";
	}

	public String getType() throws Exception {
		if (((File) this.getData()).isDirectory())
			return "folder";
		return "wldoc";
	}

	public String getName() {
		File file = (File) this.getData();
		// A root such as "/" has no parent and an empty getName, so its path is shown instead.
		if (file.getParent() == null)
			return file.getPath();
		return file.getName();
	}

	public Iterator<TreeNode> children() {
		return children(false);
	}

	public Iterator<TreeNode> children(boolean filtered) {
		Vector children = new Vector();
		if (this.isExpanded()) {
			File data = (File) this.getData();
			if (data != null && data.isDirectory()) {
				File[] files = data.listFiles(((FileSystemTreeModel) model).getFileFilter());
				// listFiles returns null when the directory cannot be read, so an empty array is
				// used instead and the node gets no children.
				if (files == null)
					files = new File[0];
				// Directories sort before files, and within each group File.compareTo orders by
				// path, so directory "b" comes before file "a".
				Arrays.sort(files, new Comparator<File>(){
					public int compare(File o1, File o2) {
						if(o1.isDirectory() && o2.isDirectory())
							return o1.compareTo(o2);
						if(o1.isFile() && o2.isFile())
							return o1.compareTo(o2);
						if(o1.isDirectory() && o2.isFile())
							return -1;
						return 1;
					}});
				for (int i = 0; i < files.length; i++) {
					children.add(((FileSystemTreeModel) model).createNode(files[i]));
				}
			} else {
				// no directory: list the file system roots, skipping floppy drives
				File[] files = File.listRoots();
				Vector vecfiles = new Vector();
				for (int i = 0; i < files.length; i++) {
					// Roots that do not exist are dropped as well.
					if ((!files[i].getAbsolutePath().equalsIgnoreCase("A:\\") && !files[i].getAbsolutePath()
							.equalsIgnoreCase("B:\\"))
							&& files[i].exists())
						vecfiles.add(files[i]);
				}
				files = (File[]) vecfiles.toArray(new File[0]);
				Arrays.sort(files, new Comparator<File>(){
					public int compare(File o1, File o2) {
						if(o1.isDirectory() && o2.isDirectory())
							return o1.compareTo(o2);
						if(o1.isFile() && o2.isFile())
							return o1.compareTo(o2);
						if(o1.isDirectory() && o2.isFile())
							return -1;
						return 1;
					}});
				for (int i = 0; i < files.length; i++) {
					if(files[i].getPath().toUpperCase().startsWith("A:\\") || files[i].getPath().toUpperCase().startsWith("B:\\"))
						continue;
					children.add(((FileSystemTreeModel) model).createNode(files[i]));
				}
			}
		}
		return children.iterator();
	}

	public String getNodeValue() {
		return ((File) this.getData()).getAbsolutePath();
	}

	/**
	 * For example, with a reports root "C:\r" the file "C:\r\x.xml" becomes "C:/r/x.xml", and the
	 * model cuts the "C:/r" prefix and prepends its placeholder, giving "${dir.reports}/x.xml".
	 */
	public String getNormalizedNodeValue() {
		return ((FileSystemTreeModel) model).getNormalizedNodeValue(this.getNodeValue());
	}

	/**
	 * The roots node reports "roots" instead of a path.
	 */
	public String getDataoid() {
		if (this.getData() == null)
			return "roots";
		return ((File) this.getData()).getAbsolutePath();
	}

	public String getAction() {
		return "";
	}
}
