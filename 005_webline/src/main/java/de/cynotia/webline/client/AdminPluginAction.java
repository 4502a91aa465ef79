/*
 * Struts action for the workspace plugin page. It opens the page, jumps to a plugin assistant's
 * page, or saves which plugins are active. Opening and saving are limited to members of the group
 * named Administratoren. Saving checks the license of every selected plugin before changing
 * anything, then replaces the active set, regenerates the reports DTD and writes the workspace.
 */
package de.cynotia.webline.client;

import de.cynotia.webline.IPlugin;
import de.cynotia.webline.IPluginAssistant;
import de.cynotia.webline.IServer;
import de.cynotia.webline.IWorkspace;
import de.cynotia.webline.client.beans.BeanLocator;
import de.cynotia.webline.client.beans.UserContextBean;
import de.cynotia.webline.userdb.IUser;
import de.cynotia.webline.userdb.IUserDatabase;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

public class AdminPluginAction extends Action {
    
    public ActionForward execute(ActionMapping mapping, ActionForm form,
                                 HttpServletRequest request,
                                 HttpServletResponse response) 
	throws Exception {
	try {
	    
	    UserContextBean ucb         = BeanLocator.getUserContextBean(request);
	    
	    boolean open               = (request.getParameter("open") != null);
	    boolean ok                 = (request.getParameter("ok") != null);
	    boolean admin              = (request.getParameter("admin") != null);
	    
	    // Cancel wins over every other parameter.
	    if (isCancelled(request)) {
		return mapping.findForward("workspace");
	    } else if (open) {
                
                // Hier prüfen, ob der Benutzer admin sein darf
                IUser user = ucb.getUser();
                IUserDatabase userdatabase = ucb.getWorkspace().getServer().getUserdatabase();
                if (!user.isInGroup(userdatabase.findGroup("Administratoren"))) {
                    return mapping.findForward("accessdenied");
                }
            
		// The page gets the currently active plugins through the form, and the user and group
		// iterators as request attributes users and groups.
		fillPlugins(ucb, mapping, form, request, response);
                request.setAttribute("users",   userdatabase.users());
                request.setAttribute("groups",  userdatabase.groups());
		return mapping.findForward("open");
	    } else if (admin) {
                
                String assistantid = request.getParameter("assistantid");
                IWorkspace wspc = ucb.getWorkspace();
                Iterator ait = wspc.pluginassistants();
                
                
                while (ait.hasNext()) {
                    IPluginAssistant pa = (IPluginAssistant)ait.next();
                    // Assistants are matched by id. An unknown or missing assistantid matches none
                    // of them and falls through to the workspace forward.
                    if (pa.getId().equals(assistantid)) {
                        // Builds the target from the url.plugins property and the assistant's url.
                        // The first occurrence of the context path is then removed, because a
                        // Struts forward path is resolved relative to the web application.
                        String targeturl = wspc.replaceProperties("${url.plugins}/" + pa.getUrl());
                        if (request.getContextPath().length() > 0) {
                            targeturl = targeturl.replaceFirst("\\" + request.getContextPath(), "");
                        }
			            ActionForward forward = new ActionForward();
                        forward.setPath(targeturl);
                        return forward;
                    }
                }
            
		return mapping.findForward("workspace");
	    } else if (ok) {
                IUser user = ucb.getUser();
                IUserDatabase userdatabase = ucb.getWorkspace().getServer().getUserdatabase();
                if (!user.isInGroup(userdatabase.findGroup("Administratoren"))) {
                    return mapping.findForward("accessdenied");
                }
                String activeplugins[] = (String[])PropertyUtils.getSimpleProperty(form, "activeplugins");
                IWorkspace wspc = ucb.getWorkspace();
                IServer     server = wspc.getServer();
                
                Iterator it = wspc.getServer().allplugins();
                
                // Lizenzen prüfen
                try {
                    // The license of every selected plugin is checked before any plugin is
                    // deactivated, so a failing check leaves the plugin state unchanged. A null
                    // selection also throws inside this try and is reported the same way.
                    for (int i = 0; i < activeplugins.length; i++) {
                        server.getRepository().loadPlugin(server, activeplugins[i]).checkLicense();
                    }
                
                    // Every server plugin is deactivated, then only the selected ones are
                    // activated, so any plugin left unselected ends up inactive.
                    while (it.hasNext()) {
                        IPlugin plugin = (IPlugin)it.next();
			            wspc.deactivatePlugin(plugin.getName());
                    }

                    for (int i = 0; i < activeplugins.length; i++) {
                        wspc.activatePlugin(activeplugins[i]);
                    }
                    
                    wspc.generateReportsDTD();
                    wspc.write();   
		        } catch (Throwable e) {
                    fillPlugins(ucb, mapping, form, request, response);
		            ActionErrors errors = new ActionErrors();	    	    
	    	        errors.add("name", new ActionMessage("admin.plugins.error", new String[] { "[" + e.getClass() + "] " + e.getLocalizedMessage() }));
	                addErrors(request, errors);
	    	        return mapping.findForward("open");
		        }

		        return mapping.findForward("workspace");
            }

	    return mapping.findForward("workspace");
	    
	} catch (Throwable e) {
	    Logger.getLogger("de.cynotia.webline.client").severe(e.getLocalizedMessage());
	    return mapping.findForward("unhandlederror");
	}
    }

    public void fillPlugins(UserContextBean    ucb, 
		                    ActionMapping      mapping,
		                    ActionForm         form,
		                    HttpServletRequest request,
		                    HttpServletResponse response)
	    throws Exception {
        // The entries from activeplugins() are stored into a String array, so each must be a
        // String. The sorted array becomes the form's activeplugins selection.
        Iterator pit = ucb.getWorkspace().activeplugins();
        Vector activeplugins = new Vector();
        while (pit.hasNext()) {
            activeplugins.add(pit.next());
        }
        
        String apl[] = (String[])activeplugins.toArray(new String[0]);
        Arrays.sort(apl);
        PropertyUtils.setSimpleProperty(form, "activeplugins", apl);
    }
    
	
}
