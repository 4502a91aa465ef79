/*
 * Tests the user administration steps of AdminUserAction on the user database of BIT mode, which
 * the test builds through UserdatabaseFactory from context parameters given by a ServletContext
 * proxy. All tests share static state: the database set once in open, one action, a mapping with
 * four forwards and a request proxy whose attributes live in a map, where the action leaves its
 * error messages. error takes the last error out of that map, so each check sees only the error of
 * the step before it. Changes made on the server reach the database later, so await polls until a
 * user or group appears or disappears. The first test deletes what it creates, leaving the
 * database as the other tests expect.
 */
package de.cynotia.webline.userdb.bit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import org.apache.struts.Globals;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.junit.BeforeClass;
import org.junit.Test;

import de.cynotia.bitinterface.AKTEUR_INFO;
import de.cynotia.bitinterface.BASE_INFO;
import de.cynotia.bitinterface.USER_INFO;
import de.cynotia.bitinterface.USER_INFOHolder;
import de.cynotia.bitinterface.server.TestManagementServer;
import de.cynotia.webline.client.AdminUserAction;
import de.cynotia.webline.client.AdminUsersForm;
import de.cynotia.webline.userdb.IUser;
import de.cynotia.webline.userdb.IUserDatabase;
import de.cynotia.webline.userdb.UserdatabaseFactory;

/**
 * Users and groups administered through the steps of AdminUserAction on the user database of the
 * test-management server stand-in, which UserdatabaseFactory builds from the context parameters of the
 * BIT mode (META-INF/context.xml), as the web application does at its start.
 */
public class BitUserAdministrationTest {

	/**
	 * Set by open before any test runs and shared by all of them.
	 */
	static IUserDatabase db;
	static final AdminUserAction action = new AdminUserAction();
	static final ActionMapping mapping = new ActionMapping();
	/**
	 * Backing store of the request proxy; it outlives single tests, which is why error removes
	 * what it reads.
	 */
	static final Map<String, Object> attributes = new HashMap<String, Object>();
	/**
	 * Only getAttribute and setAttribute do anything; every other request method answers null.
	 */
	static final HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(
			BitUserAdministrationTest.class.getClassLoader(), new Class<?>[] { HttpServletRequest.class },
			(proxy, method, args) -> {
				if (method.getName().equals("getAttribute")) return attributes.get(args[0]);
				if (method.getName().equals("setAttribute")) attributes.put((String) args[0], args[1]);
				return null;
			});

	@BeforeClass
	public static void open() {
		Map<String, String> parameters = new HashMap<String, String>();
		// The parameters of BIT mode; getInitParameter with any other name answers null.
		parameters.put("context", "TESTCENTER");
		parameters.put("domainName", "TESTCENTER");
		parameters.put("domainsdir", "domains");
		parameters.put("corba", "ppm");
		parameters.put("user", "ppm");
		parameters.put("password", "");
		parameters.put("version", "7777");
		UserdatabaseFactory.initUserDatabase((ServletContext) Proxy.newProxyInstance(
				BitUserAdministrationTest.class.getClassLoader(), new Class<?>[] { ServletContext.class },
				(proxy, method, args) -> method.getName().equals("getInitParameter") ? parameters.get(args[0]) : null));
		db = UserdatabaseFactory.getUserDatabase();
		// The cast throws ClassCastException unless the factory built this package's UserDatabase.
		assertTrue(((UserDatabase) db).isFromSCLoader());
		for (String forward : new String[] { "open", "continue", "newuser", "newgroup" }) {
			// Each name maps to /admin/<name>.jsp, for example newuser to /admin/newuser.jsp; the
			// tests compare only the name of the forward an action returns.
			mapping.addForwardConfig(new ActionForward(forward, "/admin/" + forward + ".jsp", false));
		}
	}

	/**
	 * The description is the user name, or the group name when no user name is given; the password
	 * is repeated so that the repetition always matches, and with no groups given the form gets an
	 * empty array.
	 */
	static AdminUsersForm form(String username, String groupname, String password, String... groups) {
		AdminUsersForm form = new AdminUsersForm();
		form.setUsername(username);
		form.setGroupname(groupname);
		form.setDescription(username == null ? groupname : username);
		form.setPassword(password);
		form.setPasswordrepetition(password);
		form.setGroups(groups);
		return form;
	}

	/** Waits for the notification of the server to reach the user database. */
	static <T> T await(Supplier<T> lookup, boolean present) throws InterruptedException {
		T value = lookup.get();
		// Tries up to 100 times, 50 ms apart, for about 5 s in all, stopping once the presence of
		// the value matches present; for present false it loops while the lookup is non-null. The
		// last value is returned either way, so the caller's assertion decides.
		for (int i = 0; i < 100 && (value != null) != present; i++) {
			Thread.sleep(50);
			value = lookup.get();
		}
		return value;
	}

