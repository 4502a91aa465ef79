/*
 * Adds access control to IBase: the element holds an IAccessControl and answers per-user
 * permission checks.
 */
package de.cynotia.webline;

import de.cynotia.webline.userdb.IUser;

public interface IBaseAccessControl extends IBase {
    public IAccessControl getAccessControl();

    public void setAccessControl(IAccessControl ac);

    /**
     * Create and inherited-read checks have no matching method in IAccessControl.
     */
    public boolean hasCreateAccess(IUser user);

    public boolean hasReadAccess(IUser user);

    public boolean hasReadAccessInherited(IUser user);

    public boolean hasEditAccess(IUser user);
    
    public boolean hasDeleteAccess(IUser user);
    
    /**
     * These overloads let the caller decide through includeGroups whether group membership counts,
     * while the one-argument forms leave that decision to the implementation.
     */
    public boolean hasCreateAccess(IUser user, boolean includeGroups);
    
    public boolean hasReadAccess(IUser user, boolean includeGroups);
    
    public boolean hasReadAccessInherited(IUser user, boolean includeGroups);
    
    public boolean hasEditAccess(IUser user, boolean includeGroups);
    
    public boolean hasDeleteAccess(IUser user, boolean includeGroups);
    
    public boolean hasMaintenanceAccess(IUser user);
}
