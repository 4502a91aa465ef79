package de.cynotia.webline.client;

import de.cynotia.webline.AccessControlException;
import de.cynotia.webline.IAccessControl;
import de.cynotia.webline.IBaseAccessControl;
import de.cynotia.webline.IContainer;
import de.cynotia.webline.IItem;
import de.cynotia.webline.ISerializable;
import de.cynotia.webline.IWorkspace;
import de.cynotia.webline.NotFoundException;
import de.cynotia.webline.client.beans.BaseAccessControlBean;
import de.cynotia.webline.client.beans.BeanLocator;
import de.cynotia.webline.client.beans.ContainerBean;
import de.cynotia.webline.client.beans.ItemBean;
import de.cynotia.webline.client.beans.ServerBean;
import de.cynotia.webline.client.beans.UserContextBean;
import de.cynotia.webline.repository.RepositoryException;
import de.cynotia.webline.userdb.IGroup;
import de.cynotia.webline.userdb.IPrincipal;
import de.cynotia.webline.userdb.IUser;
import de.cynotia.webline.userdb.IUserDatabase;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This action edits or saves the group/user-based access rights for
 * any item or folder in webline.
 * <p>
 * The item to handle is used from the baseaccesscontrolbean and identified
 * by the request parameter <code>objectoid</code>.
 * <p>
 * User has to hold edit access to object to change it's access rights.
 * <p>
 * Based on the request parameter <code>save</code>, there is
 * the decision made to edit or save the item.
 * 
 */
public class AccessRightsAction extends Action {

	/**
	 * Replaces the access rights of the item with the ones selected in the form
	 * and reports back the "workspace" ActionForward.
	 */
	public ActionForward saveAccessRights(UserContextBean userBean,
					      ServerBean serverBean,
					      BaseAccessControlBean baseBean,
					      ActionMapping mapping,
					      ActionForm form,
					      HttpServletRequest req,
					      HttpServletResponse res) throws Exception {
		AccessRightsForm f = (AccessRightsForm) form;
		IBaseAccessControl b = baseBean.getItem();
		IAccessControl acc = b.getAccessControl();
		IUserDatabase udb = b.getServer().getUserdatabase();
		IUser user = null;
		IGroup group = null;
		// All four right sets are cleared before refilling from the form, so saving replaces the
		// rights rather than merging them. A principal not selected in the form loses that right.
		acc.clearDeleteAccess();
		acc.clearEditAccess();
		acc.clearReadAccess();
		acc.clearMaintenanceAccess();

		String[] gs;

		// -- group-based Read rights
		gs = f.getGroupread();
		// Names that no longer resolve to a group are skipped without error. Each form array
		// starts empty, so an unselected list adds nothing.
		for (int i = 0; i < gs.length; i++) {
			group = udb.findGroup(gs[i]);
			if (group != null)
				acc.addReadAccess(group);
		}
		// -- group-based Edit rights
		gs = f.getGroupedit();
		for (int i = 0; i < gs.length; i++) {
			group = udb.findGroup(gs[i]);
			if (group != null)
				acc.addEditAccess(group);
		}
		// -- group-based Delete rights
		gs = f.getGroupdelete();
		for (int i = 0; i < gs.length; i++) {
			group = udb.findGroup(gs[i]);
			if (group != null)
				acc.addDeleteAccess(group);
		}
		// -- group-based Maintenance rights
		gs = f.getGroupmaintenance();
		for (int i = 0; i < gs.length; i++) {
			group = udb.findGroup(gs[i]);
			if (group != null)
				acc.addMaintenanceAccess(group);
		}
		// -- user-based Read rights
		gs = f.getUserread();
		// Users are resolved separately from groups, so one name may be granted a right both as a
		// group and as a user.
		for (int i = 0; i < gs.length; i++) {
			user = udb.findUser(gs[i]);
			if (user != null)
				acc.addReadAccess(user);
		}
		// -- user-based Edit rights
		gs = f.getUseredit();
		for (int i = 0; i < gs.length; i++) {
			user = udb.findUser(gs[i]);
			if (user != null)
				acc.addEditAccess(user);
		}
		// -- user-based Delete rights
		gs = f.getUserdelete();
		for (int i = 0; i < gs.length; i++) {
			user = udb.findUser(gs[i]);
			if (user != null)
				acc.addDeleteAccess(user);
		}
		// -- user-based Maintenance rights
		gs = f.getUsermaintenance();
		for (int i = 0; i < gs.length; i++) {
			user = udb.findUser(gs[i]);
			if (user != null)
				acc.addMaintenanceAccess(user);
		}

		// write changes to repository
		if (b instanceof ISerializable)
		    ((ISerializable) b).write();

		// execute ignores this forward and chooses the item or folder view itself.
		return (mapping.findForward("workspace"));
	}

