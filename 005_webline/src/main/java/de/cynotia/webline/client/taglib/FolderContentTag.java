/*
 * Renders the body of the sitemap's content area for the selected tree node. Three workspace
 * properties control it: whether the sitemap is shown, whether tooltips are shown, and whether
 * items are shown. If the sitemap is hidden, only the workspace description is written. Otherwise
 * doStartTag takes the tree's selected node and hands it to displayContainer. That method writes
 * one table row per child, routing leaves to displayItem and every other child to
 * displaySubContainer. Each tooltip is a hidden span whose id the link's mouse handlers refer to.
 */
package de.cynotia.webline.client.taglib;

import de.cynotia.common.web.taglib.SQSBodyTagSupport;
import de.cynotia.webline.IBase;
import de.cynotia.webline.IContainer;
import de.cynotia.webline.IFolder;
import de.cynotia.webline.IItem;
import de.cynotia.webline.NotFoundException;
import de.cynotia.webline.client.beans.BeanLocator;
import de.cynotia.webline.client.beans.ContainerBean;
import de.cynotia.webline.client.beans.UserContextBean;
import de.cynotia.webline.client.components.TreeModel;
import de.cynotia.webline.client.components.TreeNode;
import de.cynotia.webline.repository.RepositoryException;
import de.cynotia.webline.userdb.IUser;

import java.io.IOException;
import java.util.Iterator;

import javax.servlet.jsp.JspException;

/**
 * Creates the contents of a Folder(selected Folder)
 */
public class FolderContentTag extends SQSBodyTagSupport{
	
	private static final long serialVersionUID = 1L;
	Iterator<IFolder> flds;
	IContainer selectedC	= null;

	
	/**
	 * Generates the text displayed in the tooltip
	 *
	 */
	private void generateTooltipText(IBase a_Baseobject) throws IOException{
			// The span id is "_tt" followed by the object's OID. getTooltipEvents builds the same
			// id, so the two must stay in step. Name and description are escaped before output.
			w.println("<span style=\'display:none\' id=\'_tt"
	                + a_Baseobject.getOID()
	                + "\'><p>"
	                + escapeHtml(a_Baseobject.getName())
	                + "</p><p>"
	                + escapeHtml(a_Baseobject.getDescription())
	                + "</p></span>"
		);
	}

