/*
 * Handles cut, copy and paste requests by storing an object id and an operation in the user's
 * context and later applying them to the current container. Cut and copy store the OID of the
 * selected item, or else of the container, with operation 0 or 1, and forward to "okitem" or
 * "okfolder". Paste checks create access on the target container and resolves the stored OID as a
 * folder or an item. It then copies or moves that object with the matching controller and reopens
 * the affected tree nodes.
 */
package de.cynotia.webline.client;

import de.cynotia.webline.AccessControlException;
import de.cynotia.webline.ContainerController;
import de.cynotia.webline.IContainer;
import de.cynotia.webline.IFolder;
import de.cynotia.webline.IItem;
import de.cynotia.webline.IWorkspace;
import de.cynotia.webline.ItemController;
import de.cynotia.webline.UserContext;
import de.cynotia.webline.client.beans.BeanLocator;
import de.cynotia.webline.client.beans.ContainerBean;
import de.cynotia.webline.client.beans.ItemBean;
import de.cynotia.webline.client.beans.UserContextBean;
import de.cynotia.webline.client.components.TreeModel;
import de.cynotia.webline.client.components.TreeNode;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Clipboard Action Handles cut/copy/paste actions
 *
 */
public class ClipboardAction extends ItemActionBase
{
	// clipboard operations: 0 = cut, 1 = copy, -1 = none
	@Override
	public ActionForward itemActionExecute(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception
	{
		// The action value is matched ignoring case, so "Cut" and "CUT" both select the cut
		// branch.
		boolean cut = request.getParameter("action").equalsIgnoreCase("cut");
		boolean copy = request.getParameter("action").equalsIgnoreCase("copy");
		boolean paste = request.getParameter("action").equalsIgnoreCase("paste");
		
		UserContextBean ucBean = BeanLocator.getUserContextBean(request);
		ContainerBean cBean = BeanLocator.getContainerBean(request);
		ItemBean iBean = BeanLocator.getItemBean(request);
			
		if (cut ) // cut
		{
			// set folder or item in clipboard
			UserContext uc = ucBean.getUserContext();
			// An item bean takes precedence over a container bean. With neither, control falls
			// through to the final "okfolder" forward without touching the clipboard.
			if ( iBean != null )
			{
				uc.setClipboard(iBean.getItem().getOID(),0);
				return mapping.findForward("okitem");
			}
			else if ( cBean != null )
			{
				uc.setClipboard(cBean.getContainer().getOID(),0);
				return mapping.findForward("okfolder");
			}
		}
		else if ( copy ) // copy
		{
			// set folder or item in clipboard
			UserContext uc = ucBean.getUserContext();
			if ( iBean != null )
			{
				uc.setClipboard(iBean.getItem().getOID(),1);
				return mapping.findForward("okitem");
			}
			else if ( cBean != null )
			{
				uc.setClipboard(cBean.getContainer().getOID(),1);
				return mapping.findForward("okfolder");
			}
		}
		else if ( paste ) // paste
		{   
			
			// target container of the paste
			IContainer container = cBean.getContainer();

			// check access
			if (!container.hasCreateAccess(ucBean.getUser()))
				throw new AccessControlException();
			
			// get treebean
			TreeModel treeBean = BeanLocator.getTreeBean(request);
			
			// get clipboard action 
			UserContext uc = ucBean.getUserContext();
			IWorkspace ws = uc.getWorkspace();
			String clipOid = uc.getClipboardObject();
			int operation = uc.getClipboardOperation();
			
			// A cut entry is cleared before pasting, so a moved object cannot be pasted a second
			// time, while a copy entry stays for repeated pastes.
			if ( operation == 0 )
				uc.setClipboard(null,-1);
			
			if ( clipOid != null )
			{
				IItem item = null;
				IFolder folder = null;
				try
				{
					// The OID is tried as a folder first, and only an exception from findFolder
					// leads to findItem. If findFolder returns null instead, both stay null and
					// nothing is pasted.
					folder = ws.findFolder(clipOid);
				}
				catch ( Exception e )
				{ 
					// this is might be an item
					item = ws.findItem(clipOid);
				}
				
				if ( folder!= null )
				{
					// The old parent OID is read before the move, because afterwards the folder
					// sits under the target container.
					String oldParentOid = folder.getParentOID();
					ContainerController cc = new ContainerController(ucBean.getUserContext());
					if (operation == 1 )
						cc.copy(folder,cBean.getContainer());
					else if ( operation == 0 )
					{
						cc.move(folder,cBean.getContainer());
						// After a move, the old parent node is reopened so the tree no longer
						// shows the object there. Without a node for it, the whole tree is
						// reopened.
						TreeNode oldParentNode = treeBean.getNode(oldParentOid);
						if (oldParentNode != null)
								oldParentNode.open();
						else
								treeBean.open();
					}
					// The target node is opened and selected so the pasted folder is visible. For
					// items below, the node is only opened, not selected.
					TreeNode newNode = treeBean.getNode(container.getOID());
					if (newNode != null)
					{
						newNode.open();
						treeBean.setSelected(newNode);
					}
					else
						treeBean.open();
				}
				else if ( item != null)
				{
					String oldParentOid = item.getParentOID();
					ItemController ic = new ItemController(ucBean.getUserContext());
					if (operation == 1 )
						ic.copy(item,cBean.getContainer());
					else if ( operation == 0 )
					{
						ic.move(item,cBean.getContainer());
						TreeNode oldParentNode = treeBean.getNode(oldParentOid);
						if (oldParentNode != null)
								oldParentNode.open();
						else
								treeBean.open();
					}
					
					TreeNode newNode = treeBean.getNode(container.getOID());
					if (newNode != null)
							newNode.open();
					else
							treeBean.open();
				}
				
			}
			
			return mapping.findForward("okfolder");
		}
		
		return mapping.findForward("okfolder");
	}
}
