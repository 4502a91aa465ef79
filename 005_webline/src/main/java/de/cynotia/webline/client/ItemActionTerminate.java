/*
 * Stops the running execution of the item held in the request's item bean. It does this only when
 * the current user has both edit and read access to the item; otherwise it forwards to
 * "accessdenied". Each exception from ItemController.terminateExecution has its own forward.
 * Repository and unknown errors share "repositoryerror", and both plugin-task errors share
 * "plugintaskerror".
 */
package de.cynotia.webline.client;

import de.cynotia.webline.AccessControlException;
import de.cynotia.webline.IItem;
import de.cynotia.webline.ItemController;
import de.cynotia.webline.NotFoundException;
import de.cynotia.webline.UnknownErrorException;
import de.cynotia.webline.ant.PluginTaskClassNotFoundException;
import de.cynotia.webline.ant.PluginTaskConfigurationException;
import de.cynotia.webline.client.beans.BeanLocator;
import de.cynotia.webline.client.beans.UserContextBean;
import de.cynotia.webline.repository.RepositoryException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ItemActionTerminate extends ItemActionBase
{
	public ActionForward itemActionExecute(ActionMapping mapping, ActionForm form, 
			HttpServletRequest request, HttpServletResponse response)
	{
		IItem item = BeanLocator.getItemBean(request).getItem();
		UserContextBean userContextBean = BeanLocator.getUserContextBean(request);
		// Both access checks must pass. Failing either one skips the controller entirely.
		if (item.hasEditAccess(userContextBean.getUser(), true) && 
				item.hasReadAccess(userContextBean.getUser(), true)){
			ItemController itemController = new ItemController(userContextBean.getUserContext());
			try {
				itemController.terminateExecution(item);
			}
			catch (RepositoryException e) 					{
				return mapping.findForward("repositoryerror");
			}
			catch (AccessControlException e)			{
				return mapping.findForward("accessdenied");
			}
			catch (NotFoundException e) 					{
				return mapping.findForward("notfounderror");
			}
			catch (UnknownErrorException e)				{
				return mapping.findForward("repositoryerror");
			}
			catch (PluginTaskClassNotFoundException e)	{
				return mapping.findForward("plugintaskerror");
			}
			catch (PluginTaskConfigurationException e)	{
				return mapping.findForward("plugintaskerror");
			}
			
			// "ok" is reached only when terminateExecution returned without an exception.
			return mapping.findForward("ok");
		} else return mapping.findForward("accessdenied");
	}
}
