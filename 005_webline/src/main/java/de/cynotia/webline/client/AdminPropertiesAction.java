/*
 * Edits per-workspace settings through one Struts action that branches on request parameters. A
 * cancelled submit, or a request with neither "open" nor "ok", returns through goBack. "open"
 * fills AdminPropertiesForm from the workspace of the current user context and forwards to the
 * "open" page. "ok" copies the form back into workspace properties and persists them with write.
 * The "open" branch also stores the Referer header in the session under "useractionreferer", which
 * goBack reads later, and any Throwable is logged at severe level and becomes the "unhandlederror"
 * forward.
 */
package de.cynotia.webline.client;

import de.cynotia.webline.IWorkspace;
import de.cynotia.webline.client.beans.BeanLocator;

import java.io.IOException;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class AdminPropertiesAction extends Action {
    
    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        try {
            // Each flag only tests whether the parameter is present, so an empty value such as
            // open= still counts; when both are present, ok is tested first and wins.
            boolean open = request.getParameter("open") != null;
            boolean ok = request.getParameter("ok") != null;
            
            // isCancelled is the Struts cancel check and is tested before ok, so a cancelled
            // submit never reaches the saving branch.
            if (isCancelled(request)) {
                return goBack(mapping,request,response);
                
            } else if (ok) {
                //--- save config parameters
                AdminPropertiesForm _frm = (AdminPropertiesForm)form;
                String protocolexcludeattributes = _frm.getProtocolexcludeattributes();
                String protocolexcludetasks = _frm.getProtocolexcludetasks();
                String protocolexcludetargets = _frm.getProtocolexcludetargets();
                String protocolexcludeprojects = _frm.getProtocolexcludeprojects();
                String explorerstart = _frm.getExplorerstart();
                String navigatorwidth = _frm.getNavigatorwidth();                
                
                // Six string settings and three boolean flags are stored under fixed keys, and the
                // open branch reads the same keys, so renaming a key here means renaming it there
                // too.
                IWorkspace _wk = BeanLocator.getUserContextBean(request).getUserContext().getWorkspace();
                _wk.setProperty("protocol.exclude.attributes",protocolexcludeattributes);
                _wk.setProperty("protocol.exclude.tasks",protocolexcludetasks);
                _wk.setProperty("protocol.exclude.targets",protocolexcludetargets);
                _wk.setProperty("protocol.exclude.projects",protocolexcludeprojects);
                _wk.setProperty("system.filebrowser",explorerstart);
                _wk.setProperty("system.sitemap.navigatorsize",navigatorwidth);
                _wk.setBooleanProperty("system.sitemap.show",_frm.isShowsitemap());
                _wk.setBooleanProperty("system.sitemap.showitems",_frm.isShowsitemapitems());
                _wk.setBooleanProperty("system.sitemap.showtooltips",_frm.isShowsitemaptooltips());
                // write is called once, after all nine setters, so the settings are persisted
                // together.
                _wk.write();

                return goBack(mapping,request,response);
            } else if (open) {
                //--- show form
                request.getSession(false).setAttribute("useractionreferer",request.getHeader("Referer"));
                
                IWorkspace _wk = BeanLocator.getUserContextBean(request).getUserContext().getWorkspace();
                String protocolexcludeattributes = _wk.getProperty("protocol.exclude.attributes");
                String protocolexcludetasks = _wk.getProperty("protocol.exclude.tasks");
                String protocolexcludetargets = _wk.getProperty("protocol.exclude.targets");
                String protocolexcludeprojects = _wk.getProperty("protocol.exclude.projects");
                String explorerstart = _wk.getProperty("system.filebrowser");
                String navigatorwidth = _wk.getProperty("system.sitemap.navigatorsize");
                
                // When no file browser command is stored, the form shows "cmd /C start
                // explorer.exe" instead; that value is saved only if the user then submits with
                // ok.
                if (explorerstart == null) {
                    explorerstart = "cmd /C start explorer.exe";
                }

                
                AdminPropertiesForm _frm = (AdminPropertiesForm)form;
                
                _frm.setProtocolexcludeattributes(protocolexcludeattributes);
                _frm.setProtocolexcludetasks(protocolexcludetasks);
                _frm.setProtocolexcludetargets(protocolexcludetargets);
                _frm.setProtocolexcludeprojects(protocolexcludeprojects);
                _frm.setExplorerstart(explorerstart);
                // The three flags come from getBooleanProperty, while the string fields take
                // whatever getProperty yields and so replace the form's initial values.
                _frm.setShowsitemap(_wk.getBooleanProperty("system.sitemap.show"));
                _frm.setShowsitemapitems(_wk.getBooleanProperty("system.sitemap.showitems"));
                _frm.setShowsitemaptooltips(_wk.getBooleanProperty("system.sitemap.showtooltips"));
                _frm.setNavigatorwidth(navigatorwidth);
                return mapping.findForward("open");
            } else {
                //--- go back 
                return goBack(mapping,request,response);
            }
        
        } catch (Throwable th) {
            // Only the localized message is logged, not the stack trace.
            Logger.getLogger("de.cynotia.webline.client").severe(th.getLocalizedMessage());
            return mapping.findForward("unhandlederror");
        }
    }
            
    /**
     * Reads the referer stored by the open branch but forwards to "workspace" in both cases, and
     * leaves the session attribute in place.
     */
    private ActionForward goBack(ActionMapping mapping, HttpServletRequest request, HttpServletResponse response) throws IOException {
        String referer = (String)request.getSession(false).getAttribute("useractionreferer");
        if (referer != null) {
            // always returns to the workspace, whatever the referer is
            return mapping.findForward("workspace"); 
        }
        return mapping.findForward("workspace");
    }
}