	/**
	 * Encodes text for output in HTML content and attribute values.
	 */
	private static String escapeHtml(String s) {
		// For null input it returns null, and string concatenation then writes the text "null".
		if (s == null) return null;
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// Five characters are replaced. For example, a<b & 'c' becomes a&lt;b &amp;
			// &#39;c&#39;. All other characters are copied unchanged.
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	private String getTooltipEvents(IBase a_Baseobject){
		// The OID is inserted without escaping and must match the "_tt" id written by
		// generateTooltipText.
		return "onmouseover='tooltiponref(this,\"_tt" + a_Baseobject.getOID() + "\")' onmouseout='tooltipoff(this)'";
	}
	

	public int doStartTag() throws JspException {
		try {
			init();
			UserContextBean userbean = BeanLocator.getUserContextBean(this.request);
			IContainer wksp = userbean.getWorkspace();
			boolean showSitemap = userbean.getWorkspace().getBooleanProperty("system.sitemap.show");
			boolean showItems = userbean.getWorkspace().getBooleanProperty("system.sitemap.showitems");
			boolean showTooltips = userbean.getWorkspace().getBooleanProperty("system.sitemap.showtooltips");

			// With the sitemap turned off, only the escaped workspace description is written and
			// no tree is rendered.
			if (showSitemap == false) {
				w.println("<p>" + escapeHtml(wksp.getDescription()) + "</p>");
			} else {
				// If no bean is stored under "container", this throws. The catch below then writes
				// the error through writeError.
				ContainerBean containerb = (ContainerBean) this.request
						.getAttribute("container");
				selectedC = containerb.getContainer();
				
				TreeModel treeb = BeanLocator.getTreeBean(this.request);
				// Without a tree model, nothing is written for the sitemap branch.
				if (treeb != null) {
					TreeNode selectedNode = treeb.getSelected();

					// This is the selected Container. We will now run through
					// it's children:
					IContainer a_LastFolder = (IContainer)selectedNode.getData();

					w.println("<TABLE class='contenttree'>");
					w.println("<tr>");
					w.println("<td class='contenttree'>");
					if (showTooltips){
						generateTooltipText(a_LastFolder);
					}
					displayContainer(selectedNode,userbean.getUser(),showTooltips,showItems);
					w.println("</td>");
					w.println("</tr>");
					w.println("</table>");
				}
				
				
			}

			return SKIP_BODY;
		} catch (Exception e) {
			// Any failure is written into the page through writeError, and the body is still
			// skipped rather than the exception being rethrown.
			writeError(e);
			return SKIP_BODY;
		}
	}

	/**
	 * Writes a table with one row per child of the given node: items as
	 * item links, all other children as sub container links.
	 */
	private void displayContainer(TreeNode node,IUser user, boolean showTooltips,boolean showItems)
			throws IOException,RepositoryException {
		
		w.println("<TABLE class='contenttree'>");
		// we have to go throug all children
		
		Iterator childEntries = node.children();
		while(childEntries.hasNext()){
			TreeNode next = (TreeNode)childEntries.next();
			// Leaf nodes are cast to IItem and all other nodes to IFolder. If a node's data does
			// not match, the cast fails and the exception reaches the catch in doStartTag.
			if (next.isLeaf()){
				displayItem(( IItem)next.getData(),showTooltips,false);
			}
			else {
				displaySubContainer((IFolder)next.getData(), user, showTooltips, false);
			}			
		}

		w.println("</table>");	
	}
	
	
	
	private void displaySubContainer(IFolder sub, IUser user ,boolean showTooltips,boolean showItems) throws IOException,RepositoryException {

		String tooltipText = "";

		w.println("<tr><td class='contenttree'>");

		{
			String type = "";

			if (showTooltips){
				generateTooltipText(( IBase)sub);
				tooltipText = this.getTooltipEvents(( IBase)sub);
			}

			type = sub.getType();			
			// The CSS class is the escaped type plus "unselected". For example, type "news" gives
			// class "newsunselected". Both link parameters carry the sub folder's own OID.
			w.println("<a class='"
					+ escapeHtml(type)
					+ "unselected' "
					+ tooltipText
					+ " href='containerAction.do?selectcontainerbyoid="
					+ sub.getOID()
					+ "&containeroid="
					+ sub.getOID()
					+ "'><img class='space' src='images/transparentpixel.gif' width='20' height='12'/>"
					+ escapeHtml(sub.getName())
					+ "</a>");

		}

		w.println("</td></tr>");


	}
	
	
	private void displayItem(IItem cnt, boolean showTooltips,boolean showItems) throws IOException,RepositoryException{
		String type = "";
		String label = cnt.getName();

		String tooltip = "";
		if (showTooltips){
			generateTooltipText( (IBase)cnt);
			tooltip = getTooltipEvents( (IBase)cnt);
		}
		
		// An item without a document type keeps the empty type, so its class is just "unselected".
		try{
			type = cnt.getType();
		}catch(NotFoundException nfe){
			// ignore. Proxy items are leafs and have no DocumentType
		}

		
		
		// generate Anchor
		w.println("<tr><td class='contenttree'>");		
		// The item link selects the item by its OID, using its parent's OID as the containeroid.
		w.println
		(
			"<a class='"
            + escapeHtml(type)
            + "unselected"
            + "'"
            + " "
            + tooltip
            + " "
            + "href='itemAction.do?selectitembyoid="+cnt.getOID()+"&containeroid="+cnt.getParentOID()+"'"
            +">"
            + "<img class='space' src='images/transparentpixel.gif' width='20' height='12'/>"
            + escapeHtml(label)
            + "</a><br/>"		
        );
		w.println("</td></tr>");		
	}
	
	
	
}
