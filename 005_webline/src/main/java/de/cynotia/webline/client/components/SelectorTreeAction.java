/*
 * Handles requests from the selector tree view. It reads flag parameters from the request and, on
 * a plain load, copies the area switches and the filter into the form. It then performs one
 * action, chosen by a fixed priority: toggle a node, build and store a new tree for one area,
 * select a node, or open the container page. Tree state lives in the session under
 * "selectortreemodel", so an expand or select request works only after an open request has stored
 * a model there. Every branch except opencontainer forwards to "selector".
 */
package de.cynotia.webline.client.components;

import de.cynotia.webline.IWorkspace;
import de.cynotia.webline.client.beans.BeanLocator;
import de.cynotia.webline.client.beans.UserContextBean;

import java.util.ResourceBundle;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class SelectorTreeAction extends Action {
	private static final ResourceBundle bundle =
		ResourceBundle.getBundle("de.cynotia.webline.client.messages");

	/** {@inheritDoc} */
	@Override
	public ActionForward execute(
		final ActionMapping pMapping,
		final ActionForm pForm,
		final HttpServletRequest pRequest,
		final HttpServletResponse pResponse) throws Exception {
		try {
			final UserContextBean UserContext =
				BeanLocator.getUserContextBean(pRequest);
			final IWorkspace lWorkspace = UserContext.getWorkspace();
			// Each open, expand and select flag only checks whether the parameter is present and
			// ignores its value, so "?openfs=" counts as set.
			final boolean lOpenContainer =
				pRequest.getParameter("opencontainer") != null;
			final boolean lOpenProject =
				pRequest.getParameter("openproject") != null;
			final boolean lOpenReports =
				pRequest.getParameter("openreports") != null;
			final boolean lOpenTemplates =
				pRequest.getParameter("opentemplates") != null;
			final boolean lOpenPlugins =
				pRequest.getParameter("openplugins") != null;
			final boolean lOpenFS =
				pRequest.getParameter("openfs") != null;
			final boolean lExpand =
				pRequest.getParameter("expand") != null;
			final boolean lSelect =
				pRequest.getParameter("select") != null;
			final String lFilter = pRequest.getParameter("filter");
			// An absent filter becomes the empty string, and that empty string is what the file
			// system tree factories receive.
			final String lFilterValue = lFilter == null ? "" : lFilter; 
			final String lFS = pRequest.getParameter("fs");
			// Area switches default to "true" when absent, and dirsonly defaults to "false". For
			// example, a request carrying only "project=false" yields fs="true", project="false",
			// reports="true", plugins="true" and templates="true".
			final String lFSValue = lFS == null ? "true" : lFS;
			final String lProject = pRequest.getParameter("project");
			final String lProjectValue = lProject == null ? "true" : lProject;
			final String lReports = pRequest.getParameter("reports");
			final String lReportsValue = lReports == null ? "true" : lReports;
			final String lPlugins = pRequest.getParameter("plugins");
			final String lPluginsValue = lPlugins == null ? "true" : lPlugins;
			final String lTemplates = pRequest.getParameter("templates");
			final String lTemplatesValue = lTemplates == null ? "true" : lTemplates;
			final String lDirsonly = pRequest.getParameter("dirsonly");
			final String dirsonly = lDirsonly == null ? "false" : lDirsonly;

			// Form fields are overwritten only on an initial load, so expand and select requests
			// keep whatever the form already holds from the earlier request.
			if (!lExpand && !lSelect) {
				PropertyUtils.setSimpleProperty(pForm, "fs", lFSValue);
				PropertyUtils.setSimpleProperty(pForm, "project", lProjectValue);
				PropertyUtils.setSimpleProperty(pForm, "reports", lReportsValue);
				PropertyUtils.setSimpleProperty(pForm, "plugins", lPluginsValue);
				PropertyUtils.setSimpleProperty(pForm, "templates", lTemplatesValue);
				PropertyUtils.setSimpleProperty(pForm, "filter", lFilterValue);
				PropertyUtils.setSimpleProperty(pForm, "dirsonly", dirsonly);
			}

			// The order decides which action wins when several parameters are present: cancel,
			// then expand, then the open flags (fs, project, reports, templates, plugins), then
			// select, then opencontainer.
			if (isCancelled(pRequest)) {
				return pMapping.findForward("selector");	
			} else if (lExpand) {
				// The model is the one stored by an earlier open request. The expand value is a
				// node OID, and the toggle flips that node's expanded state in place inside the
				// session model.
				final TreeModel lModel =
					(TreeModel) pRequest.getSession(false).getAttribute("selectortreemodel");
				final String lOID =
					(String) pRequest.getParameter("expand");
				final TreeNode lNode = lModel.getNode(lOID);
				lNode.setExpanded(!lNode.isExpanded());
		       	return pMapping.findForward("selector");	
			} else if (lOpenFS) {
				final TreeModel lFSModel =
					FileSystemTreeModel.newRootInstance(lWorkspace, lFilterValue);
				// Replacing the session attribute discards the previous tree, including its
				// expanded and selected nodes. The selectorarea field receives a localized title
				// from the message bundle.
				pRequest.getSession(false).setAttribute("selectortreemodel", lFSModel);
				PropertyUtils.setSimpleProperty(pForm, "selectorarea",
					bundle.getString("selector.filesystem"));
		       	return pMapping.findForward("selector");	
			} else if (lOpenProject) {
				final TreeModel lProjectModel =
					ProjectTreeModel.newInstance(UserContext.getUserContext());
				pRequest.getSession(false).setAttribute("selectortreemodel", lProjectModel);
				PropertyUtils.setSimpleProperty(pForm, "selectorarea",
					bundle.getString("selector.project"));
		       	return pMapping.findForward("selector");	
			} else if (lOpenReports) {
				final TreeModel lReportsModel =
					FileSystemTreeModel.newReportsInstance(lWorkspace, lFilterValue);
				pRequest.getSession(false).setAttribute("selectortreemodel", lReportsModel);
				PropertyUtils.setSimpleProperty(pForm, "selectorarea",
					bundle.getString("selector.reports"));
		       	return pMapping.findForward("selector");	
			} else if (lOpenTemplates) {
				final TreeModel lReportsModel =
					FileSystemTreeModel.newTemplatesInstance(lWorkspace, lFilterValue);
				pRequest.getSession(false).setAttribute("selectortreemodel", lReportsModel);
				PropertyUtils.setSimpleProperty(pForm, "selectorarea",
					bundle.getString("selector.templates"));
		       	return pMapping.findForward("selector");
			} else if (lOpenPlugins) {
				final TreeModel lPlugInsModel =
					FileSystemTreeModel.newPluginsInstance(lWorkspace, lFilterValue);
				pRequest.getSession(false).setAttribute("selectortreemodel", lPlugInsModel);
				PropertyUtils.setSimpleProperty(pForm, "selectorarea",
					bundle.getString("selector.plugins"));
		       	return pMapping.findForward("selector");	
			} else if (lSelect) {
				final TreeModel lModel = (TreeModel) pRequest.getSession(false).getAttribute("selectortreemodel");
				final String lSelectedOID = pRequest.getParameter("select");
				// Marks the node as the model's selection and writes its OID, raw value and
				// normalized value into the form for the page.
				final TreeNode lSelectedNode = lModel.getNode(lSelectedOID);
				lModel.setSelected(lSelectedNode);
				PropertyUtils.setSimpleProperty(pForm, "currentnode", lSelectedNode.getOID());

				PropertyUtils.setSimpleProperty(pForm, "selectedvalue", lSelectedNode.getNodeValue());
				PropertyUtils.setSimpleProperty(pForm, "abstractselectedvalue", lSelectedNode.getNormalizedNodeValue());
		       	return pMapping.findForward("selector");	
			} else if (lOpenContainer) {
				final TreeModel lFSModel = null;
				String DefaultContent;
				// Picks the first area whose switch is not "true", in the order fs, project,
				// reports, plugins, templates, and otherwise falls back to openfs. For example,
				// fs="true" and project="false" gives "openproject".
				if (!lFSValue.equals("true") && lFSModel == null) {
					DefaultContent = "openfs";
				} else if (!lProjectValue.equals("true") && lFSModel == null) {
					DefaultContent = "openproject";
				} else if (!lReportsValue.equals("true") && lFSModel == null) {
					DefaultContent = "openreports";
				} else if (!lPluginsValue.equals("true") && lFSModel == null) {
					DefaultContent = "openplugins";
				} else if (!lTemplatesValue.equals("true") && lFSModel == null) {
					DefaultContent = "opentemplates";
				} else {
					DefaultContent = "openfs";
				}
				// The container page loads the tree through this content URL, which carries the
				// chosen open flag followed by the original query string.
				pRequest.setAttribute("content", "selectorTreeAction.do?" + DefaultContent + "=true&" +
				pRequest.getQueryString());
		       	return pMapping.findForward("opencontainer");	
			} else {
		       	return pMapping.findForward("selector");
			}
		} catch (final Throwable pErr) {
			// Any exception in the branches, for instance a missing session model or an unknown
			// OID, is logged, and its message is shown on the unhandlederror page.
			final Logger lLogger = Logger.getLogger("de.cynotia.webline.client");
			lLogger.severe(pErr.getLocalizedMessage());
			pRequest.setAttribute("errormessage", pErr.getLocalizedMessage());
			return pMapping.findForward("unhandlederror");	
		}
	}
}
