/*
 * Releases the lock on the item in the request's item bean, using the item's own workspace rather
 * than the user's. It forwards to "ok" in every case, including when the bean holds no item.
 */
package de.cynotia.webline.client;

import de.cynotia.webline.IItem;
import de.cynotia.webline.IWorkspace;
import de.cynotia.webline.client.beans.BeanLocator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ItemActionUnlock extends ItemActionBase
{
	public ActionForward itemActionExecute(ActionMapping mapping, ActionForm form, 
			HttpServletRequest request, HttpServletResponse response)
	{
		IItem item = BeanLocator.getItemBean(request).getItem();
		if (item!=null)
		{
			IWorkspace workspace = item.getWorkspace();
			workspace.unlock(item);				
		}
		return mapping.findForward("ok");
	}
}
