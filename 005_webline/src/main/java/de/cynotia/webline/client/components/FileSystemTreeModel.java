package de.cynotia.webline.client.components;

import de.cynotia.webline.IWorkspace;
import de.cynotia.webline.repository.RepositoryException;

import java.io.File;
import java.io.FileFilter;
import java.util.Vector;

public class FileSystemTreeModel extends TreeModel {

	private IWorkspace root = null;
	private String normalizedRootPrefix = null;
	private String normalizedRoot = null;
	private String filter;

	/**
	 * A rebuilt node keeps the expanded state of the node it replaces, keyed by absolute path, so
	 * reloading the tree does not collapse it.
	 */
	public TreeNode createNode(File data) {
		TreeNode oldNode = getNode(data.getAbsolutePath());
		TreeNode newNode = new FileSystemTreeNode(this);
		if (oldNode != null)
			newNode.setExpanded(oldNode.isExpanded());
		newNode.setData(data);
		nodes.put(data.getAbsolutePath(), newNode);
		return newNode;
	}

	/**
	 * Directories always pass so the tree can be walked; without a filter every file passes, else
	 * a file passes only when the text after the last dot matches a filter entry exactly. For
	 * "a.tar.gz" that is "gz"; names without a dot are then dropped.
	 */
	protected FileFilter getFileFilter() {
		final Vector v = getFilterVector();
		return new FileFilter() {

			public boolean accept(File pathname) {
				if (pathname.isDirectory() || v.isEmpty())
					return true;
				int idx = pathname.getName().lastIndexOf(".");
				if (idx >= 0) {
					String ext = pathname.getName().substring(idx + 1);
					return v.contains(ext);
				}
				return false;
			}
		};
	}

	public String getNormalizedRoot() {
		return normalizedRoot;
	}

	/**
	 * Replaces the root directory prefix with a placeholder, e.g. "C:/ws/reports/x.xml" becomes
	 * "${dir.reports}/x.xml". A value shorter than the prefix falls back to the slash-converted
	 * path.
	 */
	protected String getNormalizedNodeValue(String sbs) {
		String nodeValue = sbs.replace('\\', '/');
		if (normalizedRootPrefix != null && normalizedRoot != null) {
			normalizedRootPrefix = normalizedRootPrefix.replace('\\', '/');
			try {
				String s = nodeValue.substring(normalizedRootPrefix.length());
				return normalizedRoot + s;
			} catch (Exception ex) {
				return nodeValue;
			}
		}
		return nodeValue;
	}

	protected FileSystemTreeModel(IWorkspace root, String filter) {
		this.root = root;
		this.filter = filter;
	}

	/**
	 * Creates a tree model based on the file system roots.
	 */
	public static TreeModel newRootInstance(IWorkspace root, String filter) throws RepositoryException {
		// The roots view has no prefix, so node values are only slash-converted, never rewritten.
		FileSystemTreeModel ptm = new FileSystemTreeModel(root, filter);
		ptm.normalizedRoot = null;
		ptm.normalizedRootPrefix = null;
		ptm.openRoots();
		return ptm;
	}

	/**
	 * Creates a tree model based on the reports folder of the workspace.
	 */
	public static TreeModel newReportsInstance(IWorkspace root, String filter) throws RepositoryException {
		FileSystemTreeModel ptm = new FileSystemTreeModel(root, filter);
		ptm.openReports();
		return ptm;
	}

	public static TreeModel newPluginsInstance(IWorkspace root, String filter) throws RepositoryException {
		FileSystemTreeModel ptm = new FileSystemTreeModel(root, filter);
		ptm.openPlugins();
		return ptm;
	}

	public static TreeModel newTemplatesInstance(IWorkspace root, String filter) throws RepositoryException {
		FileSystemTreeModel ptm = new FileSystemTreeModel(root, filter);
		ptm.openTemplates();
		return ptm;
	}

	public void openRoots() {
		TreeNode head = new FileSystemTreeNode(this);
		head.open();
		head.setData(null);
		setHeadNode(head);
		// The head has no file; its children are the file system roots.
		normalizedRoot = "${dir.root}";
	}

	public void openReports() {
		File data = root.getReportsRoot();
		TreeNode head = new FileSystemTreeNode(this);
		head.open();
		head.setData(data);
		setHeadNode(head);
		normalizedRoot = "${dir.reports}";
		normalizedRootPrefix = data.getAbsolutePath();
	}

	public void openPlugins() {
		File data = root.getPluginRoot();
		TreeNode head = new FileSystemTreeNode(this);
		head.open();
		head.setData(data);
		setHeadNode(head);
		normalizedRoot = "${dir.plugins}";
		normalizedRootPrefix = data.getAbsolutePath();
	}

	public void openTemplates() {
		File data = root.getTemplatesRoot();
		TreeNode head = new FileSystemTreeNode(this);
		head.open();
		head.setData(data);
		setHeadNode(head);
		normalizedRoot = "${dir.templates}";
		normalizedRootPrefix = data.getAbsolutePath();
	}

	public void clearHeadNode() {

	}

	public String getFilter() {
		return this.filter;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}

	/**
	 * Filter entries are split on single spaces, e.g. "xml html" gives ["xml", "html"]; a null or
	 * empty filter gives an empty list, which lets every file pass.
	 */
	public Vector<String> getFilterVector() {
		Vector vector = new Vector();
		if (filter != null) {
			String[] parts = filter.split(" ");
			for (int i = 0; i < parts.length; i++) {
				if (parts[i].length() > 0)
					vector.add(parts[i]);
			}
		}
		return vector;
	}

}
