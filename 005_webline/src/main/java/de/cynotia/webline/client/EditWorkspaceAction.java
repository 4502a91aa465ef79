/*
 * Creates a workspace from the form's name and description, makes it the user's current workspace
 * and rebuilds the project tree for it. The server creates the workspace, which is then named,
 * described and written before the session state changes, so a failing write leaves the previous
 * workspace selected. Afterwards the form's assistant value picks the next page: the open forward
 * or a plugin path. Known creation errors return to the failure page with a message, and anything
 * else is logged.
 */
package de.cynotia.webline.client;

import de.cynotia.webline.IServer;
import de.cynotia.webline.IWorkspace;
import de.cynotia.webline.InvalidNameException;
import de.cynotia.webline.WorkspaceAlreadyExistsException;
import de.cynotia.webline.client.beans.BeanLocator;
import de.cynotia.webline.client.beans.UserContextBean;
import de.cynotia.webline.client.components.ProjectTreeModel;
import de.cynotia.webline.client.components.TreeModel;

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
import org.apache.struts.action.ActionMessages;

public class EditWorkspaceAction extends Action
{
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception
	{
		try
		{
			// Checked first, so a cancelled submission creates nothing.
			if (isCancelled(request)) { return mapping.findForward("continue"); }
			UserContextBean userContextBean = BeanLocator.getUserContextBean(request);
			IServer srv = userContextBean.getUserContext().getServer();

			String workspacename = (String) PropertyUtils.getSimpleProperty(form, "name");
			String workspacedescription = (String) PropertyUtils.getSimpleProperty(form, "description");

			// An empty name is rejected here, before it reaches the server, and is reported under
			// the name field.
			if (workspacename.length() == 0)
			{
				ActionErrors errors = new ActionErrors();
				errors.add("name", new ActionMessage(".invalidname"));
				super.addErrors(request, errors);
				return mapping.findForward("failure");
			}
			IWorkspace ws = srv.createNewWorkspace(workspacename);
			ws.setName(workspacename);
			ws.setDescription(workspacedescription);
			ws.write();
			userContextBean.setWorkspace(ws);
			// Rebuilt after the new workspace is set, so the model is built from the updated user
			// context.
			TreeModel.setTreeModel(request, ProjectTreeModel.newInstance(userContextBean.getUserContext()));

			String assistant = (String) PropertyUtils.getSimpleProperty(form, "assistant");

			// Null or "none" in any letter case skips the plugins; an empty string still goes on
			// to /plugins/.
			if (assistant == null || assistant.equalsIgnoreCase("none")) { return mapping.findForward("open"); }
			// A value containing '..' is not used in the path and falls back to the open page;
			// otherwise, for example, 'wizard.do' forwards to /plugins/wizard.do.
			if (assistant.contains("..")) { return mapping.findForward("open"); }
			return new ActionForward("/plugins/" + assistant);
		}

		catch (InvalidNameException e)
		{
			ActionMessages errors = new ActionErrors();
			errors.add("asdas", new ActionMessage("workspace.invalidname"));
			super.addErrors(request, errors);
			return mapping.findForward("failure");
		}

		catch (WorkspaceAlreadyExistsException e)
		{
			ActionMessages errors = new ActionErrors();
			errors.add("asdas", new ActionMessage("workspace.alreadyexists"));
			super.addErrors(request, errors);
			return mapping.findForward("failure");
		}

		catch (Throwable ex)
		{
			Logger.getLogger("de.cynotia.webline.client").severe(ex.getLocalizedMessage());
			return mapping.findForward("unhandlederror");

		}
	}
}
