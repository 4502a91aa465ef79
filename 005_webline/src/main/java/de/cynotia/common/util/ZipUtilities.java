package de.cynotia.common.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import de.cynotia.webline.IWorkspace;
import de.cynotia.webline.repository.XMLRepository;

/**
 * Writes zip archives: the backup of a workspace, and a list of entries.
 */
public class ZipUtilities {

	/**
	 * Writes the backup archive of a workspace in the layout that XMLRepository.restoreWorkspace
	 * reads. Entry paths are relative to the parent of the repository directory:
	 * "repository/project.xml" holds the workspace's project element of the context file, then
	 * every file of its project, reports, share and configuration directories follows (their paths
	 * hold the workspace OID). Each file's path is also written to fileList.
	 */
	public static void zipWs(XMLRepository repository, IWorkspace workspace, File zipFile, PrintWriter fileList) throws IOException {
		// base is canonical to match the canonical roots below. Otherwise relativize could produce
		// paths with "..".
		Path base = repository.getBasedir().getParentFile().getCanonicalFile().toPath();
		// The file name is the server context followed by the S_XMLFILE string.
		File contextFile = new File(repository.getBasedir(), workspace.getServer().getContext() + repository.getB().getString("S_XMLFILE"));
		Document project;
		try {
			// Any failure here becomes an IOException before the archive is opened, so no zip file
			// is created.
			Document context = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(contextFile);
			project = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			NodeList projects = context.getElementsByTagName("project");
			for (int i = 0; i < projects.getLength(); i++) {
				Element e = (Element) projects.item(i);
				// With no match the document stays empty. A second match cannot become a second
				// root; its DOMException is rethrown as IOException.
				if (e.getAttribute("oid").equals(workspace.getOID()))
					project.appendChild(project.importNode(e, true));
			}
		} catch (Exception e) {
			throw new IOException(e.getLocalizedMessage(), e);
		}

		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipFile));
		try {
			// project.xml comes first, ahead of the file trees.
			zip.putNextEntry(new ZipEntry("repository/project.xml"));
			// Encoded in UTF-8 to agree with the encoding that xmlToString declares.
			zip.write(XMLUtilities.xmlToString(project).getBytes("UTF-8"));
			zip.closeEntry();
			File[] roots = { workspace.getWorkspaceRoot(), workspace.getReportsRoot(), workspace.getSharedRoot(), workspace.getConfigRoot() };
			for (File root : roots) {
				// Missing roots are skipped. Each root is canonicalised to match base.
				if (root.isDirectory())
					zipTree(zip, base, root.getCanonicalFile(), fileList);
			}
		} finally {
			// Closing finishes the archive. After a failure the incomplete file remains.
			zip.close();
		}
	}

	private static void zipTree(ZipOutputStream zip, Path base, File dir, PrintWriter fileList) throws IOException {
		File[] files = dir.listFiles();
		// An unreadable directory is skipped without notice. Empty directories get no entry.
		if (files == null)
			return;
		for (File f : files) {
			if (f.isDirectory()) {
				zipTree(zip, base, f, fileList);
			} else {
				// Example: base "/data" and file "/data/repository/ws/a.txt" give
				// "repository/ws/a.txt".
				String name = base.relativize(f.toPath()).toString().replace(File.separatorChar, '/');
				zip.putNextEntry(new ZipEntry(name));
				Files.copy(f.toPath(), zip);
				zip.closeEntry();
				// fileList may be null, in which case no list is written.
				if (fileList != null)
					fileList.println(name);
			}
		}
	}

	/**
	 * Writes the entries to a new zip archive at zipPath; a directory becomes an entry of its
	 * own, without its content.
	 */
	public static void zip(Iterator<Entry> entries, String zipPath) throws IOException {
		// Entries are written in iterator order. A duplicate name makes putNextEntry throw
		// ZipException.
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipPath));
		try {
			while (entries.hasNext()) {
				Entry entry = entries.next();
				zip.putNextEntry(new ZipEntry(entry.name));
				// A directory entry stays empty; Entry gives its name the trailing '/'.
				if (!entry.file.isDirectory())
					Files.copy(entry.file.toPath(), zip);
				zip.closeEntry();
			}
		} finally {
			zip.close();
		}
	}
}
