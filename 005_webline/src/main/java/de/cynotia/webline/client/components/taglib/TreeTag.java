/*
 * JSP body tag that evaluates its body once for each direct child of the head node of the
 * request's TreeModel from BeanLocator, without descending further. Before each pass, setNode
 * advances the iterator and sets "nodeLinkMap", setInfo and "selected" for that node. doAfterBody
 * repeats this until the iterator is empty, then clears it.
 */
package de.cynotia.webline.client.components.taglib;

import de.cynotia.webline.IContainer;
import de.cynotia.webline.IItem;
import de.cynotia.webline.client.beans.BeanLocator;
import de.cynotia.webline.client.components.TreeNode;
import de.cynotia.webline.client.taglib.BeanTag;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.jsp.JspException;

public class TreeTag extends BeanTag {

	public static final long serialVersionUID = 1L;

	Iterator<TreeNode> nodes = null;
			
	public int doStartTag() throws JspException {
		init();

		nodes = BeanLocator.getTree(request).getHeadNode().children();
		if (nodes.hasNext()) {
			setNode();
			return EVAL_BODY_INCLUDE;
		} else {
			nodes = null;
			return SKIP_BODY;
		}
	}
	
	private void setNode() {
		TreeNode node = (TreeNode)nodes.next();
		
		if (node.getData() instanceof IContainer) {

			IContainer d = (IContainer)node.getData();
			// For a container, the link carries its parent OID as containeroid and its own OID as
			// selectfolder.
			Map m = new HashMap();
			m.put("containeroid",d.getParentOID());
			m.put("selectfolder",d.getOID());			
			request.setAttribute("nodeLinkMap",m);
			setInfo(TreeNode.class.getName(),node);

			if (node.getSelected()) {
				request.setAttribute("selected","true");
			} else {
				request.setAttribute("selected","false");			
			}			

		} else {

			IItem d = (IItem)node.getData();
			// Data that is not an IContainer is cast to IItem; its link names the item, its parent
			// container and selectitem "true".
			Map m = new HashMap();
			m.put("itemoid",d.getOID());
			m.put("containeroid",d.getParentOID());						
			m.put("selectitem","true");		
			request.setAttribute("nodeLinkMap",m);

			setInfo(TreeNode.class.getName(),node);
			if (node.getSelected()) {
				request.setAttribute("selected","true");
			} else {
				request.setAttribute("selected","false");			
			}
			
		}
	}
	
	public int doAfterBody() throws JspException {
		
		if (nodes.hasNext()) {
			setNode();					
			return EVAL_BODY_AGAIN;
		} else {
			nodes = null;
			return EVAL_PAGE;			
		}
	}
	
}
