/*
 * Implements an Ant task that fetches the ProtocolHelper stored under its class name as a project
 * reference and finalizes it with the project and the current time. It fails when either one is
 * missing.
 */
package de.cynotia.plugins.tpa;

import java.util.Date;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;


public class FinalizeProtocol extends Task {

	public void execute() throws BuildException
	{
		Project p = getProject();
		if (p==null) {
			throw new BuildException("FinalizeProtocol: No project.");
		}
		ProtocolHelper prot = (ProtocolHelper) getProject().getReference("de.cynotia.plugins.tpa.ProtocolHelper");
		if (prot==null) {
			throw new BuildException("FinalizeProtocol: No ProtocolHelper to finalize.");
		}

		prot.finalizeProtocol(p, new Date());
	}


}
