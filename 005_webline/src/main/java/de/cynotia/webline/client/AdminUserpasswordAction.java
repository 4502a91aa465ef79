/*
 * Struts action that lets the logged-in user change their own password. A request with "open"
 * clears both form fields and shows the form. Any other request compares the two fields and, if
 * they match, sets the password on the user taken from the session's user context bean.
 */
package de.cynotia.webline.client;

import de.cynotia.webline.client.beans.BeanLocator;
import de.cynotia.webline.userdb.IUser;

import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * Changes the password of the currently logged in user.
 */
public class AdminUserpasswordAction extends Action {

	/**
	 * password and passwordrepetition must be equal before new password can be
	 * set.
	 */
	public ActionForward executeUpdateUser(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// The target is the user from the request's user context bean, not a name taken from the
		// form.
		IUser user = BeanLocator.getUserContextBean(request).getUser();
		AdminUserpasswordForm auf = (AdminUserpasswordForm) form;
		// The comparison is exact and case-sensitive; a null password throws here, and execute's
		// catch handles it.
		if (auf.getPassword().equals(auf.getPasswordrepetition())) {
			user.setPassword(auf.getPassword());
			return mapping.findForward("ok");
		}
		ActionErrors errors = new ActionErrors();
		errors.add("name", new ActionMessage("admin.users.user.invalidpassword"));
		addErrors(request, errors);
		// On a mismatch it returns to the password form with the error message shown.
		return mapping.findForward("open");
	}

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		try {
			// collect call values
			boolean open = (request.getParameter("open") != null);
			if (open) {
				// init form
				AdminUserpasswordForm auf = (AdminUserpasswordForm) form;
				// Fields are reset so values from an earlier attempt are not shown again.
				auf.setPassword("");
				auf.setPasswordrepetition("");
				// show the password form
				return mapping.findForward("open");
			} else
				return executeUpdateUser(mapping, form, request, response);
		} catch (Throwable e) {
			// Any failure is logged by its message only and sent to the "unhandlederror" forward.
			Logger.getLogger("de.cynotia.webline.client").severe(e.getLocalizedMessage());
			return mapping.findForward("unhandlederror");
		}
	}
}
