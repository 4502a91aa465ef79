/*
 * Holds four principal lists, for read, edit, delete and maintenance rights, and answers whether a
 * user is covered by one of them. A principal in a list grants the right either to that exact
 * user, matched by equals, or to every member of that group. The add methods ignore null and
 * entries already present, remove drops the entry, and clear swaps in a new empty list. A
 * system-element flag overrides the delete and maintenance lists so those checks deny everyone,
 * while read and edit still follow their lists.
 */
package de.cynotia.webline;

import de.cynotia.webline.userdb.IGroup;
import de.cynotia.webline.userdb.IPrincipal;
import de.cynotia.webline.userdb.IUser;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
 * Default access control
 */
public class AccessControl implements IAccessControl {
	/**
	 * Duplicates are kept out by contains, so each list depends on how principals define equals.
	 */
	Collection<IPrincipal> readAccess = new Vector<IPrincipal>();
	Collection<IPrincipal> editAccess = new Vector<IPrincipal>();
	Collection<IPrincipal> deleteAccess = new Vector<IPrincipal>();
	Collection<IPrincipal> maintenanceAccess = new Vector<IPrincipal>();
	/**
	 * When true, the delete and maintenance checks return false before any list is consulted.
	 */
	boolean systemElement = false;
	
	public void addReadAccess(final IPrincipal principal) {
		if (principal == null) return;
		if (!readAccess.contains(principal)) {
			readAccess.add(principal);
		}
	}

	public void removeReadAccess(final IPrincipal principal)  {
		readAccess.remove(principal);
	}

	public void addEditAccess(final IPrincipal principal) {
		if (principal == null) return;
		if (!editAccess.contains(principal)) {
			editAccess.add(principal);
		}
	}
	public void removeEditAccess(final IPrincipal principal) {
		editAccess.remove(principal);
	}
	
	public void addDeleteAccess(final IPrincipal principal) {
		if (principal == null) return;
		if (!deleteAccess.contains(principal)) {
			deleteAccess.add(principal);
		}
	}
	public void removeDeleteAccess(final IPrincipal principal)  {
		deleteAccess.remove(principal);
	}
	
	public boolean hasReadAccess(final IUser user) {
		return checkAccess(readAccess(),user);
	}
	public boolean hasEditAccess(final IUser user) {
		return checkAccess(editAccess(),user);
	}

	public boolean hasDeleteAccess(final IUser user) {
		if (isSystemElement()) return false;
		return checkAccess(deleteAccess(),user);
	}
	
	public boolean hasMaintenanceAccess(final IUser user) {
		if (isSystemElement()) return false;
		return checkAccess(maintenanceAccess(),user);
	}
	
	/**
	 * Stops at the first matching principal. An empty list, or one holding neither users nor
	 * groups, yields false. With a group entry the user must be non-null, since isInGroup is
	 * called on it.
	 */
	private boolean checkAccess(Iterator<IPrincipal> accessIt,IUser user) {
		boolean found = false;

		while (accessIt.hasNext() && !found) {
			IPrincipal p = (IPrincipal) accessIt.next();
			
			if (p instanceof IUser) {
				found = p.equals(user);
			} else if (p instanceof IGroup) {
				found = user.isInGroup((IGroup)p);	
			}
		}
	
		return found;
	}

	public Iterator<IPrincipal> readAccess() {
		return readAccess.iterator();
	}
	public Iterator<IPrincipal> editAccess() {
		return editAccess.iterator();
	}
	public Iterator<IPrincipal> deleteAccess() {
		return deleteAccess.iterator();
	}

	/**
	 * A new list replaces the old one instead of emptying it, so an iterator taken earlier still
	 * walks the former entries.
	 */
	public void clearReadAccess() {
		readAccess = new Vector<IPrincipal>();
	}
	public void clearEditAccess() {
		editAccess = new Vector<IPrincipal>();
	}
	public void clearDeleteAccess() {
		deleteAccess = new Vector<IPrincipal>();
	}
	/**
	 * The copy shares the same principal objects and goes through the add methods, so the flag and
	 * the read, delete and edit entries carry over without duplicates.
	 */
	public IAccessControl cloneAccessControl() {
		IAccessControl result = new AccessControl();
		result.setSystemElement(this.isSystemElement());
		Iterator<IPrincipal> it = this.readAccess();
		while (it.hasNext()) {
			result.addReadAccess(it.next());
		}
		it = this.deleteAccess();
		while (it.hasNext()) {
			result.addDeleteAccess(it.next());
		}
		it = this.editAccess();
		while (it.hasNext()) {
			result.addEditAccess(it.next());
		}
		return result;
	}		
	
	public boolean isSystemElement() {
		return systemElement;
	}
	
	public void setSystemElement(boolean systemElement) {
		this.systemElement = systemElement;
	}
	
	public void addMaintenanceAccess(final IPrincipal principal) {
		if (principal == null) return;
		if (!maintenanceAccess.contains(principal)) {
			maintenanceAccess.add(principal);
		}
	}

	public void removeMaintenanceAccess(final IPrincipal principal) {
		maintenanceAccess.remove(principal);
	}

	public Iterator<IPrincipal> maintenanceAccess() {
		return maintenanceAccess.iterator();
	}

	public void clearMaintenanceAccess() {
		maintenanceAccess = new Vector<IPrincipal>();
	}
}
