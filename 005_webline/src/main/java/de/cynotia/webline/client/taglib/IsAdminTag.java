/*
 * Shows its body only to users who belong to the administrators group.
 */
package de.cynotia.webline.client.taglib;

import de.cynotia.common.web.taglib.SQSBodyTagSupport;
import de.cynotia.webline.IServer;
import de.cynotia.webline.client.beans.BeanLocator;
import de.cynotia.webline.client.beans.ServerBean;
import de.cynotia.webline.userdb.IGroup;
import de.cynotia.webline.userdb.IUser;
import de.cynotia.webline.userdb.IUserDatabase;

import javax.servlet.jsp.JspException;

/**
 * Check if current User is in Admin Group.
 * 
 * @jsp.tag name="IsAdmin" body-content = "JSP" tei-class =
 *          "de.cynotia.webline.client.taglib.BeanTEI"
 */
public class IsAdminTag extends SQSBodyTagSupport{
	
	private static final long serialVersionUID = 1L;

	public IsAdminTag(){
		super();
	}

	public int doStartTag() throws JspException {		
		init();
		IUser user = BeanLocator.getUserContextBean(this.request).getUser();
		// Each missing link in the chain from user to group (no user, server bean, server, user
		// database or group) ends in SKIP_BODY instead of an error.
		if (user == null) return SKIP_BODY;
		ServerBean serverBean = BeanLocator.getServerBean(this.request);
		if (serverBean == null) return SKIP_BODY;
		IServer server = serverBean.getServer();
		if (server == null) return SKIP_BODY;
		IUserDatabase db = server.getUserdatabase();
		if (db == null) return SKIP_BODY;
		// The group is looked up by the fixed name "Administratoren". If no group has that name,
		// no user sees the body.
		IGroup group = db.findGroup("Administratoren");
		if (group == null) return SKIP_BODY;	
		if (!user.isInGroup(group)) return SKIP_BODY;
		return EVAL_BODY_INCLUDE;
	}
}
