/*
 * Includes the JSP body only when the current item's lock state matches the locked attribute,
 * where the lock state is what the item's workspace reports for the current user. Without the
 * attribute, the body is shown. Item and user come from the request's ItemBean and
 * UserContextBean, and any failure is reported via writeError and skips the body.
 */
package de.cynotia.webline.client.taglib;

import de.cynotia.common.web.taglib.SQSBodyTagSupport;
import de.cynotia.webline.IItem;
import de.cynotia.webline.UserContext;
import de.cynotia.webline.client.beans.BeanLocator;
import de.cynotia.webline.client.beans.ItemBean;
import de.cynotia.webline.client.beans.UserContextBean;
import de.cynotia.webline.userdb.IUser;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

public class ItemLockedTag extends SQSBodyTagSupport {

	String locked = null;
	private static final long serialVersionUID = 1L;

	public ItemLockedTag() {
		super();
	}

	public int doStartTag() throws JspException {

		try {
			init();

			boolean doEval = true;
			UserContextBean ucb = BeanLocator.getUserContextBean(request);
			ItemBean ib = BeanLocator.getItemBean(request);
			UserContext uc = ucb.getUserContext();
			IItem item = ib.getItem();
			IUser user = uc.getUser();
			// For example, locked="false" renders the body only for items that isLocked reports as
			// unlocked for this user.
			doEval = doEval
					&& (locked == null || Boolean.parseBoolean(locked) == item
							.getWorkspace().isLocked(item, user));
			if (doEval)
				return Tag.EVAL_BODY_INCLUDE;
			else
				return Tag.SKIP_BODY;
		} catch (Exception e) {
			super.writeError(e);
			return SKIP_BODY;
		}

	}

	/**
	 * @return the locked
	 */
	public String getLocked() {
		return locked;
	}

	/**
	 * @param locked
	 *            the locked to set
	 */
	public void setLocked(String locked) {
		this.locked = locked;
	}

}
