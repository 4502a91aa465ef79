/*
 * Struts action that lists, creates, edits, renames and deletes users and groups in the user
 * database it gets from the server bean. execute reads the request's open/new/edit/delete
 * parameters and its mode value, then hands off to exactly one handler or to goBack. Handlers read
 * and write the AdminUsersForm through PropertyUtils. When input is bad they add an ActionErrors
 * entry and return to a dialog forward. When a change succeeds they call db.save() and rebuild the
 * listing through executeListUsersAndGroups. The "open" call stores the Referer in the session;
 * goBack later consumes it and redirects there only if isOwnServerUrl accepts it.
 */
package de.cynotia.webline.client;

import de.cynotia.webline.client.beans.BeanLocator;
import de.cynotia.webline.userdb.IGroup;
import de.cynotia.webline.userdb.IPrincipal;
import de.cynotia.webline.userdb.IUser;
import de.cynotia.webline.userdb.IUserDatabase;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * Tries to do certain manipulations on the Users and groups managed by the
 * Webline UserDatabase.
 * This action can create/edit/delete users and groups. Calling it with the
 * <i>open</i> parameter will list the current users and groups, which is referred
 * to as the <i>opened</i> state of the action. Creation, editing, renaming,
 * deletion or any of these calls have to be performed while in the <i>opened</i>
 * state.
 */
public class AdminUserAction extends Action {

	/**
	 * New group must have valid name and must not exist in user database before. If
	 * conditions are met, group will be created.
	 */
	public ActionForward executeCreateGroup(IUserDatabase db, ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// Form properties are read reflectively by name; a null groupname fails at length() below,
		// and that exception reaches execute's catch, which forwards to "unhandlederror".
		String groupname = (String) PropertyUtils.getSimpleProperty(form, "groupname");
		String description = (String) PropertyUtils.getSimpleProperty(form, "description");
		// check input
		if (groupname.length() < 1) {
			ActionErrors errors = new ActionErrors();
			errors.add("name", new ActionMessage("admin.users.user.invalidgroupname"));
			addErrors(request, errors);
			// The group list is refilled before returning so the dialog can render its lists again
			// together with the error.
			fillGroups(db, form);
			return mapping.findForward("newgroup");
		}
		// Uniqueness depends on findGroup returning null for an unknown name; only one error is
		// reported per request because each check returns at once.
		if (db.findGroup(groupname) != null) {
			ActionErrors errors = new ActionErrors();
			errors.add("name", new ActionMessage("admin.users.group.exists"));
			addErrors(request, errors);
			fillGroups(db, form);
			return mapping.findForward("newgroup");
		}
		// everything ok
		db.createGroup(groupname, description);
		// Saving before the listing is rebuilt means the new group is already part of db.groups()
		// when the page is filled.
		db.save();
		return executeListUsersAndGroups(mapping, form, request, response, db);
	}

	/**
	 * Rename works by looking the group up under the submitted "oldname" and overwriting its name
	 * and description in place; only the empty-name check is applied here.
	 */
	public ActionForward executeUpdateGroup(IUserDatabase db, ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String oldname = (String) PropertyUtils.getSimpleProperty(form, "oldname");
		String groupname = (String) PropertyUtils.getSimpleProperty(form, "groupname");
		String description = (String) PropertyUtils.getSimpleProperty(form, "description");
		// check input
		if (groupname.length() < 1) {
			ActionErrors errors = new ActionErrors();
			errors.add("name", new ActionMessage("admin.users.user.invalidgroupname"));
			addErrors(request, errors);
			fillGroups(db, form);
			// Create and edit share the "newgroup" page; the posted mode value decides whether the
			// next submit lands in executeCreateGroup or here.
			return mapping.findForward("newgroup");
		}
		// everything ok
		// get the original group, change its values
		IGroup group = db.findGroup(oldname);
		group.setName(groupname);
		group.setDescription(description);
		db.save();
		return executeListUsersAndGroups(mapping, form, request, response, db);
	}

