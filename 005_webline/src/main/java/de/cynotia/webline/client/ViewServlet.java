/*
 * Picks the view page for the tree's selected node and includes it into the response. The tree
 * model and the session's user context come from BeanLocator. The node's data is wrapped in an
 * ItemBean for a leaf or a ContainerBean otherwise, given the user context, and stored through
 * BeanLocator so the included page can read it. With no selection the head node is selected first
 * and shown as folder, and POST is handled exactly like GET.
 */
package de.cynotia.webline.client;

import de.cynotia.webline.IContainer;
import de.cynotia.webline.IItem;
import de.cynotia.webline.UserContext;
import de.cynotia.webline.client.beans.BeanLocator;
import de.cynotia.webline.client.beans.ContainerBean;
import de.cynotia.webline.client.beans.ItemBean;
import de.cynotia.webline.client.components.TreeModel;
import de.cynotia.webline.client.components.TreeNode;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ViewServlet extends HttpServlet {
	private static final long	serialVersionUID	= 8279248841517438043L;


	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doGet(request, response);
	}


	/**
	 * Includes the view jsp for the selected node of the tree component.
	 * A leaf node is shown as item, any other node (or the head node if
	 * nothing is selected) as folder.
	 * @param req
	 * @param resp
	 * @throws ServletException
	 * @throws IOException
	 */
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		// Stays the folder page when no tree model exists, and in that case no bean is stored for
		// it.
		String jsp = "/folderview.jsp";
		TreeModel treemodel = BeanLocator.getTreeBean(req);
		UserContext usercontext = BeanLocator.getUserContextBean(req).getUserContext();
		TreeNode selected;

		if (treemodel != null && ((selected = treemodel.getSelected()) != null)) {
			if (selected.isLeaf()) {
				// Leaf data must be an IItem and non-leaf data an IContainer, or the casts throw
				// ClassCastException.
				IItem item = (IItem) selected.getData();
				ItemBean itemBean = new ItemBean();
				itemBean.setItem(item);
				itemBean.setUsercontext(usercontext);
				BeanLocator.setItemBean(req, itemBean);
				jsp = "/itemview.jsp";
			} else {
				IContainer container = (IContainer) selected.getData();
				ContainerBean containerBean = new ContainerBean();
				containerBean.setContainer(container);
				containerBean.setUsercontext(usercontext);
				BeanLocator.setContainerBean(req, containerBean);
				jsp = "/folderview.jsp";
			}
		} else if (treemodel != null) {
			// The selection is set on the tree model itself, so later getSelected calls return the
			// head node.
			treemodel.setSelected(treemodel.getHeadNode());
			IContainer container = (IContainer) treemodel.getSelected().getData();
			ContainerBean containerBean = new ContainerBean();
			containerBean.setContainer(container);
			containerBean.setUsercontext(usercontext);
			BeanLocator.setContainerBean(req, containerBean);
			jsp = "/folderview.jsp";
		}
		// getSession(false) does not create a session, so the include needs one to exist already.
		req.getSession(false).getServletContext().getRequestDispatcher(jsp).include(req, resp);
	}

}
