/*
 * Prepares request state for item-related Struts actions. execute resolves the workspace, an
 * optional item bean and the current container through BeanLocator, then delegates to the
 * subclass's itemActionExecute. Each failure type is turned into a named forward. Helpers let
 * subclasses convert item Properties to and from the queryparameter XML of the properties form.
 * They can also put an ItemBean into the request and expand the navigation tree down to an item.
 */
package de.cynotia.webline.client;

import de.cynotia.common.util.HTMLUtilities;
import de.cynotia.webline.AccessControlException;
import de.cynotia.webline.IContainer;
import de.cynotia.webline.IItem;
import de.cynotia.webline.IWorkspace;
import de.cynotia.webline.UserContext;
import de.cynotia.webline.client.beans.BeanLocator;
import de.cynotia.webline.client.beans.ItemBean;
import de.cynotia.webline.client.beans.UserContextBean;
import de.cynotia.webline.client.components.TreeModel;
import de.cynotia.webline.client.components.TreeNode;
import de.cynotia.webline.repository.NotFoundException;
import de.cynotia.webline.repository.RepositoryException;

import java.io.IOException;
import java.io.StringReader;
import java.util.ConcurrentModificationException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Base of the item actions: puts the item named by "itemoid" (or "selectitembyoid") and the
 * container named by "containeroid" (default: the workspace) into the request, then calls
 * itemActionExecute. Failures map to the global error forwards.
 */
public abstract class ItemActionBase extends Action {

	private static final Logger logger = Logger.getLogger("de.cynotia.webline.client");

	public abstract ActionForward itemActionExecute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception;

	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		try {
			UserContextBean userContextBean = BeanLocator.getUserContextBean(request);
			IWorkspace workspace = BeanLocator.getWorkspace(request);
			// With no workspace nothing else can be resolved, so the request goes straight to the
			// repository error page.
			if (workspace == null) return mapping.findForward("repositoryerror");

			String itemoid = request.getParameter("itemoid");
			// "itemoid" wins: "selectitembyoid" is read only when itemoid is absent, not when it
			// is empty. An empty value skips the lookup, so no new item bean is set.
			if (itemoid == null) itemoid = request.getParameter("selectitembyoid");
			if (itemoid != null && itemoid.length() > 0) {
				setItemBean(workspace.findItem(itemoid), userContextBean.getUserContext(), request);
			}

			// A container already present in the request is kept; only otherwise is containeroid
			// looked up.
			if (BeanLocator.getContainer(request) == null) {
				IContainer container;
				try {
					container = workspace.findFolder(request.getParameter("containeroid"));
				} catch (de.cynotia.webline.NotFoundException e) {
					container = workspace;
				}
				BeanLocator.setContainer(request, container);
			}
			return itemActionExecute(mapping, form, request, response);
		} catch (AccessControlException ace) {
			logger.severe(ace.getLocalizedMessage());
			return mapping.findForward("accessdenied");
		} catch (de.cynotia.webline.NotFoundException nfe) {
			logger.severe(nfe.getLocalizedMessage());
			return mapping.findForward("notfounderror");
		} catch (NotFoundException nfe) {
			logger.severe(nfe.getLocalizedMessage());
			return mapping.findForward("notfounderror");
		} catch (RepositoryException re) {
			logger.severe(re.getLocalizedMessage());
			return mapping.findForward("repositoryerror");
		} catch (ConcurrentModificationException cme) {
			logger.severe(cme.getLocalizedMessage());
			return mapping.findForward("concurrencyerror");
		} catch (Throwable t) {
			// toString keeps the exception's class name, which the message alone would not show.
			logger.severe(t.toString());
			return mapping.findForward("unhandlederror");
		}
	}

	/**
	 * The item's properties as the form's XML string:
	 * {@code <queryparameter><parameter name="key">value</parameter>...</queryparameter>}.
	 */
	public String getPropertiesString(IItem item) {
		StringBuffer sb = new StringBuffer("<?xml version='1.0'?><queryparameter>");
		Properties props = item.getProperties();
		if (props != null) {
			// propertyNames also yields keys from the Properties defaults, and its order is
			// unspecified.
			for (Enumeration<?> e = props.propertyNames(); e.hasMoreElements();) {
				String key = (String) e.nextElement();
				sb.append("<parameter name=\"").append(HTMLUtilities.escape(key)).append("\">")
						.append(HTMLUtilities.escape(props.getProperty(key))).append("</parameter>");
			}
		}
		return sb.append("</queryparameter>").toString();
	}

	/**
	 * Reads the properties back from the form's XML string: each child element of the root gives
	 * its "name" attribute and its text.
	 */
	public Properties extractProperties(ItemActionPropertiesForm form)
			throws IOException, ParserConfigurationException, SAXException, TransformerException {
		String xml = form.getProperties();
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// Rejecting DOCTYPE declarations and not expanding entity references keeps the parser from
		// loading or expanding entities named in the submitted XML. A parser that does not know
		// this feature makes setFeature throw ParserConfigurationException.
		dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		dbf.setExpandEntityReferences(false);
		Element root = dbf.newDocumentBuilder()
				.parse(new InputSource(new StringReader(xml))).getDocumentElement();
		Properties props = new Properties();
		// Only direct element children of the root are read, whatever their tag. Text between them
		// is skipped, getTextContent flattens any nested markup, and a repeated name keeps the
		// last value.
		for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				props.setProperty(((Element) n).getAttribute("name"), n.getTextContent());
			}
		}
		return props;
	}

	/**
	 * A fresh ItemBean replaces any earlier one in the request; the item is stored without a null
	 * check.
	 */
	public void setItemBean(IItem item, UserContext userContext, HttpServletRequest request) {
		ItemBean itemBean = new ItemBean();
		itemBean.setUsercontext(userContext);
		itemBean.setItem(item);
		BeanLocator.setItemBean(request, itemBean);
	}

	/**
	 * Opens the tree from the workspace down to the item's folder and selects the item's node.
	 */
	public void setTreeModel(IItem item, HttpServletRequest request) {
		TreeModel tree = BeanLocator.getTreeBean(request);
		if (tree == null) return;
		try {
			// Inserting at index 0 while walking up builds the path root-first. Example: an item
			// in /A/B yields [A, B], and adding the workspace gives [ws, A, B], so each parent is
			// opened before its child.
			Vector<IContainer> path = new Vector<IContainer>();
			IContainer c = item.getParent();
			// Stops at the workspace or at a missing parent; the workspace is added separately
			// through item.getWorkspace.
			while (c != null && !(c instanceof IWorkspace)) {
				path.add(0, c);
				c = c.getParent();
			}
			path.add(0, item.getWorkspace());
			for (IContainer con : path) {
				TreeNode node = tree.getNode(con.getOID());
				if (node != null) node.openunfiltered();
			}
		} catch (Exception e) {
			logger.warning(e.getLocalizedMessage());
		}
		// An item without a node in the tree leaves the current selection unchanged.
		TreeNode node = tree.getNode(item.getOID());
		if (node != null) tree.setSelected(node);
	}
}
