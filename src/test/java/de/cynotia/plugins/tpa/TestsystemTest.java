/*
 * Exports the test system, together with a temporary archive, into a zip file. It then spoils a
 * library file and deletes the archived result, imports the zip, and checks that both are back.
 * The tpa.archive setting points at the temporary archive only for the duration of the test.
 */
package de.cynotia.plugins.tpa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import de.cynotia.plugins.testcenter.TestCenter;
import de.cynotia.webline.IFolder;
import de.cynotia.webline.IItem;
import de.cynotia.webline.UserContext;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.zip.ZipFile;

import org.apache.tools.ant.Project;
import org.junit.Test;

/**
 * Export of the test system of a workspace set up by the tpa assistant, with its archive, into a
 * zip file (ExportTestsystemTask) and its import over the workspace (ImportTestsystemTask through
 * TpaExportImport), which restores the documents and the archive.
 */
public class TestsystemTest {

	static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	static int count(IFolder folder) throws Exception {
		int n = 0;
		// Counts the items by stepping the iterator without using them.
		for (Iterator<IItem> it = folder.items(); it.hasNext(); it.next()) {
			n++;
		}
		return n;
	}

	@Test
	public void exportAndImportRestoreDocumentsAndArchive() throws Exception {
		UserContext uc = TestCenter.jobs();
		TPAPlugin tpa = (TPAPlugin) uc.getPlugin("tpa").getPluginClass();
		// The action word library folder is found through the oid in tpa's settings, and its first
		// item is the library under test.
		IFolder libraries = uc.getWorkspace().findFolder(tpa.getProperty("tpa.folder.actionwordlibraries.oid"));
		IItem library = libraries.items().next();
		// Counted before the export so the end can show that the import restores items rather than
		// adding copies.
		int count = count(libraries);
		File libraryFile = new File(library.getServerSharedDir(), library.getName() + ".xml");
		File archive = new File(Files.createTempDirectory("store-archive").toFile(), "archive");
		File result = new File(archive, "run1/result.txt");
		result.getParentFile().mkdirs();
		// A known archive file whose content the import must bring back.
		Files.write(result.toPath(), "passed".getBytes());
		String previousArchive = tpa.getProperty("tpa.archive");
		tpa.setProperty("tpa.archive", archive.getPath());
		try {
			File out = Files.createTempDirectory("export").toFile();
			// The export target stores the zip path in the property zip, and the import target
			// reads it as ${zip}, so export must run first on the same project.
			Project p = TpaProject.create(uc, library, "<target name='export'><exporttestsystem dir='" + out + "' property='zip'/></target>"
					+ "<target name='import'><importtestsystem zipfile='${zip}'/></target>");
			p.executeTarget("export");

			try (ZipFile zip = new ZipFile(p.getProperty("zip"))) {
				// Documents are expected under Testsystem/Action-Word-Bibliotheken and the archive
				// under archive inside the zip.
				assertNotNull(zip.getEntry("Testsystem/Action-Word-Bibliotheken/" + library.getName() + ".xml"));
				assertNotNull(zip.getEntry("archive/run1/result.txt"));
			}
			// The library file is overwritten without its content, so the later check for
			// "actionword" passes only if the import restored it.
			Files.write(libraryFile.toPath(), "<project/>".getBytes());
			result.delete();
			p.executeTarget("import");

			assertTrue(read(libraryFile).contains("actionword"));
			assertEquals("passed", read(result));
			assertEquals(count, count(libraries));
		} finally {
			// The former archive setting is restored even when an assertion fails.
			tpa.setProperty("tpa.archive", previousArchive);
		}
	}
}