	/**
	 * If user has edit access to object, it's access rights are presented as
	 * user- or group-based access rights.
	 * <p>
	 * Browser redirects to JSP with the necessary elements (ActionForwards).
	 * The user has to enter changes and must either save or cancel this form then.
	 */
	public ActionForward editAccessRights(UserContextBean userBean,
					      ServerBean serverBean,
					      BaseAccessControlBean baseBean,
					      ActionMapping mapping,
					      ActionForm form,
					      HttpServletRequest req,
					      HttpServletResponse res) throws Exception {
		IBaseAccessControl b = baseBean.getItem();
		boolean isWS = b instanceof IWorkspace;
		IAccessControl acc = b.getAccessControl();
		IUserDatabase udb = b.getServer().getUserdatabase();

		// only members of the system group can change system elements' access rights
		IUser user = userBean.getUser();
		Vector v;

		IGroup group = udb.findGroup("sqssystem");

		// This system-group check runs only when the form is opened. The save path in execute does
		// not call this method.
		if (b.getAccessControl().isSystemElement() && !user.isInGroup(group)) {
			throw new AccessControlException();
		}

		v = new Vector();
		// Only IUser principals are listed, and other principals from the iterator are dropped.
		// The form setters sort the names.
		for (Iterator i = udb.users(); i.hasNext();) {
			IPrincipal p = (IPrincipal) i
					.next();
			if (p instanceof IUser)
				v.add(p.getName());
		}
		String[] users = (String[]) v.toArray(new String[0]);
		v = new Vector();
		for (Iterator i = udb.groups(); i.hasNext();) {
			IPrincipal p = (IPrincipal) i
					.next();
			if (p instanceof IGroup)
				v.add(p.getName());

		}
		String[] groups = (String[]) v.toArray(new String[0]);

		Vector ruVec = new Vector();
		Vector rgVec = new Vector();
		// Any principal that is not an IUser lands in the group list here. The full group list
		// above instead requires IGroup.
		for (Iterator i = acc.readAccess(); i.hasNext();) {
			IPrincipal p = (IPrincipal) i
					.next();
			if (p instanceof IUser)
				ruVec.add(p.getName());
			else
				rgVec.add(p.getName());
		}
		Vector euVec = new Vector();
		Vector egVec = new Vector();
		for (Iterator i = acc.editAccess(); i.hasNext();) {
			IPrincipal p = (IPrincipal) i
					.next();
			if (p instanceof IUser)
				euVec.add(p.getName());
			else
				egVec.add(p.getName());
		}
		Vector duVec = new Vector();
		Vector dgVec = new Vector();
		for (Iterator i = acc.deleteAccess(); i.hasNext();) {
			IPrincipal p = (IPrincipal) i
					.next();
			if (p instanceof IUser)
				duVec.add(p.getName());
			else
				dgVec.add(p.getName());
		}
		Vector muVec = new Vector();
		Vector mgVec = new Vector();
		for (Iterator i = acc.maintenanceAccess(); i.hasNext();) {
			IPrincipal p = (IPrincipal) i
					.next();
			if (p instanceof IUser)
				muVec.add(p.getName());
			else
				mgVec.add(p.getName());
		}

		String[] groupread = (String[]) rgVec.toArray(new String[0]);
		String[] userread = (String[]) ruVec.toArray(new String[0]);
		String[] groupedit = (String[]) egVec.toArray(new String[0]);
		String[] useredit = (String[]) euVec.toArray(new String[0]);
		String[] groupdelete = (String[]) dgVec.toArray(new String[0]);
		String[] userdelete = (String[]) duVec.toArray(new String[0]);
		String[] groupmaintenance = (String[]) mgVec.toArray(new String[0]);
		String[] usermaintenance = (String[]) muVec.toArray(new String[0]);

		AccessRightsForm f = (AccessRightsForm) form;
		// Maintenance rights are editable only when the target is the workspace itself. For items
		// and folders the form shows them disabled.
		f.setMaintenancedisabled(!isWS);
		f.setGroups(groups);
		f.setUsers(users);
		f.setGroupread(groupread);
		f.setUserread(userread);
		f.setGroupdelete(groupdelete);
		f.setUserdelete(userdelete);
		f.setGroupedit(groupedit);
		f.setUseredit(useredit);
		f.setGroupmaintenance(groupmaintenance);
		f.setUsermaintenance(usermaintenance);

		// trigger forward to jsp
		return (mapping.findForward("editsuccess"));
	}