	/** The message key of the error the action added, or null. */
	static String error() {
		ActionMessages errors = (ActionMessages) attributes.remove(Globals.ERROR_KEY);
		// Only the key of the first message is returned; removing the entry makes the next call
		// answer null unless the action adds a new error.
		return errors == null ? null : ((ActionMessage) errors.get().next()).getKey();
	}

	@Test
	public void createRenameAndDeleteUsersAndGroups() throws Exception {
		AdminUsersForm form = form(null, "Auditors", null);
		assertEquals("open", action.executeCreateGroup(db, mapping, form, request, null).getName());
		assertTrue(Arrays.asList(form.getAllgroups()).contains("Auditors"));

		form = form("alice", null, "pw", "Auditors");
		assertEquals("open", action.executeCreateUser(db, mapping, form, request, null).getName());
		assertTrue(((UserDatabase) db).checkLogin("alice", "pw"));
		// Creating the same user a second time returns the newuser forward together with the
		// user.exists error.
		assertEquals("newuser", action.executeCreateUser(db, mapping, form, request, null).getName());
		assertEquals("admin.users.user.exists", error());

		// rename, new password, other groups
		form = form("bob", null, "secret", "Tester");
		// The old name picks the user to rename; the form's other fields give the new name,
		// password and groups.
		form.setOldname("alice");
		assertEquals("open", action.executeUpdateUser(db, mapping, form, request, null).getName());
		// The renamed user reaches the database only later, so the lookup for bob and the lookup
		// for alice's absence both wait.
		IUser bob = await(() -> db.findUser("bob"), true);
		assertNotNull(bob);
		assertNull(await(() -> db.findUser("alice"), false));
		assertTrue(bob.isInGroup(db.findGroup("Tester")));
		// The update replaces the groups: the user leaves Auditors, which was not listed again.
		assertFalse(bob.isInGroup(db.findGroup("Auditors")));
		assertTrue(((UserDatabase) db).checkLogin("bob", "secret"));

		form = form(null, "Reviewers", null);
		form.setOldname("Auditors");
		assertEquals("open", action.executeUpdateGroup(db, mapping, form, request, null).getName());
		assertNotNull(await(() -> db.findGroup("Reviewers"), true));

		assertEquals("open", action.executeDeleteUser(db, mapping, form("bob", null, null), request, null).getName());
		// The login check fails at once after the delete, while the deleted group is awaited
		// below.
		assertFalse(((UserDatabase) db).checkLogin("bob", "secret"));
		assertEquals("open", action.executeDeleteGroup(db, mapping, form(null, "Reviewers", null), request, null).getName());
		assertNull(await(() -> db.findGroup("Reviewers"), false));
	}

	@Test
	public void defaultsStayProtected() throws Exception {
		// Deleting the default user or group, or editing the default group, is refused with the
		// continue forward and its own message key, and the objects stay in place.
		assertEquals("continue", action.executeDeleteUser(db, mapping, form("Administrator", null, null), request, null).getName());
		assertEquals("admin.users.user.cannotdeletedefaults", error());
		assertEquals("continue", action.executeDeleteGroup(db, mapping, form(null, "webline", null), request, null).getName());
		assertEquals("admin.users.group.cannotdeletedefaults", error());
		assertEquals("continue", action.executeEditGroup(db, mapping, form(null, "Administratoren", null), request, null).getName());
		assertEquals("admin.users.group.cannoteditdefaults", error());
		assertNotNull(db.findUser("Administrator"));
		assertNotNull(db.findGroup("webline"));
		assertNotNull(db.findGroup("Administratoren"));
		// created at the start where the server lacks them
		assertNotNull(db.findGroup("sqssystem"));
		assertNotNull(db.findGroup("Dokumentadministratoren"));
	}

	@Test
	public void changeOnTheServerReachesTheDatabaseByNotification() throws Exception {
		// The user must be absent before it is created directly on the server below.
		assertNull(db.findUser("newcomer"));
		USER_INFO info = new USER_INFO(new AKTEUR_INFO(new BASE_INFO(null, new char[48], "newcomer", null, "New colleague", "", null, null)),
				"New Colleague", "", "", "pw".chars().toArray());
		// Created through another logon rather than through db, so only the server's notification
		// can bring the user into the database, and the lookup must wait for it.
		TestManagementServer.get().logon("another client").get_IAdministration().CreateUser(new USER_INFOHolder(info), 0);
		IUser user = await(() -> db.findUser("newcomer"), true);
		assertNotNull("the notification made the database synchronize", user);
		assertEquals("New colleague", user.getDescription());
		assertTrue(((UserDatabase) db).checkLogin("newcomer", "pw"));
	}
}
