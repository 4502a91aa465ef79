package de.cynotia.webline.client;

import de.cynotia.bitinterface.IExtraMenu;
import de.cynotia.bitinterface.IExtraMenuFolder;
import de.cynotia.bitinterface.WORKSPACE_INFO;
import de.cynotia.plugins.jira.WorkspaceConfigurator;
import de.cynotia.plugins.testcenter.BITPlugin;
import de.cynotia.plugins.testcomplete.NewWorkspaceAssistant;
import de.cynotia.plugins.tpa.ConfigureBitTpa;
import de.cynotia.webline.IServer;
import de.cynotia.webline.IWorkspace;
import de.cynotia.webline.InvalidNameException;
import de.cynotia.webline.UserContext;
import de.cynotia.webline.WorkspaceAlreadyExistsException;
import de.cynotia.webline.client.beans.BeanLocator;
import de.cynotia.webline.client.beans.UserContextBean;
import de.cynotia.webline.client.components.ProjectTreeModel;
import de.cynotia.webline.client.components.TreeModel;
import de.cynotia.webline.repository.RepositoryException;
import de.cynotia.webline.userdb.IGroup;

import java.util.Iterator;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public class SelectWorkspaceAction extends Action {

	private static final Logger logger = Logger.getLogger("de.cynotia.webline");

	/**
	 * execute the action
	 * 
	 * @param mapping
	 *            The ActionMapping used to select this instance
	 * @param form
	 *            The ActionForm bean for this request (if any)
	 * @param request
	 *            The HTTP request we are processing
	 * @param response
	 *            The HTTP response we are creating
	 * @return the forward
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		try {
			boolean opengraph = request.getParameter("opengraph") != null;

			boolean bopen = request.getParameter("open") != null;
			boolean bdelete = request.getParameter("delete") != null;
			boolean bnew = request.getParameter("new") != null;
			boolean bselect = request.getParameter("select") != null;

			// Only the first matching parameter is handled, in the order select, delete, new,
			// open.
			if (bselect)
				return executeSelect(mapping, form, request, response);

			if (bdelete)
				return executeDeleteWorkspace(mapping, form, request, response);

			if (bnew)
				return executeCreateWorkspace(mapping, form, request, response);

			if (bopen)
				return executeOpenWorkspace(mapping, form, request, response,
						opengraph);

			return mapping.findForward("selectworkspace");

		} catch (InvalidNameException e) {
			// All three known errors go to the same property key and to the "failure" forward.
			ActionMessages errors = new ActionErrors();
			errors.add("asdas", new ActionMessage("workspace.invalidname"));
			addErrors(request, errors);
			return mapping.findForward("failure");
		} catch (WorkspaceAlreadyExistsException e) {
			ActionMessages errors = new ActionErrors();
			errors
					.add("asdas", new ActionMessage(
							"workspace.alreadyexists"));
			addErrors(request, errors);
			return mapping.findForward("failure");
		} catch (RepositoryException e) {
			ActionMessages errors = new ActionErrors();
			// The repository message is used as literal text rather than as a resource key.
			errors.add("asdas", new ActionMessage(e.getLocalizedMessage(),
					false));
			addErrors(request, errors);
			return mapping.findForward("failure");
		} catch (Throwable t) {
			logger.severe(t.getLocalizedMessage());
			return mapping.findForward("unhandlederror");
		}
	}

	/**
	 * open up the workspace to select from
	 * 
	 * @param mapping
	 *            The ActionMapping used to select this instance
	 * @param form
	 *            The ActionForm bean for this request (if any)
	 * @param request
	 *            The HTTP request we are processing
	 * @param response
	 *            The HTTP response we are creating
	 * @return the forward
	 */
	public ActionForward executeSelect(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		/* actuall container object */
		IServer server = BeanLocator.getServer(request);
		/* get user context from session, replace it if release fails */
		UserContext usercontext = BeanLocator.getUserContext(request);
		if (usercontext != null) {
			// A context that fails to release is replaced by a fresh one in the session.
			if (!usercontext.release()) {
				usercontext = new UserContext();
				BeanLocator.setUserContext(request, usercontext);
			}
			// no workspace open: home (index.jsp) shows this list again, not the old tree
			request.getSession().removeAttribute(BeanLocator.beanNames[BeanLocator.TREE]);
		}
		// The iterator is stored on the form, so the default selection is taken from a second,
		// fresh iterator to avoid consuming the first element.
		Iterator<IWorkspace> iter = server
				.workspaces(usercontext.getUser());

		SelectWorkspaceForm swform = (SelectWorkspaceForm) form;
		swform.setWorkspaces(iter);
		if (swform.getWsoid() == null) {
			if (iter.hasNext()) {
				swform
						.setWsoid(((IWorkspace) server.workspaces(
								usercontext.getUser()).next()).getOID());
			}
		}

		return mapping.findForward("selectworkspace");

	}

	/**
	 * Remove all TPA relative entries
	 * 
	 * @param aUserContextBean
	 *            the floowing workspace must be connected to a tcws
	 */
	protected void deleteTPATracesOnBit(UserContextBean aUserContextBean,
			IWorkspace iWorkspace) {
		if ((aUserContextBean == null) || (iWorkspace == null))
			return;

		// Saved so the user's workspace can be restored after temporarily switching to the one
		// being cleaned up.
		IWorkspace originalws = aUserContextBean.getWorkspace();
		BITPlugin bitPlugin = new BITPlugin();
		BITPlugin.WSInfo wsInfo = null;
		try {
			try {
				aUserContextBean.getUserContext().setWorkspace(iWorkspace);

				bitPlugin.setUp(aUserContextBean.getUserContext());
				wsInfo = bitPlugin.getWorkspace();
				// A workspace without a linked TestCenter workspace is only logged and left
				// unchanged.
				if (wsInfo.get() != null) {
					// clear workspace
					WORKSPACE_INFO pWsInfo = wsInfo.get()
							.get_WorkspaceInfo(562949953421312L);
					if (pWsInfo.tpa_enabled) {
						// Each cleanup step catches its own errors so one failure does not stop
						// the rest.
						try {
							pWsInfo.tpa_enabled = false;
							pWsInfo.tpa_result_directory = "";
							pWsInfo.tpaserver = "";

							wsInfo.get().set_WorkspaceInfo(pWsInfo,
									598136472993792L);

						} catch (Exception e) {
						}
					}
					// delete extramenu "tpaMenueFolder"
					try {
						ConfigureBitTpa configureBitTpa = new ConfigureBitTpa();
						IExtraMenuFolder tpaFolder = configureBitTpa
								.getTPAMenuFolder(wsInfo.get());
						if (tpaFolder != null) {
							tpaFolder.Delete();
						}
						IExtraMenuFolder tpaArchiveFolder = configureBitTpa
								.getArchiveMenuFolder(wsInfo.get());
						if (tpaArchiveFolder != null) {
							tpaArchiveFolder.Delete();
						}
					} catch (Exception e) {
					}
					// delete menu ExtraMenu tcwsMenu
					IExtraMenu tcwsMenu = NewWorkspaceAssistant
							.getTestCompleteMenu(wsInfo.get());
					if (tcwsMenu != null) {
						tcwsMenu.Delete();
					}
					// delete ranorex menu
					IExtraMenu ranorexMenu = de.cynotia.plugins.ranorex.NewWorkspaceAssistant.getRanorexMenu(wsInfo.get());
					if (ranorexMenu != null) {
						ranorexMenu.Delete();
					}

					// cleard jira entries
					try {
						IExtraMenu jiraExtraMenuFolder = WorkspaceConfigurator
								.getJiraMenueFolder(wsInfo.get());
						if (jiraExtraMenuFolder != null) {
							jiraExtraMenuFolder.Delete();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
					logger.info("Workspace '" + "' not connected to a "
							+ "TestCenter workspace.");
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The plugin is torn down and the TestCenter workspace closed even when cleanup
				// fails.
				bitPlugin.tearDown();
				if (wsInfo != null) {
					wsInfo.closeWorkspace();
				}
			}
		} catch (Exception e) {

		} finally {
			// Restored only when a workspace was open before; otherwise the deleted one stays set.
			if (originalws != null) {
				aUserContextBean.setWorkspace(originalws);
			}
		}
	}

	/**
	 * delete the workspace
	 * 
	 * @param mapping
	 *            The ActionMapping used to select this instance
	 * @param form
	 *            The ActionForm bean for this request (if any)
	 * @param request
	 *            The HTTP request we are processing
	 * @param response
	 *            The HTTP response we are creating
	 * @return the forward
	 */
	public ActionForward executeDeleteWorkspace(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		/* get workspace id to delete */
		String wsoid = (String) PropertyUtils.getSimpleProperty(form, "wsoid");

		/* actuall bean */
		UserContextBean bean = BeanLocator.getUserContextBean(request);

		/* release current container object */
		if (bean != null && bean.getUserContext() != null)
			bean.getUserContext().release();

		/* get workspace itself */
		IWorkspace delws = BeanLocator.getServer(request).getWorkspace(
				bean.getUser(), wsoid);
		if (delws == null)
			return mapping.findForward("notfound");

		/* check right to delete */
		if (delws.hasDeleteAccess(bean.getUser()) == false) {
			return mapping.findForward("accessdenied");
		}

		// clean up workspace aware things
		deleteTPATracesOnBit(bean, delws);

		// The deleted workspace is set on the bean so the select page can show it.
		delws.delete();

		// feed it into the bean to allow the select page to show options
		bean.setWorkspace(delws);

		return this.executeSelect(mapping, form, request, response);
	}

	/**
	 * create workspace
	 * 
	 * @param mapping
	 *            The ActionMapping used to select this instance
	 * @param form
	 *            The ActionForm bean for this request (if any)
	 * @param request
	 *            The HTTP request we are processing
	 * @param response
	 *            The HTTP response we are creating
	 * @return the forward
	 */
	public ActionForward executeCreateWorkspace(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		/* get user context and release workspace */
		UserContext usercontext = BeanLocator.getUserContext(request);
		if (usercontext != null) {
			usercontext.release();
		}
		IGroup adminGroup = BeanLocator.getServer(request).getUserdatabase()
				.findGroup("Administratoren");
		// Only members of the "Administratoren" group may create workspaces; a missing user
		// context fails here.
		boolean isAdmin = usercontext.getUser().isInGroup(adminGroup);

		if (!isAdmin)
			return mapping.findForward("accessdenied");

		return mapping.findForward("new");

	}

	/**
	 * order a workspace
	 * 
	 * @param mapping
	 *            The ActionMapping used to select this instance
	 * @param form
	 *            The ActionForm bean for this request (if any)
	 * @param request
	 *            The HTTP request we are processing
	 * @param response
	 *            The HTTP response we are creating
	 * @return the forward
	 */
	public ActionForward executeOpenWorkspace(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response, boolean opengraph) throws Exception {
		/* opened workspace id */
		String wsoid = (String) PropertyUtils.getSimpleProperty(form, "wsoid");

		/* get user context and release workspace */
		UserContext usercontext = BeanLocator.getUserContext(request);
		IWorkspace currentWorkSpace = null;
		if (usercontext != null) {
			currentWorkSpace = usercontext.getWorkspace();
		}

		/* release current workspace if necessary */
		if (currentWorkSpace != null
				&& !wsoid.equals(currentWorkSpace.getOID())) {
			usercontext.release();
		}

		/* actuall container object */
		IServer server = BeanLocator.getServer(request);

		IWorkspace workspace = server.getWorkspace(usercontext.getUser(),
				wsoid);
		if (workspace == null)
			return mapping.findForward("notfound");

		UserContextBean bean = BeanLocator.getUserContextBean(request);
		// The bean is reinitialized before the new workspace and tree model are attached.
		bean.init(request);

		bean.getUserContext().setWorkspace(workspace);

		/* setup new treemodel */
		HttpSession session = request.getSession(false);
		// A "showheader" session attribute carries over into the reinitialized bean.
		if (session.getAttribute("showheader") != null)
			bean.setShowheader(((String) session.getAttribute("showheader")));

		BeanLocator.setContainer(request, workspace);
		TreeModel.setTreeModel(request, ProjectTreeModel.newInstance(bean
				.getUserContext()));

		if (opengraph)
			return mapping.findForward("opengraph");
		else
			return mapping.findForward("openworkspace");

	}
}