	/**
	 * This is where the processing takes place.
	 * 
	 * @param mapping The ActionMapping used to select this instance
	 * @param form The optional ActionForm bean for this request (if any)
	 * @param req The HTTP request we are processing
	 * @param res The HTTP response we are creating
	 * 
	 * @exception Exception If the application business logic throws an exception
	 */
	public ActionForward execute(ActionMapping mapping,
				     ActionForm form,
				     HttpServletRequest req,
				     HttpServletResponse res) throws Exception {
		try {
			// Only the presence of save matters, not its value. Cancellation is tested first, so a
			// cancelled request never saves even if save is also sent.
			boolean save = req.getParameter("save") != null;
			UserContextBean userBean = BeanLocator.getUserContextBean(req);
			String oid = req.getParameter("objectoid");
			ServerBean serverBean = (ServerBean) req.getSession(false)
					.getServletContext().getAttribute("server");
			IWorkspace w = userBean.getWorkspace();
			IItem item = null;
			// get the base access control object
			IBaseAccessControl b = null;
			// If the oid is not found, the workspace itself becomes the target. An unknown oid
			// therefore edits the workspace's rights.
			try {
				b = w.findObject(oid);
			} catch (NotFoundException e1) {
				// default to workspace
				b = w;
			}

			// user needs edit and read access to object to change it's access rights
			if (!b.hasEditAccess(userBean.getUser())
					|| !b.hasReadAccess(userBean.getUser())) {
				// Thrown before any bean is exposed and turned into the accessdenied forward by
				// the catch below.
				throw new AccessControlException();
			}

			// create baseac bean
			BaseAccessControlBean baseBean = new BaseAccessControlBean();
			baseBean.setUsercontext(userBean.getUserContext());
			baseBean.setItem(b);
			// expose base baseac bean
			req.setAttribute("base", baseBean);
			// test cancellation
			if (isCancelled(req)) {
				// stop editing, forward to item or folder view
				if (b instanceof IItem) {
					ItemBean bean = new ItemBean();
					bean.setUsercontext(userBean.getUserContext());
					bean.setItem((IItem) b);
					BeanLocator.setItemBean(req, bean);
					return (mapping.findForward("item"));
				} else {
					// Anything that is not an IItem is cast to IContainer, including the workspace
					// fallback.
					ContainerBean bean = new ContainerBean();
					bean.setUsercontext(userBean.getUserContext());
					bean.setContainer((IContainer) b);
					BeanLocator.setContainerBean(req, bean);
					return (mapping.findForward("folder"));
				}

			} else if (save) {
				// save changes
				saveAccessRights(userBean, serverBean, baseBean, mapping, form, req,
						res);
				// forward to item or folder view
				if (b instanceof IItem) {
					ItemBean bean = new ItemBean();
					bean.setUsercontext(userBean.getUserContext());
					bean.setItem((IItem) b);
					BeanLocator.setItemBean(req, bean);
					return (mapping.findForward("item"));
				} else {
					ContainerBean bean = new ContainerBean();
					bean.setUsercontext(userBean.getUserContext());
					bean.setContainer((IContainer) b);
					BeanLocator.setContainerBean(req, bean);
					return (mapping.findForward("folder"));
				}
			} else {
				// if nothing was clicked, show ac page with initialized baseac bean
				return editAccessRights(userBean, serverBean, baseBean, mapping, form,
						req, res);
			}
		} catch (AccessControlException e) {
			Logger.getLogger("de.cynotia.webline.client").severe(e.getLocalizedMessage());
			return (mapping.findForward("accessdenied"));
		} catch (NotFoundException e) {
			Logger.getLogger("de.cynotia.webline.client").severe(e.getLocalizedMessage());
			return (mapping.findForward("notfounderror"));
		} catch (de.cynotia.webline.repository.NotFoundException e) {
			// This NotFoundException is caught ahead of RepositoryException, so it maps to
			// notfounderror rather than repositoryerror.
			Logger.getLogger("de.cynotia.webline.client").severe(e.getLocalizedMessage());
			return (mapping.findForward("notfounderror"));
		} catch (RepositoryException e) {
			Logger.getLogger("de.cynotia.webline.client").severe(e.getLocalizedMessage());
			return (mapping.findForward("repositoryerror"));
		} catch (ConcurrentModificationException e) {
			Logger.getLogger("de.cynotia.webline.client").severe(e.getLocalizedMessage());
			return (mapping.findForward("concurrencyerror"));
		} catch (Throwable t) {
			// Catching Throwable means every failure, Errors included, ends in a forward with only
			// the message logged.
			Logger.getLogger("de.cynotia.webline.client").severe(t.getLocalizedMessage());
			return (mapping.findForward("unhandlederror"));
		}
	}
}
