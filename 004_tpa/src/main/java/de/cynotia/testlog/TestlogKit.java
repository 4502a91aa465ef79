package de.cynotia.testlog;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Reads and writes test log files.
 */
public class TestlogKit {

	/**
	 * Writes the test log's XML document to the file.
	 */
	public static void serializeEntity(TestExecTask testlog, String path) throws IOException {
		// Creates the file or truncates an existing one. Parent directories must already exist.
		Files.write(Paths.get(path), testlog.getXmlByteSnapshot());
	}
}
