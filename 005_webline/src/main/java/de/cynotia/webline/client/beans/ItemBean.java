/*
 * Item variant of the access-control bean: oids resolve through the workspace's findItem, and
 * getters expose the item's document type, service links, URLs, lock and run state. The link and
 * type getters catch any exception and return "", while the URL, lock and property getters call
 * through directly. The time field is a refresh step that getlogurl raises on every call.
 */
package de.cynotia.webline.client.beans;

import de.cynotia.webline.IItem;
import de.cynotia.webline.ant.AntTable;
import de.cynotia.webline.userdb.IUser;

import java.util.Properties;

public class ItemBean extends BaseAccessControlBean {
	/**
	 * getlogurl raises this value and setTime overwrites it.
	 */
	int time = 0;

	public ItemBean() {
	}

	@Override
	public IItem getItem() {
		return (IItem) mItem;
	}
	public void setTime(int time) {
		this.time = time;
	}
	public int getTime() {
		return time;
	}

	@Override
	public void setOid(String oid) throws Exception {
		mItem = getUsercontext().getWorkspace().findItem(oid);
	}
	@Override
	public String getOid() {
		return ((IItem) mItem).getOID();
	}

	public String getItemoid() {
		return mItem.getOID();
	}
	
	/**
	 * Unlike setOid, a failed lookup empties the bean instead of throwing.
	 */
	public void setItemoid(String oid) throws Exception {
		try {
			mItem = mUC.getWorkspace().findItem(oid);
		} catch (Exception e) {
			mItem = null;
		}
	}
	
	public void setItem(IItem item) {
		this.mItem = item;
	}

	public String getDocumenttype() {
		try {
			return getItem().getDocumentType().getName();
		} catch (Exception e) {
			return "";
		}
	}

	public String getMaillink() {
		try {
			return "/service/open?workspace=" + getItem().getWorkspace().getOID() + "&item=" + getItem().getOID();
		} catch (Exception e) {
			return "";
		}
	}
	public String getUpdatelink() {
		try {
			return "/service/update?workspace=" + getItem().getWorkspace().getOID() + "&item=" + getItem().getOID() + "&blocking=true";
		} catch (Exception e) {
			return "";
		}
	}

	public String getType() {
		try {
			return getItem().getType();
		} catch (Exception e) {
			return "";
		}
	}

	public boolean getRunning() {
		return getItem().getRunning();
	}

	/**
	 * Steps: 0 to 400 by tens, then 400 to 2000 by hundreds, then 5000, where it stays; e.g. 390
	 * becomes 400, 400 becomes 500, 2000 becomes 5000.
	 */
	public String getlogurl() {
		// increase the refresh time step by step
		if (time < 400)
			time += 10;
		else if (time < 2000)
			time += 100;
		else
			time = 5000;
		String logurl = "";
		// While AntTable holds a process for the item, points to running.jsp under the server
		// context, where spy carries the current milliseconds so the URL changes between calls.
		if (AntTable.getProcess(getItem()) != null) {
			String context = getItem().getWorkspace().getServer().getContext();
			logurl = "/" + context + "/running.jsp?itemoid=" + getItemoid() + "&time=" + getTime() +"&spy="+(System.currentTimeMillis());
		} else {
			// Otherwise uses the item's log.html under ${url.project}, which the workspace's
			// replaceProperties resolves.
			logurl = mItem.getWorkspace().replaceProperties("${url.project}/" + getItem().getOID() + "/log.html");
		}
		return logurl;
	}
	public String getbaseurl() {
		return getItem().getBaseURL();
	}
	public String getincludeurl() {
		String url = geturl();
		String context = getItem().getServer().getContext();
		// Strips the leading context, e.g. context "webline" turns "/webline/a/b.html" into
		// "/a/b.html".
		url = url.replaceAll("^/" + context + "/", "/");
		return url;
	}

	public String geturl() {
		return getItem().getURL();
	}

	public boolean getLocked() {
		IItem item = getItem();
		// Lock state is judged against the user context's user.
		return item.getWorkspace().isLocked(item, getUsercontext().getUser());
	}
	public String getLockedby() {
		IItem item = getItem();
		IUser user = item.getWorkspace().getLockedBy(item);
		if(user!=null) {
			return user.getName();
		} else {
			return "";
		}
	}
	public Properties getProperties() {
		return getItem().getProperties();
	}

	public String getParentoid() {
		return ((IItem) mItem).getParentOID();
	}
}