	public ActionForward executeDeleteGroup(IUserDatabase db, ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// The group name comes from the list selection on the opened page.
		String groupname = ((AdminUsersForm) form).getGroupname();
		if (groupname != null && groupname.length() != 0) {
			// Both built-in group names are compared ignoring case, so "WEBLINE" is also rejected.
			if (groupname.equalsIgnoreCase("Administratoren") || groupname.equalsIgnoreCase("webline")) {
				ActionErrors errors = new ActionErrors();
				errors.add("name", new ActionMessage("admin.users.group.cannotdeletedefaults"));
				addErrors(request, errors);
				fillGroups(db, form);
				return mapping.findForward("continue");
			}
			IGroup group = db.findGroup(groupname);
			// A name that no longer exists is skipped without an error; save and the listing still
			// run.
			if (group != null)
				db.removeGroup(group);
			db.save();
			return executeListUsersAndGroups(mapping, form, request, response, db);
		} else {
			ActionErrors errors = new ActionErrors();
			errors.add("name", new ActionMessage("admin.users.group.nogroupselected"));
			addErrors(request, errors);
			// With nothing selected it returns to the list page with an error, without calling
			// fillGroups.
			return mapping.findForward("open");
		}

	}

	/**
	 * A new group is created by a springboard to the new group dialog.
	 */
	public ActionForward executeNewGroup(IUserDatabase db, ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// Fields are cleared so values left from an earlier edit don't prefill the new-group
		// dialog; mode "newgroup" routes the next submit to executeCreateGroup.
		PropertyUtils.setSimpleProperty(form, "mode", "newgroup");
		PropertyUtils.setSimpleProperty(form, "groupname", "");
		PropertyUtils.setSimpleProperty(form, "description", "");
		PropertyUtils.setSimpleProperty(form, "password", "");
		PropertyUtils.setSimpleProperty(form, "passwordrepetition", "");
		return mapping.findForward("newgroup");
	}

	/**
	 * Selected group can be edited using a springboard to the edit dialog.
	 */
	public ActionForward executeEditGroup(IUserDatabase db, ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String groupname = ((AdminUsersForm) form).getGroupname();
		if (groupname != null && groupname.length() != 0) {
			// The same protected names as in executeDeleteGroup cannot be opened for editing.
			if (groupname.equalsIgnoreCase("Administratoren") || groupname.equalsIgnoreCase("webline")) {
				ActionErrors errors = new ActionErrors();
				errors.add("name", new ActionMessage("admin.users.group.cannoteditdefaults"));
				addErrors(request, errors);
				fillGroups(db, form);
				return mapping.findForward("continue");
			}
			IGroup group = db.findGroup(groupname);
			if (group == null) {
				ActionErrors errors = new ActionErrors();
				errors.add("name", new ActionMessage("admin.users.groupnotfound"));
				addErrors(request, errors);
				return mapping.findForward("continue");
			}
			// Mode "editgroup" routes the next submit to executeUpdateGroup, and "oldname" keeps
			// the current name so a rename can still find the group.
			PropertyUtils.setSimpleProperty(form, "mode", "editgroup");
			PropertyUtils.setSimpleProperty(form, "oldname", group.getName());
			PropertyUtils.setSimpleProperty(form, "username", group.getName());
			PropertyUtils.setSimpleProperty(form, "description", group.getDescription());
			return mapping.findForward("newgroup");
		} else {
			ActionErrors errors = new ActionErrors();
			errors.add("name", new ActionMessage("admin.users.group.nogroupselected"));
			addErrors(request, errors);
			return mapping.findForward("open");
		}

	}

	/**
	 * New user must have valid name and must not exist in user database before. If
	 * conditions are met, user will be created.
	 */
	public ActionForward executeCreateUser(IUserDatabase db, ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// "groups" holds the group names checked in the dialog and is iterated after validation.
		String groups[] = (String[]) PropertyUtils.getSimpleProperty(form, "groups");
		String username = (String) PropertyUtils.getSimpleProperty(form, "username");
		String description = (String) PropertyUtils.getSimpleProperty(form, "description");
		String password = (String) PropertyUtils.getSimpleProperty(form, "password");
		// check input
		if (password.equals((String) PropertyUtils.getSimpleProperty(form, "passwordrepetition")) == false) {
			ActionErrors errors = new ActionErrors();
			errors.add("name", new ActionMessage("admin.users.user.invalidpassword"));
			addErrors(request, errors);
			fillGroups(db, form);
			return mapping.findForward("newuser");
		}
		if (username.length() < 1) {
			ActionErrors errors = new ActionErrors();
			errors.add("name", new ActionMessage("admin.users.user.invalidusername"));
			addErrors(request, errors);
			fillGroups(db, form);
			return mapping.findForward("newuser");
		}
		// An existing user with the same name keeps the dialog open instead of creating a second
		// entry.
		if (db.findUser(username) != null) {
			ActionErrors errors = new ActionErrors();
			errors.add("name", new ActionMessage("admin.users.user.exists"));
			addErrors(request, errors);
			fillGroups(db, form);
			return mapping.findForward("newuser");
		}
		// everything ok
		IUser user = db.createUser(username, password, description);
		// add the current groups
		for (int a = 0; a < groups.length; a++) {
			// Selected names with no matching group are skipped, so a group deleted meanwhile does
			// not abort the creation.
			IGroup group = db.findGroup(groups[a]);
			if (group != null)
				user.addGroup(group);
		}
		// Save comes after the memberships are added so the stored user already has its groups.
		db.save();
		return executeListUsersAndGroups(mapping, form, request, response, db);
	}

