package de.cynotia.common.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.logging.Logger;

/**
 * File and directory helpers.
 */
public class FileUtilities {

	/**
	 * Copies the directory src with everything below it to dst, creating dst where it is missing.
	 * A missing src copies nothing.
	 */
	public static void copyDir(File src, File dst) throws IOException {
		// dst is created first, so a missing src still leaves an empty dst.
		dst.mkdirs();
		if (!src.exists())
			return;
		File[] files = src.listFiles();
		// listFiles returns null for a plain file or an unreadable directory.
		if (files == null)
			throw new IOException("Not a directory: " + src);
		for (File f : files) {
			if (f.isDirectory())
				copyDir(f, new File(dst, f.getName()));
			else
				copyFile(f, new File(dst, f.getName()));
		}
	}

	/**
	 * Copies the file src to dst, replacing an existing dst.
	 */
	public static void copyFile(File src, File dst) throws IOException {
		Files.copy(src.toPath(), dst.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	/**
	 * Deletes a file, or a directory with everything below it.
	 * @return true when nothing is left of it
	 */
	public static boolean xDelete(File file) {
		// listFiles is null for a plain file, which ends the recursion. Failures below are
		// ignored; only file itself decides the result.
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files)
				xDelete(f);
		}
		// A file that was already absent also counts as deleted.
		return file.delete() || !file.exists();
	}

	/**
	 * Reads a text file in the platform's encoding.
	 * @return the content, or null when the file cannot be read
	 */
	public static String readFile(String path) {
		try {
			// No charset is given, so the platform's is used, as in writeFile. Both agree only
			// under the same setting.
			return new String(Files.readAllBytes(new File(path).toPath()));
		} catch (IOException e) {
			Logger.getLogger("de.cynotia.common").warning(e.getLocalizedMessage());
			return null;
		}
	}

	/**
	 * Writes the text to the file in the platform's encoding, replacing its content.
	 */
	public static void writeFile(String path, String content) throws IOException {
		Files.write(new File(path).toPath(), content.getBytes());
	}

	public static byte[] readBinaryFile(File file) throws IOException {
		return Files.readAllBytes(file.toPath());
	}

	/**
	 * Replaces each character that a file name cannot hold (\ / : * ? " < > | and control
	 * characters) with '_'.
	 */
	public static String replaceFileNameCharacters(String name) {
		// Example: "a:b/c?.txt" gives "a_b_c_.txt". Each backslash is written four times: doubled
		// once for Java and once for the regex.
		return name.replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "_");
	}
}
