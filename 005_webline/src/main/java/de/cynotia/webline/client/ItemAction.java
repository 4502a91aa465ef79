package de.cynotia.webline.client;

import java.util.Vector;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

import de.cynotia.webline.AccessControlException;
import de.cynotia.webline.IContainer;
import de.cynotia.webline.IItem;
import de.cynotia.webline.IWorkspace;
import de.cynotia.webline.client.beans.BeanLocator;
import de.cynotia.webline.client.beans.ContainerBean;
import de.cynotia.webline.client.beans.ItemBean;
import de.cynotia.webline.client.beans.UserContextBean;
import de.cynotia.webline.client.components.TreeModel;
import de.cynotia.webline.client.components.TreeNode;

/**
 * Selects an item (/itemAction.do?selectitembyoid=&lt;oid&gt;[&amp;maketop=true], or ?selectitem=true&amp;itemoid=&lt;oid&gt;
 * from the tree and item lists) the way ContainerAction selects a container: opens the tree down to it and shows it.
 */
public class ItemAction extends Action {

	private static final Logger logger = Logger.getLogger("de.cynotia.webline.client");

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		try {
			UserContextBean userContextBean = BeanLocator.getUserContextBean(request);
			IWorkspace workspace = BeanLocator.getWorkspace(request);
			if (workspace == null) return mapping.findForward("repositoryerror");

			String itemoid = request.getParameter("selectitembyoid");
			if (itemoid == null) itemoid = request.getParameter("itemoid");
			boolean maketop = Boolean.parseBoolean(request.getParameter("maketop"));

			IItem item = workspace.findItem(itemoid);
			// Test if the user has read access on the item
			if (!item.hasReadAccessInherited(userContextBean.getUser())) throw new AccessControlException();

			ItemBean itemBean = new ItemBean();
			itemBean.setUsercontext(userContextBean.getUserContext());
			itemBean.setItem(item);
			BeanLocator.setItemBean(request, itemBean);
			IContainer container = item.getParent();
			ContainerBean containerBean = new ContainerBean();
			containerBean.setUsercontext(userContextBean.getUserContext());
			containerBean.setContainer(container);
			BeanLocator.setContainerBean(request, containerBean);

			// open all nodes from the workspace down to the item's container
			Vector<IContainer> v = new Vector<IContainer>();
			IContainer n = container;
			while (n != null && !(n instanceof IWorkspace)) {
				v.add(0, n);
				n = n.getParent();
			}
			v.add(0, workspace);
			TreeModel tree = BeanLocator.getTreeBean(request);
			for (IContainer con : v) {
				TreeNode node = tree.getNode(con.getOID());
				node.openunfiltered();
			}

			// Test if the container is in the tree (e.g. it might be filtered)
			if (maketop) {
				TreeNode head = tree.getNode(container.getOID());
				if (head != null) {
					tree.setHeadNode(head);
					head.open();
				}
				else {
					tree.clearHeadNode();
					tree.getHeadNode().open();
				}
			}

			TreeNode selected = tree.getNode(item.getOID());
			tree.setSelected(selected);

			return mapping.findForward("display");
		} catch (AccessControlException ace) {
			logger.severe(ace.getLocalizedMessage());
			return mapping.findForward("accessdenied");
		} catch (de.cynotia.webline.NotFoundException nfe) {
			logger.severe(nfe.getLocalizedMessage());
			return mapping.findForward("notfounderror");
		} catch (Throwable t) {
			logger.severe(t.getLocalizedMessage());
			return mapping.findForward("unhandlederror");
		}
	}
}
