package de.cynotia.plugins.file;

import de.cynotia.plugins.tpa.build.FunctionTask;

import java.io.File;

import org.apache.tools.ant.BuildException;

/**
 * Function dirname(file) of the expression language: the absolute path of the file's directory.
 * Unlike Ant's dirname it overwrites the property.
 */
public class DirnameTask extends FunctionTask {

	private File file = null;

	public void setFile(File file) {
		this.file = file;
	}

	protected String compute() {
		if (file == null) {
			throw new BuildException("file attribute required", getLocation());
		}
		File parent = file.getAbsoluteFile().getParentFile();
		// A root has no parent, so its own path is returned; relative files resolve against the
		// working directory.
		return parent == null ? file.getAbsolutePath() : parent.getPath();
	}
}
