/*
 * Keeps the OIDs of child items and folders, resolves them through the workspace whenever they are
 * listed, and returns them sorted by name. New children made here get read, edit and delete rights
 * for the webline group. Adding an existing child first checks the current children for the same
 * name, then registers the OID, links the parent and writes the child. Inherited read access is
 * answered by climbing parent by parent up to a root container.
 */
package de.cynotia.webline;

import de.cynotia.webline.repository.RepositoryException;
import de.cynotia.webline.userdb.IGroup;
import de.cynotia.webline.userdb.IUser;

import java.util.Comparator;
import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.Vector;

abstract class Container extends BaseAccessControl implements IContainer {
	/**
	 * Only OIDs are kept; the objects are fetched from the workspace on each listing.
	 */
	Vector<String> itemOIDs = new Vector<String>();
	Vector<String> folderOIDs = new Vector<String>();
	/**
	 * Any value other than descending, null included, sorts ascending.
	 */
	private String sorting = "ascending";
	/**
	 * Compares case-insensitively. Map keys are name plus OID, so children with equal names still
	 * get separate entries.
	 */
	private final Comparator<String> ascComparator = new Comparator<String>() {
		@Override
		public int compare(String o1, String o2) {
			return ((String)o1).compareToIgnoreCase((String)o2);
		}
	};

	/**
	 * descending comparator
	 */
	private final Comparator<String> descComparator = new Comparator<String>() {
		public int compare(String o1, String o2) {
			return ((String)o2).compareToIgnoreCase((String)o1);
		}
	};
	/**
	 * defines how to sort items and folders.<br>
	 * possible values are<ul>
	 * <li>"ascending"
	 * <li>"descending"
	 * </ul>
	 */
	public String getSorting() {
		return sorting;
	}
	
	/**
	 * defines how to sort items and folders.<br>
	 * possible values are<ul>
	 * <li>"ascending"
	 * <li>"descending"
	 * </ul>
	 */
	public void setSorting(String sorting) {
		this.sorting = sorting;
	}
	
	public IFolder createFolder() {
		// The folder is created with this container's OID as parent, then linked and registered so
		// folders() will find it.
		IFolder f = de.cynotia.webline.Folder.createNewInstance(ws,getOID());
		f.setParent(this);
		this.addFolderOID(f.getOID());
		IGroup g = ws.getServer().getUserdatabase().findGroup(Constants.WEBLINE_GROUP);
		f.getAccessControl().addReadAccess(g);
		f.getAccessControl().addEditAccess(g);
		f.getAccessControl().addDeleteAccess(g);
		return f;
	}

	public IItem createItem() {
		IItem item = Item.createNewInstance(ws,getOID());
		item.setParent(this);
		this.addItemOID(item.getOID());
		IGroup g = ws.getServer().getUserdatabase().findGroup(Constants.WEBLINE_GROUP);
		item.getAccessControl().addReadAccess(g);
		item.getAccessControl().addEditAccess(g);
		item.getAccessControl().addDeleteAccess(g);
		return item;
	}

	/**
	 * Both iterators run over the live lists and are fail-fast if the list changes meanwhile.
	 */
	public Iterator<String> itemOIDs() {
		return itemOIDs.iterator();
	}
	
	public Iterator<String> folderOIDs() {
		return folderOIDs.iterator();
	}
	
	/**
	 * returns a sorted implementation of a map for items
	 */
	private SortedMap<String,IItem> getSortedItemMap() {
		SortedMap<String,IItem> smap = null;
		if (getSorting() == null) {
			smap = new TreeMap<String,IItem>(ascComparator);
		} else if ("ascending".equals(getSorting())) {
			smap = new TreeMap<String,IItem>(ascComparator);
		} else if ("descending".equals(getSorting())) {
			smap = new TreeMap<String,IItem>(descComparator);
		} else {
			smap = new TreeMap<String,IItem>(ascComparator);
		}
		return smap;
	}

	/**
	 * returns a sorted implementation of a map for folders
	 */
	private SortedMap<String,IFolder> getSortedFolderMap() {
		SortedMap<String,IFolder> smap = null;
		if (getSorting() == null) {
			smap = new TreeMap<String,IFolder>(ascComparator);
		} else if ("ascending".equals(getSorting())) {
			smap = new TreeMap<String,IFolder>(ascComparator);
		} else if ("descending".equals(getSorting())) {
			smap = new TreeMap<String,IFolder>(descComparator);
		} else {
			smap = new TreeMap<String,IFolder>(ascComparator);
		}
		return smap;
	}

