package de.cynotia.plugins.util;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * Ant task "exception": fails the build with the message given as attribute or as nested text.
 */
public class ExceptionTask extends Task {

	/**
	 * Starts empty, so with neither attribute nor text the build fails with an empty message.
	 */
	String message = "";

	public void setMessage(String message) {
		this.message = message;
	}

	public void addText(String text) {
		// Appended, not replaced, with ${...} properties expanded, so several text parts add up.
		message += getProject().replaceProperties(text);
	}

	public void execute() throws BuildException {
		throw new BuildException(message, getLocation());
	}
}
