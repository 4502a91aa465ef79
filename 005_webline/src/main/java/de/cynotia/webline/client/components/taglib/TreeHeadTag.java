/*
 * JSP tag that passes the request's TreeModel to setInfo and sets request attributes for its head
 * node, then evaluates its body once. The attributes are "filtered", "selected" and two link
 * parameter maps: one selects the head folder, and the other points at the workspace that owns the
 * head node's container. Any exception, including a failed cast, is rethrown wrapped in a
 * JspException.
 */
package de.cynotia.webline.client.components.taglib;

import de.cynotia.webline.IContainer;
import de.cynotia.webline.IWorkspace;
import de.cynotia.webline.client.beans.BeanLocator;
import de.cynotia.webline.client.components.TreeModel;
import de.cynotia.webline.client.components.TreeNode;
import de.cynotia.webline.client.taglib.BeanTag;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.jsp.JspException;

public class TreeHeadTag extends BeanTag {

	private static final long serialVersionUID = 1L;

	public int doStartTag() throws JspException {
		try {
			init();
			TreeModel tree = BeanLocator.getTree(request);
			setInfo(TreeModel.class.getName(),tree);
			Map headLinkMap = new HashMap();
			headLinkMap.put("containeroid",tree.getHeadoid());
			headLinkMap.put("selectfolder",tree.getHeadoid());

			TreeNode headNode = tree.getHeadNode();

			if (tree.getFilter() != null) {
				request.setAttribute("filtered","filtered");				
			} else {
				request.setAttribute("filtered","");								
			}
			
			
			if (headNode.getSelected()) {
				request.setAttribute("selected","true");
			} else {
				request.setAttribute("selected","false");			
			}		
			
			request.setAttribute("headLinkMap",headLinkMap);

			// The head node's data must be an IContainer; its workspace OID fills both keys of the
			// up link, and maketop is set to "true".
			IWorkspace ws = ((IContainer)headNode.getData()).getWorkspace();
			Map headUpLinkMap = new HashMap();
			headUpLinkMap.put("containeroid",ws.getOID());
			headUpLinkMap.put("selectcontainerbyoid",ws.getOID());
			headUpLinkMap.put("maketop","true");
			request.setAttribute("headUpLinkMap",headUpLinkMap);

			
			return EVAL_BODY_INCLUDE;
		} catch (Exception e) {
			throw new JspException(e);
		}
	}
}
