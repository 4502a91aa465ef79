/*
 * Declares a rights set with four independent permission kinds: read, edit, delete and
 * maintenance. Each kind can be granted to or revoked from principals, checked for a user, listed
 * and cleared.
 */
package de.cynotia.webline;

import de.cynotia.webline.userdb.IPrincipal;
import de.cynotia.webline.userdb.IUser;

import java.util.Iterator;

public interface IAccessControl {
    public void addReadAccess(IPrincipal p);

    public void removeReadAccess(IPrincipal p);

    public void addEditAccess(IPrincipal p);

    public void removeEditAccess(IPrincipal p);

    public void addDeleteAccess(IPrincipal p);

    public void removeDeleteAccess(IPrincipal p);

    public void addMaintenanceAccess(IPrincipal p);

    public void removeMaintenanceAccess(IPrincipal p);

    /**
     * Grants take an IPrincipal but checks take an IUser, so matching a user against granted
     * principals is left to the implementation.
     */
    public boolean hasReadAccess(IUser u);

    public boolean hasEditAccess(IUser u);

    public boolean hasDeleteAccess(IUser u);

    public boolean hasMaintenanceAccess(IUser u);

    public Iterator<IPrincipal> readAccess();

    public Iterator<IPrincipal> editAccess();

    public Iterator<IPrincipal> deleteAccess();

    public Iterator<IPrincipal> maintenanceAccess();

    public void clearReadAccess();

    public void clearEditAccess();

    public void clearDeleteAccess();

    public void clearMaintenanceAccess();

    /**
     * Folder.cloneFolder hands the returned object to the copied folder instead of sharing the
     * original instance.
     */
    public IAccessControl cloneAccessControl();

    /**
     * Written without the public modifier, but interface methods are implicitly public.
     */
    void setSystemElement(boolean systemElement);

    boolean isSystemElement();
}
