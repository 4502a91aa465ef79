/*
 * JSP body tag that walks depth first below the node named by treenodeoid in the request's
 * TreeModel from BeanLocator, and evaluates its body once per descendant. Child iterators sit on a
 * stack. setNode takes the next child from the top iterator and sets "nodeLinkMap", "selected" and
 * setInfo for it; for container data it also pushes that container's children and opens a div.
 * doAfterBody pops exhausted iterators, writing one closing div for each, until a node remains or
 * the stack is empty.
 */
package de.cynotia.webline.client.components.taglib;

import de.cynotia.webline.IContainer;
import de.cynotia.webline.IItem;
import de.cynotia.webline.client.beans.BeanLocator;
import de.cynotia.webline.client.components.TreeNode;
import de.cynotia.webline.client.taglib.BeanTag;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

import javax.servlet.jsp.JspException;

public class TreeNodeTag extends BeanTag {

	public static final long serialVersionUID = 1L;

    private String treenodeoid = null;

	Stack<Iterator<TreeNode>> childrenStack = null;
	
	public int doStartTag() throws JspException {
		try {
			init();

			childrenStack = new Stack<Iterator<TreeNode>>();
						
			Iterator children = BeanLocator.getTree(request).getNode(getTreenodeoid()).children();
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
			childrenStack = null;
			throw new JspException("IOException");
		}
	}
	
	private void setNode() throws IOException {
		TreeNode node = (TreeNode)childrenStack.peek().next();
		
		if (node.getData() instanceof IContainer) {
			IContainer d = (IContainer)node.getData();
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
			
			childrenStack.push(node.children());
			w.println("<div class='treecontainer'>");						
		} else {
			// Data that is not an IContainer is cast to IItem, and the walk never descends into
			// it.
			IItem d = (IItem)node.getData();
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
		try {
			if (!childrenStack.isEmpty()) {
				
				// Example: below A, with children folder B (holding item C) and item D, the passes
				// set B, then C, then D. After C, B's empty iterator closes B's div. After D, A's
				// empty iterator with an empty stack closes the outer div.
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
