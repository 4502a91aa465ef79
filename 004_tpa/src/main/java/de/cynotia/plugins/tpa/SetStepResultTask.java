package de.cynotia.plugins.tpa;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * Sets the status of a step result (for example "3" for a step skipped by a jump): the status is
 * logged and kept in the project property "de.cynotia.tpa.stepresult.&lt;resultoid&gt;".
 */
public class SetStepResultTask extends Task {

	private String status = null;

	/** Oid des Result Objektes **/
	private String resultoid = null;

	public void setStatus(String status) {
		this.status = status;
	}

	public void setResultoid(String resultoid) {
		this.resultoid = resultoid;
	}

	public void execute() throws BuildException {
		if (status == null || resultoid == null) {
			throw new BuildException("Missing attribute 'status' or 'resultoid'!", getLocation());
		}
		log("Step result " + resultoid + ": status " + status);
		getProject().setProperty("de.cynotia.tpa.stepresult." + resultoid, status);
	}
}
