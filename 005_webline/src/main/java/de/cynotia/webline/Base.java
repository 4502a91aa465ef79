/*
 * Gives each repository element a random UUID as identity, a sanitized name, a description, a
 * creation time and a link to its workspace and parent container. The parent is stored as an OID
 * and resolved lazily through the workspace, then cached until setParentOID drops it. Paths are
 * built by recursing up through parents until reaching an element whose parent OID is the
 * workspace OID. Equality follows the OID and ordering follows the name, while two static counters
 * track constructions and instances not yet finalized.
 */
package de.cynotia.webline;

import de.cynotia.webline.repository.RepositoryException;

import java.util.ResourceBundle;
import java.util.UUID;

class Base implements IBase {
	UUID oid = newOID();
	String name = "";
	String description = "";
	IWorkspace ws = null;
	String parentOID = null;
	IContainer parent = null;
	/**
	 * created only grows; counter is lowered again in finalize.
	 */
	public static long created = 0;
	public static long counter = 0;
	public long datecreated = 0;
	
	static ResourceBundle str = ResourceBundle.getBundle("de/cynotia/webline/stringres");
	static ResourceBundle lang = ResourceBundle.getBundle("de/cynotia/webline/lang");
	
	public Base(){
		Base.created++;
		Base.counter++;
		datecreated = System.currentTimeMillis();
	}

	@Override
	public void finalize() throws Throwable {
		Base.counter--;
		super.finalize();
	}



	/**
	 * Needs ws to be set, or this throws NullPointerException.
	 */
	public IServer getServer() {
		return ws.getServer();
	}
	
	private static UUID newOID() {
		return UUID.randomUUID();
	}
	
	public IWorkspace getWorkspace() {
		return ws;
	}
	
	public void setName(String name) throws InvalidNameException {
		if (name == null){
			throw new InvalidNameException();
		}
		if (name.trim().length() == 0){
			throw new InvalidNameException();
		}
		
		// Trims, turns quotes, backslash, ?, *, |, < and > into underscores and trims again, so "
		// a?b " is stored as "a_b"; slashes stay.
		this.name = name.trim()							
					.replace('\"','_')
					.replace('\'','_')
					.replace('\\','_')
					.replace('?','_')
					.replace('*','_')
					.replace('|','_')
					.replace('<','_')
					.replace('>','_')
					.trim();
	}
	
	public String getName() {
		return name.trim();
	}
	
	
	/**
	 * Puts a backslash before each slash, so a/b becomes a\/b and cannot be read as a path
	 * separator.
	 */
	public String getEscapedName(){
		return name.replaceAll("\\/","\\\\/").trim();
	}
	
	public String getOID() {
		return oid.toString();
	}
	
	public void setDescription(String description) {
		this.description = description;		
	}
	
	public String getDescription() {
		return this.description;
	}

	/**
	 * For a folder docs directly under the workspace holding item x, the item yields /docs/x; a
	 * null parent OID yields an empty string.
	 */
	public String getPath() throws NotFoundException, UnknownErrorException {
		if (getWorkspace().getOID().equals(getParentOID())) {
			return "/"+getName();
		}else if (getParentOID() != null) {
			String path = this.getParent().getPath();
			return path+"/"+getName();
		}
		
		return "";
	}

	public String getEscapedPath() throws NotFoundException, UnknownErrorException {
		if (getWorkspace().getOID().equals(getParentOID())){
			return "/"+getEscapedName();
		}else if ((getParentOID() != null) && (getParentOID().length() != 0)){
			String path = this.getParent().getEscapedPath();
			return path+"/"+getEscapedName();
		}
		return "";
	}

	
	/**
	 * first compares the names. 
	 * if both names are the same, compares the name's length (short ones first)
	 */
	public int compareTo(Object o) {
		// Objects that are not IBase compare as equal to this one.
		if (o instanceof IBase) {
			IBase b = (IBase)o;
			int result = getName().compareTo(b.getName());
			if (result == 0) {
				int l1 = getName().length();
				int l2 = b.getName().length();
				if (l1 < l2) {
					result = -1;
				} else if (l1 > l2) {
					result = 1;
				} else {
					result = 0;
				}
			}
			return result;
		} else return 0;
	}
	
	public boolean equals(Object o) {
		if (o instanceof IBase) {
			return ((IBase)o).getOID().equals(getOID());
		}
		return false;
	}

	public IContainer getParent() throws  NotFoundException {
		if (parent == null) {
			try {
				String wsOID = getWorkspace().getOID();
				String parentOID = getParentOID();
				// An empty parent OID, or the workspace's own OID, makes the workspace the parent.
				// Repository errors are reported as NotFoundException with their message.
				if (((parentOID != null) && (parentOID.length() == 0)) || parentOID.equals(wsOID)) {
					this.parent = getWorkspace();
				} else {
					this.parent = getWorkspace().findFolder(getParentOID());
				}
			} catch (RepositoryException e) {
				throw new NotFoundException(e.getLocalizedMessage());
			} 
		}
		return this.parent;
	}

	public String getParentOID() {
		return this.parentOID; 
	}

	/**
	 * Sets both fields so getParent can return the object without a lookup; parent must not be
	 * null.
	 */
	public void setParent(IContainer parent) {
		this.parent = parent;
		parentOID = parent.getOID();
	}
	
	/**
	 * Dropping the cached parent makes the next getParent resolve the new OID.
	 */
	public void setParentOID(String oid) {
		this.parentOID = oid;
		this.parent = null;
	}

	public long getDateCreated() {
		return datecreated;
	}
	
	public void setDateCreated(long datecreated) {
		this.datecreated = datecreated;
	}
	
}
