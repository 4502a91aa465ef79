package de.cynotia.webline.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import de.cynotia.common.util.FileUtilities;
import de.cynotia.webline.IWorkspace;
import de.cynotia.webline.Server;
import de.cynotia.webline.TestServer;

import java.io.File;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A workspace is backed up into its archive and restored from it as a new workspace, which the
 * report names. The restore
 * writes into ppm.xml, so this runs on its own copy of the test repository under the context
 * "ppm"; the repository of that context is put back afterwards for the web tests.
 */
public class WorkspaceBackupTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void backupRestoresAsNewWorkspace() throws Exception {
		TestServer.get();
		File root = tmp.newFolder("root");
		FileUtilities.copyDir(new File("src/test/resources/webline/repository"), root);
		File repository = new File(root, "repository");
		IRepository before = XMLRepository.contextRepositories.remove("ppm");
		try {
			Server server = new Server("ppm", repository.getPath());
			server.setApplicationRoot(new File("005_webline/src/main/webapp").getAbsoluteFile());
			server.setSharedDirectory(new File(repository, "share"));
			server.setSharedReportsDirectory(new File(repository, "reports"));
			server.setConfigDirectory(new File(root, "conf"));
			IRepository rep = server.getRepository();
			IWorkspace ws = server.getWorkspace(TestServer.admin(), TestServer.WS_OID);

			File zip = rep.backupWorkspace(ws, tmp.newFolder("backup").getPath(), new Vector<String>(), false);
			assertNotNull(zip);
			Vector<String> report = new Vector<String>();
			IWorkspace restored = rep.restoreWorkspace(server, zip, report);

			assertNotEquals(TestServer.WS_OID, restored.getOID());
			assertTrue(restored.getName().startsWith("Test_"));
			assertEquals("Folder", restored.folders().next().getName());
			assertEquals("Quick", restored.findItem(TestServer.QUICK_OID).getName());
			assertTrue(restored.documenttypes().hasNext());
			// the report names the new workspace through the message's {0}
			assertTrue(report.stream().anyMatch(line -> line.endsWith(": " + restored.getName()) && !line.contains("{0}")));
		} finally {
			XMLRepository.contextRepositories.remove("ppm");
			if (before != null)
				XMLRepository.contextRepositories.put("ppm", before);
		}
	}
}
