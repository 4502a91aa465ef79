package de.cynotia.webline.client;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

import de.cynotia.webline.AccessControlException;
import de.cynotia.webline.IContainer;
import de.cynotia.webline.IItem;
import de.cynotia.webline.client.beans.BeanLocator;
import de.cynotia.webline.client.components.TreeModel;
import de.cynotia.webline.client.components.TreeNode;

/**
 * Selects an item (/itemAction.do?selectitembyoid=&lt;oid&gt;[&amp;maketop=true], or ?selectitem=true&amp;itemoid=&lt;oid&gt;
 * from the tree and item lists) the way ContainerAction selects a container: opens the tree down to it and shows it.
 */
public class ItemAction extends ItemActionBase {

	public ActionForward itemActionExecute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		IItem item = BeanLocator.getItem(request);
		// ItemActionBase maps this NotFoundException to notfounderror.
		if (item == null) throw new de.cynotia.webline.NotFoundException();
		// Test if the user has read access on the item
		if (!item.hasReadAccessInherited(BeanLocator.getUserContextBean(request).getUser())) throw new AccessControlException();
		// Replaces any container the base put into the request with the item's own folder.
		IContainer container = item.getParent();
		BeanLocator.setContainer(request, container);
		setTreeModel(item, request);

		// Test if the container is in the tree (e.g. it might be filtered)
		if (Boolean.parseBoolean(request.getParameter("maketop"))) {
			TreeModel tree = BeanLocator.getTreeBean(request);
			TreeNode head = tree.getNode(container.getOID());
			if (head != null) {
				tree.setHeadNode(head);
				head.open();
			}
			else {
				// The folder has no node, so the head is cleared and whatever head the tree then
				// gives is opened.
				tree.clearHeadNode();
				tree.getHeadNode().open();
			}
		}
		return mapping.findForward("display");
	}
}
