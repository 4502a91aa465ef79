package de.cynotia.webline.userdb.bit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import de.cynotia.bitinterface.AKTEUR_INFO;
import de.cynotia.bitinterface.BASE_INFO;
import de.cynotia.bitinterface.USER_INFO;
import de.cynotia.bitinterface.USER_INFOHolder;
import de.cynotia.bitinterface.server.TestManagementServer;
import de.cynotia.webline.userdb.IGroup;
import de.cynotia.webline.userdb.IUser;

/**
 * The user database of the test-management server (loader mode, as the web application builds it
 * from its context parameters) against the server stand-in.
 */
public class BitUserDatabaseTest {

	static UserDatabase db;

	@BeforeClass
	public static void open() {
		new UserDatabase("domain", "domains", "ppm", "TESTCENTER", "ppm", "", "7", false);
		db = UserDatabase.GetMe();
		assertTrue("the user database must be built in loader mode", db.isFromSCLoader());
	}

	@Test
	public void loginChecksPasswordAndUser() {
		assertTrue(db.checkLogin("tester", "tester"));
		assertFalse(db.checkLogin("tester", "wrong"));
		assertFalse(db.checkLogin("nobody", "tester"));
	}

	@Test
	public void defaultGroupsAndMembershipComeFromTheServer() {
		IUser tester = db.findUser("tester");
		assertNotNull(tester);
		assertTrue(tester.isInGroup(db.findGroup("Tester")));
		assertTrue(tester.isInGroup(db.findGroup("webline")));
		assertFalse(tester.isInGroup(db.findGroup("Administratoren")));
		assertFalse(tester.isInGroup(null));
		assertNotNull("default group created on first use", db.findGroup("sqssystem"));
	}

	@Test
	public void changeOnTheServerReachesTheDatabaseByNotification() throws Exception {
		assertNull(db.findUser("newcomer"));
		USER_INFO info = new USER_INFO(new AKTEUR_INFO(new BASE_INFO(null, new char[48], "newcomer", null, "New colleague", "", null, null)),
				"New Colleague", "", "", "pw".chars().toArray());
		TestManagementServer.get().logon("another client").get_IAdministration().CreateUser(new USER_INFOHolder(info), 0);
		IUser user = null;
		for (int i = 0; i < 100 && user == null; i++) {
			Thread.sleep(50);
			user = db.findUser("newcomer");
		}
		assertNotNull("the notification made the database synchronize", user);
		assertEquals("New colleague", user.getDescription());
		assertTrue(db.checkLogin("newcomer", "pw"));
	}

	@Test
	public void groupMembershipIsWrittenToTheServer() {
		IUser admin = db.findUser("Administrator");
		IGroup tester = db.findGroup("Tester");
		admin.addGroup(tester);
		assertTrue(admin.isInGroup(tester));
		admin.removeGroup(tester);
		assertFalse(admin.isInGroup(tester));
	}
}
