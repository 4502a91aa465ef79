package de.cynotia.webline.userdb.tomcat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import de.cynotia.webline.WebTestBase;
import de.cynotia.webline.userdb.IUser;
import de.cynotia.webline.userdb.IUserDatabase;
import de.cynotia.webline.userdb.UserdatabaseFactory;

/**
 * Users and groups of the Tomcat user database (the shipped tomcat-users.xml, linked as wlUserDatabase)
 * administered through the web application's AdminUserAction; logins go through the context's realm over
 * the same database.
 */
public class TomcatUserAdministrationTest extends WebTestBase {

	static int login(String user, String password) throws Exception {
		return new Client(user, password).get("/ppm/selectWorkspaceAction.do?select=true").status;
	}

	static String post(Client c, String form) throws Exception {
		Response r = c.post("/ppm/adminUserAction.do", form);
		assertEquals(r.body, 200, r.status);
		return r.body;
	}

	@Test
	public void renameRegroupAndDeleteUsersAndGroups() throws Exception {
		Client admin = new Client("admin", "admin");
		assertEquals(200, admin.get("/ppm/selectWorkspaceAction.do?select=true").status);
		assertEquals(302, admin.post("/ppm/selectWorkspaceAction.do", "open=true&wsoid=" + WS_OID).status);
		String list = admin.get("/ppm/adminUserAction.do?open=true").body;
		assertTrue(list, list.contains("<td>ppm</td>") && list.contains("<td>sqssystem</td>"));
		IUserDatabase db = UserdatabaseFactory.getUserDatabase();

		post(admin, "mode=newuser&oldname=&username=alice&description=Alice&password=pw&passwordrepetition=pw&groups=webline");
		post(admin, "mode=edituser&oldname=alice&username=bob&description=Bob&password=secret&passwordrepetition=secret"
				+ "&groups=webline&groups=sqssystem");
		assertNull(db.findUser("alice"));
		IUser bob = db.findUser("bob");
		assertEquals("Bob", bob.getDescription());
		assertTrue(bob.isInGroup(db.findGroup("sqssystem")) && bob.isInGroup(db.findGroup("webline")));
		assertEquals(401, login("alice", "pw"));
		assertEquals(200, login("bob", "secret"));

		post(admin, "mode=newgroup&oldname=&groupname=auditors&description=Auditors");
		assertEquals("Auditors", db.findGroup("auditors").getDescription());
		post(admin, "mode=editgroup&oldname=auditors&groupname=reviewers&description=Reviewers");
		assertNull(db.findGroup("auditors"));
		assertNotNull(db.findGroup("reviewers"));
		post(admin, "mode=group&delete=Delete&groupname=reviewers");
		assertNull(db.findGroup("reviewers"));

		post(admin, "mode=user&delete=Delete&username=bob");
		assertNull(db.findUser("bob"));
		assertEquals(401, login("bob", "secret"));

		// the default groups stay
		assertTrue(post(admin, "mode=group&delete=Delete&groupname=webline").contains("Standardgruppen"));
		assertTrue(post(admin, "mode=group&edit=Edit&groupname=Administratoren").contains("Standardgruppen"));
		assertNotNull(db.findGroup("webline"));
		assertNotNull(db.findGroup("Administratoren"));
	}
}
