/*
 * Manages the filter on the project tree kept for the request. Reset and set build a fresh tree
 * rooted at the container of the current tree's head node and store it, while edit copies the
 * current filter into the form. The parameters are checked in the order reset, edit, set; without
 * any of them the tree is just displayed.
 */
package de.cynotia.webline.client;

import de.cynotia.webline.IContainer;
import de.cynotia.webline.client.beans.BeanLocator;
import de.cynotia.webline.client.components.ProjectTreeModel;
import de.cynotia.webline.client.components.TreeModel;
import de.cynotia.webline.client.components.TreeNode;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class FilterAction extends Action
{
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception
	{

		if (request.getParameter("reset") != null)
		{
			TreeNode headNode = ((ProjectTreeModel) BeanLocator.getTreeBean(request)).getHeadNode();
			ProjectTreeModel prjtree = (ProjectTreeModel) ProjectTreeModel.newInstance(BeanLocator.getUserContextBean(
					request).getUserContext());
			// The new model starts from the user context, so maketop restores the top container
			// the user was viewing before the old model is replaced.
			prjtree.maketop((IContainer) headNode.getData());
			prjtree.resetFilter();
			TreeModel.setTreeModel(request, prjtree);
			return mapping.findForward("display");
		}

		if (request.getParameter("edit") != null)
		{
			ProjectTreeModel prjtree = (ProjectTreeModel) BeanLocator.getTreeBean(request);
			FilterForm filterForm = (FilterForm) form;
			// A null filter becomes an empty string, so the edit form shows an empty field.
			if (prjtree.getFilter() != null)
			{
				filterForm.setFilter(prjtree.getFilter());
			} else
			{
				filterForm.setFilter("");
			}
			return mapping.findForward("edit");
		}

		if (request.getParameter("set") != null)
		{
			TreeNode headNode = ((ProjectTreeModel) BeanLocator.getTreeBean(request)).getHeadNode();
			ProjectTreeModel prjtree = (ProjectTreeModel) ProjectTreeModel.newInstance(BeanLocator.getUserContextBean(
					request).getUserContext());
			prjtree.maketop((IContainer) headNode.getData());
			TreeModel.setTreeModel(request, prjtree);

			String filter = ((FilterForm) form).getFilter();
			// Blank or whitespace-only input clears the filter instead of setting it.
			if (filter != null && filter.trim().length() != 0)
			{
				prjtree.setFilter(filter);
			} else
			{
				prjtree.resetFilter();
			}
			return mapping.findForward("display");
		}

		return mapping.findForward("display");
	}
}