	public ActionForward executeDeleteUser(IUserDatabase db, ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String username = ((AdminUsersForm) form).getUsername();
		if (username != null && username.length() != 0) {
			// Only the exact spelling "Administrator" is protected here, since equals is
			// case-sensitive, unlike the group checks that ignore case.
			if (username.equals("Administrator")) {
				ActionErrors errors = new ActionErrors();
				errors.add("name", new ActionMessage("admin.users.user.cannotdeletedefaults"));
				addErrors(request, errors);
				fillGroups(db, form);
				return mapping.findForward("continue");
			}
			IUser user = db.findUser(username);
			// A missing user is skipped and the list is shown again as after a real deletion.
			if (user != null)
				db.removeUser(user);
			db.save();
			return executeListUsersAndGroups(mapping, form, request, response, db);
		} else {
			ActionErrors errors = new ActionErrors();
			errors.add("name", new ActionMessage("admin.users.user.nouserselected"));
			addErrors(request, errors);
			return mapping.findForward("open");
		}
	}

	/**
	 * Applies the edit dialog to the user found under "oldname", so the name can change together
	 * with description, password and memberships.
	 */
	public ActionForward executeUpdateUser(IUserDatabase db, ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String groups[] = (String[]) PropertyUtils.getSimpleProperty(form, "groups");
		String oldname = (String) PropertyUtils.getSimpleProperty(form, "oldname");
		String username = (String) PropertyUtils.getSimpleProperty(form, "username");
		String description = (String) PropertyUtils.getSimpleProperty(form, "description");
		String password = (String) PropertyUtils.getSimpleProperty(form, "password");
		// check input
		if (password.equals((String) PropertyUtils.getSimpleProperty(form, "passwordrepetition")) == false) {
			ActionErrors errors = new ActionErrors();
			errors.add("name", new ActionMessage("admin.users.user.invalidpassword"));
			addErrors(request, errors);
			fillGroups(db, form);
			return mapping.findForward("newuser");
		}
		if (username.length() < 1) {
			ActionErrors errors = new ActionErrors();
			errors.add("name", new ActionMessage("admin.users.user.invalidusername"));
			addErrors(request, errors);
			fillGroups(db, form);
			return mapping.findForward("newuser");
		}
		// everything ok
		// get the original user, change its values
		IUser user = db.findUser(oldname);
		// When no user has the old name, one is created from the submitted values, and the steps
		// below are then applied to it as well.
		if (user == null) {
			user = db.createUser(username, password, description);
		}
		// Existing memberships are removed first so that afterwards the user belongs exactly to
		// the groups checked in the dialog.
		Iterator it = user.groups();
		while (it.hasNext()) {
			IGroup group = (IGroup) it.next();
			user.removeGroup(group);
		}
		// Renaming relies on the user object found above; the new name is not checked against
		// other users here.
		user.setName(username);
		user.setDescription(description);
		// an empty password keeps the current one
		if (password.length() > 0)
			user.setPassword(password);
		// add the current groups
		for (int a = 0; a < groups.length; a++) {
			// As in creation, unknown group names are skipped silently.
			IGroup group = db.findGroup(groups[a]);
			if (group != null)
				user.addGroup(group);
		}
		db.save();
		return executeListUsersAndGroups(mapping, form, request, response, db);
	}

	/**
	 * A new user is created by a springboard to the new user dialog.
	 */
	public ActionForward executeNewUser(IUserDatabase db, ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// The group list must be filled first so the dialog can offer every group; an empty
		// "groups" array means no box is pre-checked.
		fillGroups(db, form);
		PropertyUtils.setSimpleProperty(form, "mode", "newuser");
		PropertyUtils.setSimpleProperty(form, "groups", new String[0]);
		PropertyUtils.setSimpleProperty(form, "username", "");
		PropertyUtils.setSimpleProperty(form, "description", "");
		PropertyUtils.setSimpleProperty(form, "password", "");
		PropertyUtils.setSimpleProperty(form, "passwordrepetition", "");
		return mapping.findForward("newuser");
	}

