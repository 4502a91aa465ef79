/*
 * Stores a true sitemap-navigator-folded flag for the current user in the workspace, then forwards
 * to the item view or the folder view depending on whether an item bean is present.
 */
package de.cynotia.webline.client;

import de.cynotia.webline.client.beans.BeanLocator;
import de.cynotia.webline.client.beans.ItemBean;
import de.cynotia.webline.client.beans.UserContextBean;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class NavigatorFoldAction extends ItemActionBase {

	@Override
	public ActionForward itemActionExecute(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		UserContextBean currentUser = BeanLocator.getUserContextBean(request);
		ItemBean ibean = BeanLocator.getItemBean(request);

		// The key embeds the user name, so each user keeps a separate flag; the unfold action
		// writes false under this same key.
		currentUser.getWorkspace().setBooleanProperty(
				"user." + currentUser.getUser().getName()
						+ ".sitemap.navigator.folded", true);

		if (ibean != null) {
			return mapping.findForward("okitem");
		} else {
			return mapping.findForward("okfolder");
		}
	}

}
