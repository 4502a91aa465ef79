package de.cynotia.plugins.util;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * Ant task "call": runs a target of the same project, so the properties it sets stay visible to
 * the caller (unlike antcall, which runs it in a new project).
 */
public class CallTask extends Task {

	String target;

	public void setTarget(String target) {
		this.target = target;
	}

	public void execute() throws BuildException {
		// An empty target counts as missing, so the build fails here with a clear message.
		if (target == null || target.length() == 0) {
			throw new BuildException("Attribute target is required", getLocation());
		}
		// Runs the target's dependencies first, all inside this same project.
		getProject().executeTarget(target);
	}
}
