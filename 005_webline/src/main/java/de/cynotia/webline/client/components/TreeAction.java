/*
 * Drives the main object tree: it makes sure a current container is known, optionally toggles and
 * selects a node, and forwards to the item or container view. The workspace, container and tree
 * come from BeanLocator on each request, and with no workspace the action goes straight to
 * displaycontainer. getForward picks displayitem only when the model has a selected node that is a
 * leaf.
 */
package de.cynotia.webline.client.components;

import de.cynotia.webline.IContainer;
import de.cynotia.webline.IWorkspace;
import de.cynotia.webline.NotFoundException;
import de.cynotia.webline.client.beans.BeanLocator;
import de.cynotia.webline.repository.RepositoryException;

import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class TreeAction extends Action {
	private static final Logger logger = Logger.getLogger("de.cynotia.webline.client");

	/** {@inheritDoc} */
	@Override
	public ActionForward execute(
		final ActionMapping pMapping,
		final ActionForm pForm,
		final HttpServletRequest pRequest,
		final HttpServletResponse pResponse) throws Exception {
		try {
			final IWorkspace ws = BeanLocator.getWorkspace(pRequest);
			if(ws == null) return getForward(pMapping, null);

			IContainer postContainer = BeanLocator.getContainer(pRequest);
			
			IContainer container;
			final String paramContainerOID = (String) pRequest.getParameter("containeroid");
			
			// A container already held by BeanLocator wins over the containeroid parameter. A
			// folder OID whose lookup fails falls back to the workspace itself, so a container is
			// always stored in that case.
			if(postContainer == null && paramContainerOID != null) {
				try{
					container = ws.findFolder(paramContainerOID);
				}catch(RepositoryException | NotFoundException nfe){ 
					container = ws;
				}
				BeanLocator.setContainer( pRequest, container);
			}
			
			final TreeModel lModel = BeanLocator.getTree(pRequest);
			
			final boolean lSelect =
				pRequest.getParameter("select") != null;

			if (isCancelled(pRequest)) {
				return getForward(pMapping, lModel);
			} else if (lSelect) {
				// A select request both toggles the node's expansion and makes it the selection.
				// An unknown OID forwards to displaycontainer without changing the model.
				final TreeNode lNode__ = lModel.getNode(pRequest.getParameter("select"));
				if (lNode__ != null) {
					lNode__.setExpanded(!lNode__.isExpanded());
					lModel.setSelected(lNode__);
					return getForward(pMapping, lModel);
				} else {
					return getForward(pMapping, null);
				}
			} else { 
				return getForward(pMapping, lModel);
			}
		} catch(Throwable e){
			// Any error is printed, logged and routed to unhandlederror.
			e.printStackTrace();
			logger.severe(e.getLocalizedMessage());	
			return pMapping.findForward("unhandlederror");	
		}
		
	}

	private ActionForward getForward(ActionMapping pMapping, TreeModel pModel) {
		TreeNode selectednode;

		selectednode = null;

		if(pModel!=null){
			selectednode = pModel.getSelected();
		}
		
		// No model, no selection, or a selected non-leaf node all give displaycontainer.
		if(pModel==null || selectednode == null){
			return pMapping.findForward("displaycontainer");
		}else{
			if(selectednode.getLeaf()){
				return pMapping.findForward("displayitem");
			}else{
				return pMapping.findForward("displaycontainer");
			}
		}
	}
}
