/*
 * Controls whether a JSP body is rendered. doStartTag looks up the request's user context and
 * server through BeanLocator, and includes the body when the context's workspace grants the user
 * maintenance access or the user belongs to the group named "Administratoren". It skips the body
 * when the context, user, workspace or server is missing.
 */
package de.cynotia.webline.client.taglib;

import de.cynotia.common.web.taglib.SQSBodyTagSupport;
import de.cynotia.webline.IServer;
import de.cynotia.webline.IWorkspace;
import de.cynotia.webline.UserContext;
import de.cynotia.webline.client.beans.BeanLocator;
import de.cynotia.webline.userdb.IGroup;
import de.cynotia.webline.userdb.IUser;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

/**
 * Evaluates the body if the user has maintenance access to the workspace or
 * is an administrator.
 */
public class IsMaintenanceTag extends SQSBodyTagSupport {

	private static final long serialVersionUID = 1L;

	public IsMaintenanceTag() {
		super();
	}

	public int doStartTag() throws JspException {
		init();

		IServer server = null;
		IGroup administratorgroup = null;

		// Each null check returns before the server lookup, so a request without a user or
		// workspace never reaches the group query.
		UserContext usercontext = BeanLocator.getUserContext(request);
		if (usercontext == null)
			return Tag.SKIP_BODY;
		IUser user = usercontext.getUser();
		IWorkspace workspace = usercontext.getWorkspace();
		if (user == null || workspace == null)
			return Tag.SKIP_BODY;

		server = BeanLocator.getServer(request);

		if (server == null)
			return Tag.SKIP_BODY;
		administratorgroup = server.getUserdatabase().findGroup("Administratoren");

		if (workspace.hasMaintenanceAccess(user)
				|| user.isInGroup(administratorgroup)) {
			return Tag.EVAL_BODY_INCLUDE;
		} else {
			return Tag.SKIP_BODY;
		}
	}
}
