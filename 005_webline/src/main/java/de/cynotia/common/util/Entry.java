package de.cynotia.common.util;

import java.io.File;

/**
 * A file to be written to a zip archive, in the given directory of the archive.
 */
public class Entry {

	/** Path of the entry in the archive, with '/' as separator. */
	final String name;

	final File file;

	public Entry(String dirInZip, File file) {
		// Backslashes become '/' for zip names. An empty dirInZip puts the file at the archive
		// root.
		String dir = dirInZip.replace('\\', '/');
		// Example: "a\b" and directory "c" give "a/b/c/". The trailing slash marks a directory
		// entry.
		this.name = (dir.length() == 0 ? "" : dir + "/") + file.getName() + (file.isDirectory() ? "/" : "");
		this.file = file;
	}

	@Override
	public String toString() {
		return "- " + this.name;
	}
}
