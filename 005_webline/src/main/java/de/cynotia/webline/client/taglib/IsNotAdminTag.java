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
 * Administratoren befindet, und gibt dann den Body aus wenn nicht zurueck.
 */
public class IsNotAdminTag extends SQSBodyTagSupport {

	private static final long serialVersionUID = 1L;

	public IsNotAdminTag() {
		super();
	}

	public int doStartTag() throws JspException {
		init();

		UserContextBean usercontextbean = BeanLocator
				.getUserContextBean(request);
		IUser user = usercontextbean.getUser();

		// Unlike IsMaintenanceTag, a missing bean or server is not checked here and fails the tag
		// with an exception.
		IServer server = BeanLocator.getServerBean(request).getServer();
		IGroup administratorgroup = server.getUserdatabase().findGroup("Administratoren");

		// Inverse check: the body is shown only when the user is not in "Administratoren".
		if (user != null && user.isInGroup(administratorgroup))
			return Tag.SKIP_BODY;
		else
			return Tag.EVAL_BODY_INCLUDE;
	}
}