	public Iterator<IItem> items() {
		SortedMap<String,IItem> smap = getSortedItemMap();
		IItem item = null;
		for (Iterator<String> it = itemOIDs();it.hasNext();) {
			String oid = it.next();
			try {
				// OIDs the workspace cannot resolve, or resolves to null, are skipped and stay
				// registered. Keys are name plus OID: two items named a with OIDs 1 and 2 become
				// a1 and a2, and both appear.
				item = ws.findItem(oid);
				if (item != null) {
					smap.put(item.getName() + item.getOID(),item);
				}
			}catch (NotFoundException|RepositoryException e) {}
		}
		return smap.values().iterator();
	}

	public Iterator<IFolder> folders() {
		SortedMap<String,IFolder> smap = getSortedFolderMap();
		SortedMap<String,IFolder> tmpmap = new TreeMap<String,IFolder>(ascComparator); 
		IFolder folder = null;
		for (Iterator<String> it = folderOIDs();it.hasNext();) {
			String oid = it.next();
			try {
				folder = ws.findFolder(oid);
				// Children whose type is not FOLDER, in any case, go to a map that is always
				// ascending and is returned ahead of the regular folders.
				if (folder.getType().equalsIgnoreCase("FOLDER")) {
					smap.put(folder.getName() + folder.getOID(),folder);
				} else {
					tmpmap.put((folder.getName() + folder.getOID()),folder);
				}
			}catch (NotFoundException|RepositoryException e) {
			}
		}
		Vector<IFolder> result = new Vector<IFolder>();
		result.addAll(tmpmap.values());
		result.addAll(smap.values());
		return (result.iterator());
	}
	

	public void addItemOID(String oid) {
		synchronized(itemOIDs) {
			if (!itemOIDs.contains(oid)) {
				itemOIDs.add(oid);
			}
		}
	}
	public void addFolderOID(String oid) {
		synchronized(folderOIDs) {
			if (!folderOIDs.contains(oid)) {
				folderOIDs.add(oid);
			}
		}
	}

	
	public void addItem(IItem item) throws  RepositoryException, DuplicateNameException {
		for (Iterator<IItem> it = this.items(); it.hasNext();) {
			// Names are compared exactly and case-sensitively against the children that still
			// resolve.
			if (((IItem)it.next()).getName().equals(item.getName())) {
				throw new DuplicateNameException();
			}
		}
		// The OID is registered and the parent set before write, so a failing write leaves both in
		// place.
		addItemOID(item.getOID());
		item.setParent(this);
		item.write();
	}


	public void addFolder(IFolder folder) throws DuplicateNameException, RepositoryException {
		for (Iterator<IFolder> it = this.folders(); it.hasNext();) {
			if (((IFolder)it.next()).getName().equals(folder.getName())) {
				throw new DuplicateNameException();
			}
		}
		addFolderOID(folder.getOID());
		folder.setParent(this);
		folder.write();
	}
	
	/**
	 * returns the item identified by itemOID
	 * @throws NotFoundException if the item doesn't exist
	 */
	public IItem getItem(String itemOID) throws  NotFoundException, RepositoryException { 
		// Each call resolves all children again and searches them in order.
		for (Iterator<IItem> it = this.items(); it.hasNext();) {
			IItem item = (IItem)it.next();
			if (item.getOID().equals(itemOID)) {
				return item;
			}
		}
		throw new NotFoundException();
	}
	
	/**
	 * returns the folder identified by folderOID
	 * @param folderOID OID of the folder
	 * @throws NotFoundException if the folder doesn't exist
	 */
	public IFolder getFolder(String folderOID) throws RepositoryException, NotFoundException {
		for (Iterator<IFolder> it = this.folders(); it.hasNext();) {
			IFolder folder = (IFolder)it.next();
			if (folder.getOID().equals(folderOID)) {
				return folder;
			}
		}
		
		throw new NotFoundException();
	}

	
	public void removeFolderOID(String oid) {
		synchronized(folderOIDs){
			folderOIDs.remove(oid);
		}
	}
	
	public void removeItemOID(String oid) {
		itemOIDs.remove(oid);
	}

	
	/**
	 * @return true, if this is the root container
	 */
	public boolean isRootContainer(){
		String parentoid = getParentOID();
		
		return (parentoid == null) || (parentoid.length() == 0) || (parentoid.equals(getOID()));
	}

	/**
	 * @return true, if user has read access to this container and all its parent containers
	 */
	public boolean hasReadAccessInherited(IUser user,boolean admin) {
		IContainer parent;
		
		// hasReadAccess already gates on the workspace. The parent's inherited check is then ANDed
		// in, and a parent that cannot be found denies access.
		boolean result = this.hasReadAccess(user,admin);
		
		if (!isRootContainer()) {
			try {
				parent =  getParent();
				result = parent.hasReadAccessInherited(user,admin) && result;
			} catch(NotFoundException e) {
				result = false;
			}
		}
		
		return result;
	}
}
