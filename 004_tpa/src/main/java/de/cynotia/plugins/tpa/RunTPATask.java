/*
 * Ant task whose attributes hold an environment path, a project name, and procedure, process group
 * and process names, each defaulting to an empty string, plus a keepjob flag that defaults to
 * false.
 */
package de.cynotia.plugins.tpa;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

// Task noch nicht realisiert!!!
public class RunTPATask extends Task {

	
	String environment = "";  //TestPortalfile Path
	String project = ""; //String
	String procedure = ""; //String - Name
	String processgroup = ""; //String - Name
	String process = ""; // String - Name
	
	boolean keepjob=false;
	
	public void execute() throws BuildException {

	}

	public String getEnvironment() {
		return environment;
	}

	public void setEnvironment(String environment) {
		this.environment = environment;
	}

	public boolean isKeepjob() {
		return keepjob;
	}

	public void setKeepjob(boolean keepjob) {
		this.keepjob = keepjob;
	}

	public String getProcedure() {
		return procedure;
	}

	public void setProcedure(String procedure) {
		this.procedure = procedure;
	}

	public String getProcess() {
		return process;
	}

	public void setProcess(String process) {
		this.process = process;
	}

	public String getProcessgroup() {
		return processgroup;
	}

	public void setProcessgroup(String processgroup) {
		this.processgroup = processgroup;
	}

	/**
	 * This overloads rather than overrides ProjectComponent.setProject(Project), so setting the
	 * project name leaves the task's owning Ant project unchanged.
	 */
	public void setProject(String project) {
		this.project = project;
	}
	
}
