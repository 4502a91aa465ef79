/*
 * Repeats the tag body once per status message string held in the statusmsg request attribute,
 * wrapping each message in a RestoreStatusBean. doStartTag builds the iterator and loads the first
 * message, and doAfterBody loads each next one. Both rely on setRestoreStatusItem to publish the
 * current bean; isfirst is true only on the first pass.
 */
package de.cynotia.webline.client.taglib;

import de.cynotia.webline.client.beans.BeanLocator;
import de.cynotia.webline.client.beans.RestoreStatusBean;
import de.cynotia.webline.client.beans.UserContextBean;

import java.util.Iterator;
import java.util.Vector;

import javax.servlet.jsp.JspException;

public class RestoreStatusTag extends BeanTag {

	public static final long serialVersionUID = 1l;

	Iterator<String> wsList = null;

	public RestoreStatusTag() {
	}

	public int doStartTag() throws JspException {
		try {
			init();
			UserContextBean ucbean = BeanLocator.getUserContextBean(request);
			ucbean.getWorkspace();
			// The statusmsg attribute must hold a Vector of strings; if it is absent, the
			// resulting NullPointerException surfaces as a JspException.
			wsList = ((Vector<String>) request.getAttribute("statusmsg"))
					.iterator();

			if (setRestoreStatusItem()) {
				request.setAttribute("isfirst", "true");
				return EVAL_BODY_INCLUDE;
			}
			wsList = null;
			return SKIP_BODY;
		} catch (Exception e) {
			throw new JspException(e.getLocalizedMessage());
		}
	}

	boolean setRestoreStatusItem() {
		if (wsList.hasNext()) {
			String restoreStatusItem = wsList.next();
			RestoreStatusBean restoreStatusItemBean = new RestoreStatusBean();
			restoreStatusItemBean.setStatus(restoreStatusItem);
			request.setAttribute("status", restoreStatusItemBean);
			setInfo(RestoreStatusBean.class.getName(), restoreStatusItemBean);
			return true;
		}
		return false;
	}

	public int doAfterBody() throws JspException {
		try {
			if (!setRestoreStatusItem()) {
				return SKIP_BODY;
			}
			request.setAttribute("isfirst", "false");
			return EVAL_BODY_AGAIN;
		} catch (Exception e) {
			throw new JspException(e.getLocalizedMessage());
		}
	}

}
