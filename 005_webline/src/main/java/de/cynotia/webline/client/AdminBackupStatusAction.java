package de.cynotia.webline.client;

import java.io.IOException;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * report backup status
 */
public class AdminBackupStatusAction extends Action {

	/**
	 * Leaves the backup status page and returns to the workspace.
	 * @param mapping The ActionMapping used to select this instance
	 * @param form The optional ActionForm bean for this request (if any)
	 * @param req The HTTP request we are processing
	 * @param res The HTTP response we are creating
	 * 
	 * @exception Exception If the application business logic throws an exception
	 */
	public ActionForward execute(ActionMapping mapping,
				     ActionForm form,
				     HttpServletRequest req,
				     HttpServletResponse res) throws Exception {
		// Every outcome returns to the workspace. Only a thrown exception leads to unhandlederror
		// instead.
		try {
			boolean save = req.getParameter("ok") != null;
			if (save) {
				return goBack(mapping, req, res);
			} else {
				return goBack(mapping, req, res);
			}
		} catch (Throwable t) {
			Logger.getLogger("de.cynotia.webline.client").severe(t.getLocalizedMessage());
			return (mapping.findForward("unhandlederror"));
		}
	}

	private ActionForward goBack(ActionMapping mapping,
				     HttpServletRequest req,
				     HttpServletResponse res) throws IOException {
		// Without a session getSession(false) returns null. The resulting exception is caught in
		// execute and forwards to unhandlederror.
		if (req.getSession(false).getAttribute("useractionreferer") != null) {
			return (mapping.findForward("workspace"));
		} else {
			return (mapping.findForward("workspace"));
		}
	}
}
