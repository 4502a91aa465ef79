package de.cynotia.plugins.file;

import de.cynotia.plugins.tpa.build.FunctionTask;

import java.io.File;

import org.apache.tools.ant.BuildException;

/**
 * Function basename(file [, suffix]) of the expression language: the file's name without its
 * directory and without the suffix. Unlike Ant's basename it overwrites the property.
 */
public class BasenameTask extends FunctionTask {

	private File file = null;
	private String suffix = null;

	public void setFile(File file) {
		this.file = file;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	protected String compute() {
		if (file == null) {
			throw new BuildException("file attribute required", getLocation());
		}
		String name = file.getName();
		// The suffix is cut only when it ends the name and is not empty: "a.txt" with ".txt" gives
		// "a", with "txt" gives "a.".
		if (suffix != null && !suffix.isEmpty() && name.endsWith(suffix)) {
			name = name.substring(0, name.length() - suffix.length());
		}
		return name;
	}
}
