/*
 * JSP body tag that walks the subtree below one node of the TreeModel in the session attribute
 * "selectortreemodel", depth first, and evaluates its body once per descendant. A stack of child
 * iterators holds the walk. setNode takes the next child from the top iterator, passes it to
 * setInfo and sets the "selected" request attribute; for a non-leaf it also pushes that node's
 * children and opens a container div. doAfterBody pops exhausted iterators, closing one div for
 * each, until it finds a next node or the stack empties. The treenodeoid attribute must be set
 * before doStartTag runs.
 */
package de.cynotia.webline.client.components.taglib;

import de.cynotia.webline.client.components.TreeModel;
import de.cynotia.webline.client.components.TreeNode;
import de.cynotia.webline.client.taglib.BeanTag;

import java.io.IOException;
import java.util.Iterator;
import java.util.Stack;

import javax.servlet.jsp.JspException;

public class FileTreeNodeTag extends BeanTag {

	public static final long serialVersionUID = 1L;

    private String treenodeoid = null;

	Stack<Iterator<TreeNode>> childrenStack = new Stack<Iterator<TreeNode>>();
	
	public int doStartTag() throws JspException {
		try {
			init();
			
			childrenStack = new Stack<Iterator<TreeNode>>();

			Iterator children = ((TreeModel)session.getAttribute("selectortreemodel")).getNode(getTreenodeoid()).children();
			if (children.hasNext()) {
				childrenStack.push(children);
				w.println("<div>");
				setNode();
				return EVAL_BODY_INCLUDE;
			} else {
				childrenStack = null;
				return SKIP_BODY;
			}
		} catch (IOException e) {
			throw new JspException("IOException");
		}
	}
	
	private void setNode() throws IOException {
		TreeNode node = (TreeNode)childrenStack.peek().next();
		if (!node.getLeaf()) {
			setInfo(TreeNode.class.getName(),node);
			childrenStack.push(node.children());
			w.println("<div class='treecontainer'>");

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
		try {
			if (!childrenStack.isEmpty()) {
				
				Iterator children = (Iterator)childrenStack.pop();
				
				while (!children.hasNext() && !childrenStack.isEmpty()) {
					w.println("</div>");
					children = (Iterator)childrenStack.pop();
				}
				if (children.hasNext()) {
					childrenStack.push(children);
					setNode();					
					return EVAL_BODY_AGAIN;
				} else {
					// Closes the outer div opened in doStartTag once the last iterator is
					// exhausted.
					w.println("</div>");					
				}
			}
			childrenStack = null;
			return EVAL_PAGE;	
			
		} catch (IOException e) {
			childrenStack = null;
			throw new JspException(e.getClass().getName());
		}
	}

	public String getTreenodeoid() {
		return treenodeoid;
	}

	public void setTreenodeoid(String treenodeoid) {
		this.treenodeoid = treenodeoid;
	}

}
