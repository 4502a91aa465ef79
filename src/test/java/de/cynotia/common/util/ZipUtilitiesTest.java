package de.cynotia.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The export of a test system (TpaExportImport): items go under the folder path, files of the
 * archive directory under their path from "archive"; the import picks the entries up by those
 * prefixes and skips directory entries.
 */
public class ZipUtilitiesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void exportArchiveHoldsTheEntriesWhereTheImportLooks() throws Exception {
		File lib = tmp.newFile("Bibliothek.xml");
		Files.write(lib.toPath(), "<actionwords/>".getBytes("UTF-8"));
		File sub = new File(tmp.getRoot(), "share/ws/archive/Lauf1");
		sub.mkdirs();
		File log = new File(sub, "step.log");
		Files.write(log.toPath(), "ok".getBytes("UTF-8"));

		// as TpaExportImport.addFolder(IFolder, String) and addFolder(File) build them
		List<Entry> entries = new ArrayList<Entry>();
		entries.add(new Entry("/Testsystem/Aktionsworte".substring(1), lib));
		entries.add(new Entry(new ParsedFile(log.getPath()).getPathOnlyFromBasename("archive"), log));
		entries.add(new Entry(new ParsedFile(sub.getPath()).getPathOnlyFromBasename("archive"), sub));
		assertEquals("- archive/Lauf1/step.log", entries.get(1).toString());

		File zip = new File(tmp.getRoot(), "TPA_export.zip");
		ZipUtilities.zip(entries.iterator(), zip.getPath());

		List<String> names = new ArrayList<String>();
		ZipInputStream zin = new ZipInputStream(new FileInputStream(zip));
		ZipEntry entry;
		while ((entry = zin.getNextEntry()) != null) {
			names.add(entry.getName());
			if (entry.getName().equals("archive/Lauf1/"))
				assertTrue(entry.isDirectory());
			if (entry.getName().equals("archive/Lauf1/step.log"))
				assertEquals("ok", new String(zin.readAllBytes(), "UTF-8"));
		}
		zin.close();
		assertEquals("[Testsystem/Aktionsworte/Bibliothek.xml, archive/Lauf1/step.log, archive/Lauf1/]", names.toString());
	}
}
