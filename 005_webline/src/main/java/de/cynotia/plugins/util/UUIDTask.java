package de.cynotia.plugins.util;

import java.util.UUID;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * Writes a new random UUID into the property (overwriting it); function uuid() of tpa's
 * expression language.
 */
public class UUIDTask extends Task {

	private String property = null;

	public void setProperty(String property) {
		this.property = property;
	}

	public void execute() throws BuildException {
		// Fails before setting anything. Each run draws a new random value, so repeated calls
		// differ.
		if (property == null) {
			throw new BuildException("Missing attribute 'property'!", getLocation());
		}
		getProject().setProperty(property, UUID.randomUUID().toString());
	}
}
