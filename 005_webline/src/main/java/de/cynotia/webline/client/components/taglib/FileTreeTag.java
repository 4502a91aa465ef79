/*
 * JSP body tag that evaluates its body once for each direct child of the head node of the
 * TreeModel in the session attribute "selectortreemodel", without descending further. Before each
 * pass, setNode advances the shared iterator, passes the node to setInfo and sets the "selected"
 * request attribute to "true" or "false". doAfterBody repeats this until the iterator is empty and
 * then clears it.
 */
package de.cynotia.webline.client.components.taglib;

import de.cynotia.webline.client.components.TreeModel;
import de.cynotia.webline.client.components.TreeNode;
import de.cynotia.webline.client.taglib.BeanTag;

import java.util.Iterator;

import javax.servlet.jsp.JspException;

public class FileTreeTag extends BeanTag {

	public static final long serialVersionUID = 1L;

	Iterator<TreeNode> nodes = null;
			
	public int doStartTag() throws JspException {
		init();

		nodes = ((TreeModel)session.getAttribute("selectortreemodel")).getHeadNode().children();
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
		
		if (!node.getLeaf()) {
			setInfo(TreeNode.class.getName(),node);
		} else {
			setInfo(TreeNode.class.getName(),node);
		}

		if (node.getSelected()) {
			request.setAttribute("selected","true");
		} else {
			request.setAttribute("selected","false");			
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
