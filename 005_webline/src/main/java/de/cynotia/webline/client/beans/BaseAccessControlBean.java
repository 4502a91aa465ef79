/*
 * Wraps an access-controlled object plus a user context so view pages can read its name, oid, path
 * and permission flags as bean properties. The object is either set directly or looked up by oid
 * in the user context's workspace, and the lookup needs the user context set first. With no object
 * held, most getters return placeholder strings or false instead of throwing.
 */
package de.cynotia.webline.client.beans;

import de.cynotia.webline.IBaseAccessControl;
import de.cynotia.webline.NotFoundException;
import de.cynotia.webline.UnknownErrorException;
import de.cynotia.webline.UserContext;

public class BaseAccessControlBean {
	IBaseAccessControl mItem = null;
	UserContext mUC = null;

	/**
	 * created counts every construction, while counter is also decremented in finalize, so it
	 * tracks instances not yet finalized.
	 */
	public static long created = 0;
	public static long counter = 0;

	public BaseAccessControlBean() {
		counter++;
		created++;
	}

	@Override
	public void finalize() {
		counter--;
	}

	public void setUsercontext(UserContext uc) {
		mUC = uc;
	}

	public UserContext getUsercontext() {
		return mUC;
	}

	public void setItem(IBaseAccessControl item) {
		mItem = item;
	}

	public String getDescription() {
		if (mItem == null) {
			return "";
		}
		return mItem.getDescription();
	}

	/**
	 * Angle brackets are escaped for HTML output, e.g. "a<b>" becomes "a&lt;b&gt;". No object
	 * gives "NOT FOUND!" and a null name gives "NAME?".
	 */
	public String getName() {
		if (mItem == null) {
			return "NOT FOUND!";
		}
		String name = mItem.getName();
		if (name == null) {
			name = "NAME?";
		}
		name = name.replaceAll("<", "&lt;");
		name = name.replaceAll(">", "&gt;");
		return name;
	}
	public String getEscapedName() {
		if (mItem == null) {
			return "NOT FOUND!";
		}
		String name = mItem.getEscapedName();
		if (name == null) {
			name = "NAME?";
		}
		name = name.replaceAll("<", "&lt;");
		name = name.replaceAll(">", "&gt;");
		return name;
	}

	public String getOid() {
		if (mItem == null) {
			return "";
		}
		return mItem.getOID();
	}

	public String getObjectoid() {
		return getOid();
	}

	/**
	 * Reads mUC, so setUsercontext must come first, and lookup exceptions propagate to the caller.
	 */
	public void setOid(String oid) throws Exception {
		mItem = mUC.getWorkspace().findObject(oid);
	}

	public void setObjectoid(String oid) throws Exception {
		setOid(oid);
	}

	public boolean hasReadAccess() {
		if (mItem == null) {
			return false;
		}
		// Checks run against the context's user, and no object means no access.
		return mItem.hasReadAccess(mUC.getUser());
	}

	public IBaseAccessControl getItem() {
		return mItem;
	}

	public boolean hasEditAccess() {
		if (mItem == null) {
			return false;
		}
		return mItem.hasEditAccess(mUC.getUser());
	}

	public boolean hasCreateAccess() {
		if (mItem == null) {
			return false;
		}
		return mItem.hasCreateAccess(mUC.getUser());
	}

	public boolean hasDeleteAccess() {
		if (mItem == null) {
			return false;
		}
		return mItem.hasDeleteAccess(mUC.getUser());
	}

	/**
	 * Lookup failures return the exception's message in place of the path, so callers get a string
	 * either way.
	 */
	public String getPath() {
		try {
			return mItem.getPath();
		} catch (UnknownErrorException e) {
			return e.getLocalizedMessage();
		} catch (NotFoundException e) {
			return e.getLocalizedMessage();
		}

	}
	public String getEscapedPath() {
		try {
			return mItem.getEscapedPath();
		} catch (UnknownErrorException e) {
			return e.getLocalizedMessage();
		} catch (NotFoundException e) {
			return e.getLocalizedMessage();
		}

	}

}
