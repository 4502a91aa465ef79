package de.cynotia.webline.client;

import de.cynotia.common.util.ParameterResourceBundle;
import de.cynotia.webline.IServer;
import de.cynotia.webline.UserContext;
import de.cynotia.webline.client.beans.BeanLocator;

import java.io.IOException;
import java.util.Vector;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Create a backup of the workspace.
 */
public class AdminBackupAction extends Action {

	/** Web admin tool messages. */
	static final ParameterResourceBundle messages = ParameterResourceBundle.getBundle("de.cynotia.webline.client.messages");

	/**
	 * Open the folder selection or back up the workspace into the folder from the backup form.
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
		try {
			// Only the presence of open matters. Cancellation is tested first and wins over open.
			boolean ok = req.getParameter("open") != null;
			// test cancellation
			if (isCancelled(req)) {
				// go back
				return goBack(mapping, req, res);
			} else if (ok) {
				// open
				return (mapping.findForward("open"));
			} else {
				// back up the workspace into the target folder
				AdminBackupForm f = (AdminBackupForm) form;
				
				// Any request that is neither cancelled nor open runs the backup into the folder
				// from the form.
				UserContext ctx = BeanLocator.getUserContextBean(req).getUserContext();
				IServer server = ctx.getServer();
				String targetFolder = f.getFolder();
				// The returned status lines go to the request attribute statusmsg for the page
				// behind the ok forward.
				Vector<String> statusmsg = server.backupWorkspace(ctx.getWorkspace(), targetFolder);
				// prepare status redirect
				req.setAttribute("statusmsg", statusmsg);
				// trigger forward status
				return (mapping.findForward("ok"));
			}
		} catch (Throwable t) {
			// Every failure, including those thrown by backupWorkspace, ends at unhandlederror
			// with only the message logged.
			Logger.getLogger("de.cynotia.webline.client").severe(t.getLocalizedMessage());
			return (mapping.findForward("unhandlederror"));
		}
	}

	private ActionForward goBack(ActionMapping mapping,
				     HttpServletRequest req,
				     HttpServletResponse res) throws IOException {
		// Without a session getSession(false) returns null. The resulting exception is caught in
		// execute and leads to unhandlederror.
		if (req.getSession(false).getAttribute("useractionreferer") != null) {
			return (mapping.findForward("workspace"));
		} else {
			return (mapping.findForward("workspace"));
		}
	}

}
