/*
 * Decides an element's rights from its own AccessControl, two user groups and, for elements other
 * than a workspace, the rights on their workspace. Read, edit, delete and maintenance checks let
 * system-group members through first. Administrator-group membership stands in for the element's
 * own list. For anything that is not a workspace, the element's result is ANDed with the same
 * check on ws, so the workspace acts as an outer gate. Subclasses supply the inherited read check.
 */
package de.cynotia.webline;

import de.cynotia.webline.userdb.IGroup;
import de.cynotia.webline.userdb.IUser;

abstract class BaseAccessControl extends Base implements IBaseAccessControl {
	IAccessControl ac = new AccessControl();
		
	public IAccessControl getAccessControl() {
		return ac;
	}

	public void setAccessControl(IAccessControl ac) {
		this.ac  = ac;
	}
	
	/* (non-Javadoc)
	 * @see de.cynotia.webline.IBaseAccessControl#hasReadAccess(de.cynotia.webline.userdb.IUser)
	 */
	public boolean hasReadAccess(IUser user) {
		return hasReadAccess(user,false);
	}
	
	public boolean hasReadAccessInherited(IUser user) {
		return hasReadAccessInherited(user, false);
	}
	
	public abstract boolean hasReadAccessInherited(IUser user, boolean b);

	/**
	 * A null user is denied. For example, a user on this item's read list whose workspace refuses
	 * read gets false.
	 */
	public boolean hasReadAccess(IUser user, boolean admin) {
		if (user == null) return false;
		boolean result = true;
		IGroup adminGroup = getServer().getUserdatabase().findGroup(Constants.ADMIN_GROUP); 
		IGroup sqsadminGroup = getServer().getUserdatabase().findGroup(Constants.SYSTEM_GROUP);
		
		if (sqsadminGroup != null && user.isInGroup(sqsadminGroup) ) return true;
		
		result = user.isInGroup(adminGroup) || ac.hasReadAccess(user);
		
		if (this instanceof IWorkspace) {
			return result;
		}else {
			return ((IWorkspace)ws).hasReadAccess(user) && result; 
		}
	}
	
	/**
	 * Outside a workspace, only the two groups grant maintenance. In a workspace, its own list
	 * decides, and a system-element flag there denies it.
	 */
	public boolean hasMaintenanceAccess(IUser user) {
		IGroup adminGroup = getServer().getUserdatabase().findGroup(Constants.ADMIN_GROUP); 
		IGroup sqsadminGroup = getServer().getUserdatabase().findGroup(Constants.SYSTEM_GROUP);
		
		if (sqsadminGroup != null && user.isInGroup(sqsadminGroup) ) return true;
		if (adminGroup != null && user.isInGroup(adminGroup)) return true;
		
		if (this instanceof IWorkspace) {
			return ac.hasMaintenanceAccess(user);
		} else {
			return false;
		}
	}
	
	public boolean hasCreateAccess(IUser user) {
		return hasCreateAccess(user,false);
	}

	/**
	 * Creating counts as editing: administrator membership or the edit list, plus edit access on
	 * the workspace for non-workspace elements.
	 */
	public boolean hasCreateAccess(IUser user,boolean admin) {
		boolean result = false;
		result = user.isInGroup(getServer().getUserdatabase().findGroup(Constants.ADMIN_GROUP))
				 || ac.hasEditAccess(user);
		
		if (this instanceof IWorkspace) {
			return result;
		}else {
			return ((IWorkspace)ws).hasEditAccess(user) && result; 
		}
	}
	
	
	public boolean hasEditAccess(IUser user) {
		return hasEditAccess(user,false);
	}
	
	public boolean hasEditAccess(IUser user,boolean admin) {
		boolean result = true;
		IGroup adminGroup = getServer().getUserdatabase().findGroup(Constants.ADMIN_GROUP); 
		IGroup sqsadminGroup = getServer().getUserdatabase().findGroup(Constants.SYSTEM_GROUP);

		if (sqsadminGroup != null && user.isInGroup(sqsadminGroup) ) return true;

		// Passing admin as true lets a system element through this guard; system-group members
		// have already returned above.
		if (ac.isSystemElement() && !admin) {
			// user can't edit a system element
			return false;
		}
		
		result = user.isInGroup(adminGroup) || ac.hasEditAccess(user);
		if (this instanceof IWorkspace) {
			return result;
		}else {
			return ((IWorkspace)ws).hasEditAccess(user) && result; 
		}
	}
	
	public boolean hasDeleteAccess(IUser user) {
		return hasDeleteAccess(user,false);
	}
	
	public boolean hasDeleteAccess(IUser user,boolean admin) {
		boolean result = true;
		IGroup adminGroup = getServer().getUserdatabase().findGroup(Constants.ADMIN_GROUP); 
		IGroup sqsadminGroup = getServer().getUserdatabase().findGroup(Constants.SYSTEM_GROUP);
		
		if (sqsadminGroup != null && user.isInGroup(sqsadminGroup) ) return true;
		
		if (ac.isSystemElement() && !admin) {
			// user can't delete a system element
			return false;
		}
		result = user.isInGroup(adminGroup) || ac.hasDeleteAccess(user);
		if (this instanceof IWorkspace) {
			return result;
		}else {
			return ((IWorkspace)ws).hasDeleteAccess(user) && result; 
		}
	}
	
	
}
