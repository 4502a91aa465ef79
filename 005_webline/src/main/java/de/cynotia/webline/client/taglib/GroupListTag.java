/*
 * Runs the body once for each user-database group, sorted by group name. doStartTag builds the
 * sorted list and publishes the first group. doAfterBody publishes the rest, and "isfirst" marks
 * the first pass.
 */
package de.cynotia.webline.client.taglib;

import de.cynotia.webline.client.beans.BeanLocator;
import de.cynotia.webline.userdb.IGroup;

import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.servlet.jsp.JspException;

public class GroupListTag extends BeanTag {
	
	public static final long serialVersionUID = 1L;

	Iterator<IGroup> roleList = null;

	public GroupListTag() {
		super();
	}

	public int doStartTag() throws JspException {
		try {
			init();
			Iterator<IGroup> groups = BeanLocator.getServerBean(this.request)
					.getServer().getUserdatabase().groups();
			// A TreeMap keyed by name sorts the groups alphabetically. If two groups share a name,
			// the later one replaces the earlier, so only one group per name is listed.
			SortedMap<String, IGroup> set = new TreeMap<String, IGroup>();
			while (groups.hasNext()) {
				IGroup group = (IGroup) groups.next();
				set.put(group.getName(), group);
			}
			// List of Groups is sorted by groupname
			roleList = set.values().iterator();
			if (roleList.hasNext()) {
				this.request.setAttribute("isfirst", "true" );
				
				// This consumes the first group. doAfterBody continues with the same iterator.
				setGroup();
				return EVAL_BODY_INCLUDE;
			} else {
				return SKIP_BODY;
			}
		} catch (Exception e) {
			throw new JspException(e.getLocalizedMessage());
		}
	}

	/*
	 * Publishes the next group.
	 */
	void setGroup() {
		IGroup group = (IGroup) roleList.next();
		setInfo(de.cynotia.webline.userdb.IGroup.class.getName(), group);
	}

	public int doAfterBody() throws JspException {
		try {
			if (roleList.hasNext()) {
				this.request.setAttribute("isfirst", "false");
				setGroup();
				return EVAL_BODY_AGAIN;
			} else {
				// The iterator is cleared when the list is exhausted and also on failure.
				roleList = null;
				return SKIP_BODY;
			}
		} catch (Exception e) {
			roleList = null;
			throw new JspException(e.getLocalizedMessage());
		}
	}
}
