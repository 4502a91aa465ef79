/*
 * Restores a workspace from a file named in AdminRestoreForm. A cancelled request forwards to
 * "selectworkspace", "open" shows the form, and any other request calls restoreWorkspace on the
 * server of the current user context. The returned status messages go into request scope as
 * "statusmsg" for the "ok" forward to show. Failures are logged and forwarded to "unhandlederror".
 */
package de.cynotia.webline.client;

import de.cynotia.webline.client.beans.BeanLocator;

import java.util.Vector;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class AdminRestoreAction extends Action {

    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        try {
            boolean open = request.getParameter("open") != null;

            if (isCancelled(request)) {
                return mapping.findForward("selectworkspace");

            } else if (open) {
                return mapping.findForward("open");
            } else {
                AdminRestoreForm _frm = (AdminRestoreForm) form;
                String file = _frm.getFile();

                // The file name is passed to the server exactly as the form holds it; this action
                // does no checks on it.
                Vector<String> statusmsg = BeanLocator.getUserContextBean(request)
                        .getUserContext().getServer().restoreWorkspace(file);
                request.setAttribute("statusmsg", statusmsg);
            }
            // Reached only after a restore has run, since the cancel and open branches return
            // earlier.
            return mapping.findForward("ok");
        } catch (Throwable th) {
            Logger.getLogger("de.cynotia.webline.client").severe(
                    th.getLocalizedMessage());
            return mapping.findForward("unhandlederror");
        }
    }

}
