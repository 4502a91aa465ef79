/*
 * Includes the JSP body only for users who are not in the "Administratoren" group. doStartTag
 * reads the user from the request's UserContextBean and the group from the server's user database,
 * and skips the body when the user is a member. A null user counts as a non-member, so requests
 * without a user see the body.
 */
package de.cynotia.webline.client.taglib;

import de.cynotia.common.web.taglib.SQSBodyTagSupport;
import de.cynotia.webline.IServer;
import de.cynotia.webline.client.beans.BeanLocator;
import de.cynotia.webline.client.beans.UserContextBean;
import de.cynotia.webline.userdb.IGroup;
import de.cynotia.webline.userdb.IUser;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

/**
 * Dieses Tag prueft, ob die aktuelle UserContext sich in der Gruppe
 * "Administratoren" befindet und gibt den Body aus, wenn nicht.
 */
public class IsUserTag extends SQSBodyTagSupport {

	private static final long serialVersionUID = 1L;

	public IsUserTag() {
		super();
	}

	public int doStartTag() throws JspException {
		init();

		UserContextBean usercontextbean = BeanLocator
				.getUserContextBean(request);
		IUser user = usercontextbean.getUser();

		IServer server = BeanLocator.getServerBean(request).getServer();
		IGroup administratorgroup = server.getUserdatabase().findGroup("Administratoren");

		if (user != null && user.isInGroup(administratorgroup))
			return Tag.SKIP_BODY;
		else
			return Tag.EVAL_BODY_INCLUDE;
	}
}
