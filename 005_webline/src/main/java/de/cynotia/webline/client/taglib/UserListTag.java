/*
 * Renders its body once per user of the server's user database, ordered by name. doStartTag copies
 * the users into a TreeMap keyed by getName. setUser then hands each user to setInfo, while
 * doAfterBody advances until the iterator is empty.
 */
package de.cynotia.webline.client.taglib;

import de.cynotia.webline.client.beans.BeanLocator;
import de.cynotia.webline.userdb.IUser;

import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.servlet.jsp.JspException;

public class UserListTag extends BeanTag {

	public static final long serialVersionUID = 1l;

	Iterator<IUser> userList = null;

	public UserListTag() {
	}

	public int doStartTag() throws JspException {
		try {
			init();
			userList = BeanLocator.getServer(request).getUserdatabase()
					.users();

			// merke für alphabetische Sortierung
			SortedMap<String, IUser> sorted = new TreeMap<String, IUser>();
			while (userList.hasNext()) {
				// Sets isfirst to true only when the database yields at least one user.
				request.setAttribute("isfirst", "true");
				IUser u = userList.next();
				// Users with the same name overwrite each other, so only the last one read is
				// listed; a null name makes TreeMap throw.
				sorted.put(u.getName(), u);
			}
			userList = sorted.values().iterator();
			if (userList.hasNext()) {
				setUser();
				return EVAL_BODY_INCLUDE;
			}

			userList = null;
			return SKIP_BODY;
		} catch (Exception e) {
			userList = null;
			throw new JspException(e.getLocalizedMessage());
		}
	}

	void setUser() {
		IUser user;
		user = userList.next();
		setInfo(IUser.class.getName(), user);
	}

	public int doAfterBody() throws JspException {
		try {
			if (!userList.hasNext()) {
				return SKIP_BODY;
			}
			request.setAttribute("isfirst", "false");
			setUser();
			return EVAL_BODY_AGAIN;
		} catch (Exception e) {
			throw new JspException(e.getLocalizedMessage());
		}
	}
}
