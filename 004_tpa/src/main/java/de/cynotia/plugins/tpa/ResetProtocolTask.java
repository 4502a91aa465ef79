package de.cynotia.plugins.tpa;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;

public class ResetProtocolTask extends Task {
    	public void execute() throws BuildException
	{
	    log("Warning: Resetting protocol!", Project.MSG_WARN);
	    // Clears only the summary and the counter; entries already in the protocol DOM stay.
	    ProtocolHelper.getInstance(getProject()).reset();
	}
}
