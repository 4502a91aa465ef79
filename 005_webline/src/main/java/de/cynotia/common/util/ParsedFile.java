package de.cynotia.common.util;

import java.io.File;

/**
 * A file whose name and path are taken apart: name without extension, extension, and the part of
 * the path that begins at a given directory name.
 */
public class ParsedFile extends File {

	private static final long serialVersionUID = 1L;

	public ParsedFile(String path) {
		super(path);
	}

	/**
	 * @return the name without its extension
	 */
	public String getFilename() {
		String name = getName();
		// The last dot splits the name: "a.tar.gz" gives "a.tar" and ".gz", and ".profile" gives
		// "" and ".profile".
		int dot = name.lastIndexOf('.');
		return dot < 0 ? name : name.substring(0, dot);
	}

	/**
	 * @return the extension with its dot, or "" when the name has none
	 */
	public String getExtension() {
		String name = getName();
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot);
	}

	/**
	 * Returns the path from the first directory named basename down to this file, for example
	 * "archive/sub/file.txt" for "/x/archive/sub/file.txt" and "archive"; the whole path when no
	 * directory has that name.
	 */
	public String getPathFromBasename(String basename) {
		return fromBasename(getPath(), basename);
	}

	/**
	 * Like getPathFromBasename, without the file name: "archive/sub" in the example.
	 */
	public String getPathOnlyFromBasename(String basename) {
		return fromBasename(getParent(), basename);
	}

	private static String fromBasename(String path, String basename) {
		// The separator is escaped for the regex, since on Windows it is a backslash. A leading
		// separator yields an empty first name.
		String[] names = path.split("\\" + File.separator);
		for (int i = 0; i < names.length; i++) {
			// Only the first matching directory counts, and the comparison is case-sensitive.
			if (names[i].equals(basename))
				return String.join(File.separator, java.util.Arrays.copyOfRange(names, i, names.length));
		}
		return path;
	}
}
