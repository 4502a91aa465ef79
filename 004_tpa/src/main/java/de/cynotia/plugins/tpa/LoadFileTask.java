package de.cynotia.plugins.tpa;

import de.cynotia.plugins.tpa.build.FunctionTask;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;

import org.apache.tools.ant.BuildException;

/**
 * Function loadfile(file [, encoding]) of the expression language: the content of the file
 * (default encoding: the platform's). Unlike Ant's loadfile it overwrites the property.
 */
public class LoadFileTask extends FunctionTask {

	private File srcFile = null;
	private String encoding = null;

	public void setSrcFile(File srcFile) {
		this.srcFile = srcFile;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	protected String compute() {
		// A null srcFile, a directory or an absent file fails with the task's location.
		if (srcFile == null || !srcFile.isFile()) {
			throw new BuildException("Cannot load file " + srcFile, getLocation());
		}
		try {
			// The whole file is read into memory. Charset.forName throws IllegalArgumentException
			// subclasses for an unknown or malformed name, and the catch below reports them.
			return new String(Files.readAllBytes(srcFile.toPath()), encoding == null ? Charset.defaultCharset() : Charset.forName(encoding));
		} catch (IOException | IllegalArgumentException e) {
			throw new BuildException("Cannot load file " + srcFile + ": " + e.getMessage(), e, getLocation());
		}
	}
}
