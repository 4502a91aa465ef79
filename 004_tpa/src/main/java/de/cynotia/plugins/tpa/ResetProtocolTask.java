package de.cynotia.plugins.tpa;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;

public class ResetProtocolTask extends Task {
    	public void execute() throws BuildException
	{
	    log("Warning: Resetting protocol!", Project.MSG_WARN);
	    // Clears only the summary; entries already in the protocol DOM and their count stay.
	    ProtocolHelper.getInstance(getProject()).reset();
	}
}