	/**
	 * Selected user can be edited using a springboard to the edit dialog.
	 */
	public ActionForward executeEditUser(IUserDatabase db, ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// fillGroups runs before the selection check, so even the error paths have the group list
		// filled.
		fillGroups(db, form);
		String username = ((AdminUsersForm) form).getUsername();
		if (username != null && username.length() != 0) {
			IUser user = db.findUser(username);
			if (user == null) {
				ActionErrors errors = new ActionErrors();
				errors.add("name", new ActionMessage("admin.users.usernotfound"));
				addErrors(request, errors);
				return mapping.findForward("continue");
			}
			// Membership is turned into an array of names so it matches the values in allgroups,
			// which the page uses as checkbox values.
			Iterator groups = user.groups();
			Vector vg = new Vector();
			while (groups.hasNext()) {
				IGroup group = (IGroup) groups.next();
				vg.add(group.getName());
			}
			PropertyUtils.setSimpleProperty(form, "groups", (String[]) vg.toArray(new String[0]));
			PropertyUtils.setSimpleProperty(form, "mode", "edituser");
			PropertyUtils.setSimpleProperty(form, "oldname", user.getName());
			PropertyUtils.setSimpleProperty(form, "username", user.getName());
			PropertyUtils.setSimpleProperty(form, "description", user.getDescription());
			// Password fields are blanked; with executeUpdateUser's rule, submitting them empty
			// keeps the stored password.
			PropertyUtils.setSimpleProperty(form, "password", "");
			PropertyUtils.setSimpleProperty(form, "passwordrepetition", "");
			return mapping.findForward("newuser");
		} else {
			ActionErrors errors = new ActionErrors();
			errors.add("name", new ActionMessage("admin.users.user.nouserselected"));
			addErrors(request, errors);
			return mapping.findForward("open");
		}
	}

	/**
	 * Rebuilds the opened state: both sorted name arrays on the form, plus the users and groups
	 * iterators as request attributes for the page.
	 */
	private ActionForward executeListUsersAndGroups(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response, IUserDatabase db) throws Exception {
		fillGroups(db, form);
		fillUsers(db, form);
		// init lists
		AdminUsersForm auf = (AdminUsersForm) form;
		// With no selection yet, the first name of the sorted array is preselected; for example,
		// users "Administrator" and "bob" give "Administrator". An empty array makes the index
		// access throw, which execute catches.
		if (auf.getUsername() == null)
			auf.setUsername(auf.getAllusers()[0]);
		if (auf.getGroupname() == null)
			auf.setGroupname(auf.getAllgroups()[0]);

		// The iterators come straight from the database, so the page reads the saved state after
		// any change made in this request.
		request.setAttribute("users", db.users());
		request.setAttribute("groups", db.groups());

		return mapping.findForward("open");
	}

