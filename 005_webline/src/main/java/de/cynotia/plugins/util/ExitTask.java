package de.cynotia.plugins.util;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * Ant task "exit": ends the running build. The AntRunner runs it when an execution is
 * terminated; the build then fails with this message.
 */
public class ExitTask extends Task {

	public void execute() throws BuildException {
		// Always throws. The location ties the failure to the exit element in the build file.
		throw new BuildException("Execution Terminated", getLocation());
	}
}
