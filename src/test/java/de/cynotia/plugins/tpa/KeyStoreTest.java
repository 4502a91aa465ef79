/*
 * Adds keys that name the user "loaded" to the current user's key store, copies the user's stored
 * .keys file, then adds "current" keys so that the live store differs from the copy. Loading the
 * copy must give a dump with "loaded" and a store that already returns "loaded". The load is
 * repeated for a newly created user, after the current user's store has been set back to
 * "current".
 */
package de.cynotia.plugins.tpa;

import static org.junit.Assert.assertTrue;

import de.cynotia.webline.IKeyStore;
import de.cynotia.webline.TestServer;
import de.cynotia.webline.UserContext;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.tools.ant.Project;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.w3c.dom.Document;

/**
 * Loading a user's key store file (LoadKeyStoreTask): the file replaces the user's key store,
 * which is reloaded at once, and a key can be dumped into a property.
 */
public class KeyStoreTest {

	@ClassRule
	public static final ExternalResource TPA = TpaProject.active();

	/**
	 * Builds a new document with one account element carrying the user name; it is stored as the
	 * key data under the dte key name.
	 */
	static Document keys(String user) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		((org.w3c.dom.Element) doc.appendChild(doc.createElement("account"))).setAttribute("user", user);
		return doc;
	}

	@Test
	public void loadReplacesAndDumpsKeys() throws Exception {
		UserContext uc = TestServer.context();
		IKeyStore ks = uc.getKeyStore();
		ks.addKeys("de.cynotia.classic.dte", keys("loaded"));
		File stored = new File(uc.getServer().getConfigDirectory(), uc.getUser().getName() + ".keys");
		File file = File.createTempFile("keystore", ".keys");
		// The copy is taken after the "loaded" keys were added, so the test expects addKeys to
		// have written the user's .keys file in the config directory already.
		Files.copy(stored.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		ks.addKeys("de.cynotia.classic.dte", keys("current"));

		Project p = TpaProject.create("<target name='t'><loadkeystore keystorefile='" + file.getAbsolutePath()
				+ "' dumpkey='de.cynotia.classic.dte' dumpproperty='dump'/></target>");
		p.executeTarget("t");

		assertTrue(p.getProperty("dump"), p.getProperty("dump").contains("user=\"loaded\""));
		// A new context must already see "loaded", showing that the store was reloaded and not
		// only dumped from the file.
		Document now = (Document) TestServer.context().getKeyStore().getKeys("de.cynotia.classic.dte");
		assertTrue("loaded".equals(now.getDocumentElement().getAttribute("user")));

		// for another user: that user's key store just installed is dumped
		uc.getServer().getUserdatabase().createUser("ppm", "ppm", "ppm");
		// The current user's store is set back to "current", so a dump that shows "loaded" can
		// only come from ppm's store installed from the file.
		TestServer.context().getKeyStore().addKeys("de.cynotia.classic.dte", keys("current"));
		p = TpaProject.create("<target name='t'><loadkeystore user='ppm' keystorefile='" + file.getAbsolutePath()
				+ "' dumpkey='de.cynotia.classic.dte' dumpproperty='dump'/></target>");
		p.executeTarget("t");
		assertTrue(p.getProperty("dump"), p.getProperty("dump").contains("user=\"loaded\""));
	}
}