	/**
	 * Picks one handler from the flags below; branch order matters because cancellation and "open"
	 * are tested before the new/edit/delete buttons, and the mode values (dialog submits) are
	 * tested last.
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		try {
			// The user database is fetched for each request from the server bean and passed to
			// every handler.
			IUserDatabase db = BeanLocator.getServerBean(request).getServer().getUserdatabase();
			// collect call values
			boolean open = (request.getParameter("open") != null);
			// Each flag compares the single "mode" parameter, so at most one of these six can be
			// true.
			boolean user = "user".equals(request.getParameter("mode"));
			boolean group = "group".equals(request.getParameter("mode"));
			boolean edituser = "edituser".equals(request.getParameter("mode"));
			boolean editgroup = "editgroup".equals(request.getParameter("mode"));
			boolean newuser = "newuser".equals(request.getParameter("mode"));
			boolean newgroup = "newgroup".equals(request.getParameter("mode"));
			// These three are true when a button with that name was submitted, whatever its value.
			boolean nw = (request.getParameter("new") != null);
			boolean ed = (request.getParameter("edit") != null);
			boolean dl = (request.getParameter("delete") != null);

			// cancelled?
			if (isCancelled(request) && (edituser || editgroup || newuser || newgroup)) {
				// return to the list of users & groups
				return executeListUsersAndGroups(mapping, form, request, response, db);
			} else if (isCancelled(request) && !user && !group && !newuser && !newgroup) {
				// return to the referrer
				return goBack(mapping, request, response);
			} else if (open) {
				// store referer
				request.getSession(false).setAttribute("useractionreferer", request.getHeader("Referer"));
				// show the list of groups and users
				return executeListUsersAndGroups(mapping, form, request, response, db);
			} else if (nw && user) {
				// create a new user
				return executeNewUser(db, mapping, form, request, response);
			} else if (nw && group) {
				// create a new group
				return executeNewGroup(db, mapping, form, request, response);
			} else if (dl && user) {
				// delete user
				return executeDeleteUser(db, mapping, form, request, response);
			} else if (dl && group) {
				// delete group
				return executeDeleteGroup(db, mapping, form, request, response);
			} else if (ed && user) {
				// edit user
				return executeEditUser(db, mapping, form, request, response);
			} else if (ed && group) {
				// edit group
				return executeEditGroup(db, mapping, form, request, response);
			} else if (newuser) {
				// create user in db
				return executeCreateUser(db, mapping, form, request, response);
			} else if (edituser) {
				// update user in db
				return executeUpdateUser(db, mapping, form, request, response);
			} else if (newgroup) {
				// create group in db
				return executeCreateGroup(db, mapping, form, request, response);
			} else if (editgroup) {
				// update group in db
				return executeUpdateGroup(db, mapping, form, request, response);
			}
			// Reached when no flag combination matches, for example "new" without a mode; it
			// behaves like a cancel from the list page.
			return goBack(mapping, request, response);
		} catch (Throwable e) {
			// Every Throwable is caught, and only its localized message is logged, not the stack
			// trace.
			Logger.getLogger("de.cynotia.webline.client").severe(e.getLocalizedMessage());
			return mapping.findForward("unhandlederror");
		}
	}

	/**
	 * Redirects to the stored referer if there is one pointing to this server, otherwise forwards to the workspace.
	 */
	private ActionForward goBack(ActionMapping mapping, HttpServletRequest request, HttpServletResponse response)
			throws IOException {
		// The referer was stored by the "open" branch; it is removed before use so a later goBack
		// falls back to "workspace".
		String ref = (String) request.getSession(false).getAttribute("useractionreferer");
		if (ref != null) {
			request.getSession(false).removeAttribute("useractionreferer");
			if (isOwnServerUrl(ref, request)) {
				// Returning null tells Struts the response is already complete through the
				// redirect.
				response.sendRedirect(ref);
				return null;
			}
		}
		return mapping.findForward("workspace");
	}

	/**
	 * Accepts a path-only reference that starts with a single "/" (for example "/webline/x"), or
	 * an absolute http/https URL whose host equals the request's server name ignoring case; the
	 * port is not compared. "//elsewhere/x" parses with host "elsewhere" and no scheme, so it is
	 * rejected, and a URI with some other scheme and no host is rejected too.
	 */
	private static boolean isOwnServerUrl(String ref, HttpServletRequest request) {
		try {
			URI uri = new URI(ref);
			String host = uri.getHost();
			String scheme = uri.getScheme();
			if (host == null)
				return scheme == null && uri.getRawAuthority() == null && ref.startsWith("/") && !ref.startsWith("//");
			return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
					&& host.equalsIgnoreCase(request.getServerName());
		} catch (URISyntaxException e) {
			// A Referer that cannot be parsed is treated as foreign, so goBack forwards to
			// "workspace".
			return false;
		}
	}

	/**
	 * Collects the name of each principal returned by db.groups() and stores them on the form as a
	 * sorted array; Arrays.sort uses String order, so uppercase names sort before lowercase ones.
	 */
	public void fillGroups(IUserDatabase db, ActionForm form) throws Exception {
		Vector v = new Vector();
		Iterator it = db.groups();
		while (it.hasNext()) {
			IPrincipal group = (IPrincipal) it.next();
			if (group instanceof IUser)
				v.add(group.getName());
			else
				v.add(group.getName());
		}
		String[] all = (String[]) v.toArray(new String[0]);
		Arrays.sort(all);
		((AdminUsersForm) form).setAllgroups(all);
	}

	/**
	 * Same as fillGroups but over db.users(), filling the form's allusers array that
	 * executeListUsersAndGroups uses for its default selection.
	 */
	public void fillUsers(IUserDatabase db, ActionForm form) throws Exception {
		Vector v = new Vector();
		Iterator it = db.users();
		while (it.hasNext()) {
			IPrincipal group = (IPrincipal) it.next();
			if (group instanceof IUser)
				v.add(group.getName());
			else
				v.add(group.getName());
		}
		String[] all = (String[]) v.toArray(new String[0]);
		Arrays.sort(all);
		((AdminUsersForm) form).setAllusers(all);
	}

}
