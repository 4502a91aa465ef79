/*
 * Handles the page shown after a restore: with "ok" present it forwards to "selectworkspace",
 * otherwise goBack returns the user to where they came from. goBack redirects to the URL saved in
 * the session as "useractionreferer" and removes that attribute, so it is used only once. When no
 * referer was stored, it forwards to "workspace".
 */
package de.cynotia.webline.client;

import java.io.IOException;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class AdminRestoreStatusAction extends Action {

    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        try {
            boolean ok = request.getParameter("ok") != null;
            if (ok) {
                return mapping.findForward("selectworkspace");
            } else {
                return goBack(mapping,request,response);
            }
        
        } catch (Throwable th) {
            Logger.getLogger("de.cynotia.webline.client").severe(th.getLocalizedMessage());
            return mapping.findForward("unhandlederror");
        }
    }
            
    private ActionForward goBack(ActionMapping mapping, HttpServletRequest request, HttpServletResponse response) throws IOException {
        // getSession(false) yields null when there is no session, which makes this line throw and
        // the caller answer with "unhandlederror".
        String referer = (String)request.getSession(false).getAttribute("useractionreferer");
        if (referer != null) {
            request.getSession(false).removeAttribute("useractionreferer");
            response.sendRedirect(referer);
            // Returning null tells Struts the response is already complete, because sendRedirect
            // has been issued.
            return null;
        }
        return mapping.findForward("workspace");
    }
}
