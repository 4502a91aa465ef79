/*
 * Serializes a workspace and the folders and items below it into an XML string of nested elements,
 * skipping anything the given user cannot read. The no-argument generateWorkspaceModel builds a
 * root "container" element for the workspace and passes each top-level folder and item to the
 * matching overload. The container overload appends a "component" element and recurses into its
 * folders first, then its items, so child elements keep that order.
 */
package de.cynotia.webline.client.graph;

import de.cynotia.common.util.XMLUtilities;
import de.cynotia.webline.IContainer;
import de.cynotia.webline.IFolder;
import de.cynotia.webline.IItem;
import de.cynotia.webline.IWorkspace;
import de.cynotia.webline.userdb.IUser;

import java.util.Iterator;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class WorkspaceModel {
	IWorkspace ws = null;
	IUser user = null; 
	
	
	public WorkspaceModel(IWorkspace ws,IUser user) {
		this.ws = ws;
		this.user = user;
	}
	
	public void generateWorkspaceModel(IContainer container,Element parent) throws Exception {

		// An unreadable container drops its whole subtree, since recursion happens only inside
		// this check.
		if (container.hasReadAccess(user)) {
		

			String type = "workspace";
			
			String color = "#ababab";
	
			// Only folders get a type-based color: "process" gives #009933, "activity" gives
			// #6F8CDE, and any other type, as well as the workspace, keeps #ababab.
			if (!(container instanceof IWorkspace)) {
				type = ((IFolder)container).getType();
				if (type.equalsIgnoreCase("process")) {
					color = "#009933";
				} else 	if (type.equalsIgnoreCase("activity")) {
					color = "#6F8CDE";
				}
			}
	
			Element curEl = (Element)parent.appendChild(parent.getOwnerDocument().createElement("component"));
	
			
			curEl.setAttribute("type","container");
			curEl.setAttribute("fgcolor","#FFFFFF");
			curEl.setAttribute("color",color);
			curEl.setAttribute("oid",container.getOID());			
			curEl.setAttribute("id",container.getOID());
			curEl.setAttribute("name",container.getName());
	
			Iterator i = container.folders();
	
			while (i.hasNext())
				generateWorkspaceModel((IFolder) i.next(), curEl);
	
			Iterator j = container.items();
	
	
	
			while (j.hasNext())
				generateWorkspaceModel((IItem) j.next(), curEl);
		}	
				
	}
	
	public void generateWorkspaceModel(IItem item,Element parent) throws Exception {
		
		if (item.hasReadAccess(user)) {

		
		// Readable items always get this fill with black text.
		String color = "#dadada";
	

		Element curEl = (Element)parent.appendChild(parent.getOwnerDocument().createElement("component"));
		curEl.setAttribute("type","item");
		curEl.setAttribute("fgcolor","#000000");
		curEl.setAttribute("color",color);
		curEl.setAttribute("oid",item.getOID());			
		curEl.setAttribute("id",item.getOID());
		curEl.setAttribute("name",item.getName());
		}
		
	}
	
	
	public StringBuffer generateWorkspaceModel() throws ParserConfigurationException {

		Document root = DocumentBuilderFactory.newInstance()
				.newDocumentBuilder().newDocument();

		 
		
		Element node = (Element)root.appendChild(root.createElement("container"));

		node.setAttribute("oid",this.ws.getOID());
		node.setAttribute("id",this.ws.getName());
		node.setAttribute("name",this.ws.getName());

// An exception thrown during the walk ends it; the elements appended so far are still serialized.
try {
		Iterator i = ws.folders();

		while (i.hasNext())
			generateWorkspaceModel((IFolder) i.next(), node);

		Iterator j = ws.items();

		while (j.hasNext())
			generateWorkspaceModel((IItem) j.next(), node);
} catch (Exception e) {}


		return new StringBuffer(XMLUtilities.xmlToString(node));

	}

	
	
}
