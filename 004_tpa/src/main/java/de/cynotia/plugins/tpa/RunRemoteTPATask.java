package de.cynotia.plugins.tpa;

import java.io.File;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

// Task noch nicht realisiert!!!
public class RunRemoteTPATask extends Task {
	
	/**
	 * These string attributes default to "" rather than null. The File attributes stay null until
	 * they are set.
	 */
	String environment = "";
	String project = "";
	String procedure = "";
	String processgroup = "";
	String process = "";
	
	boolean keepjob = false;
	
	File archive;
	File classicarchive;
	File job;
	File classicjob;
	
	/**
	 * This task performs no action. Its attributes are only stored.
	 */
	public void execute() throws BuildException {

	}

	/**
	 * @return the Environment plugsString
	 */
	public String getEnvironment() {
		return environment;
	}

	/**
	 * @param environment set the environment Path to Environment file
	 */
	public void setEnvironment(String environment) {
		this.environment = environment;
	}

	/**
	 * @param classicarchive the classicarchive to set
	 */
	public void setClassicarchive(File classicarchive) {
		this.classicarchive = classicarchive;
	}

	/**
	 * @param classicjob the classicjob to set
	 */
	public void setClassicjob(File classicjob) {
		this.classicjob = classicjob;
	}

	/**
	 * @return true if job shall not be removed from workspace
	 */
	public boolean isKeepjob() {
		return keepjob;
	}

	/**
	 * @param keepjob true if you want to keep a job in the workspace
	 */
	public void setKeepjob(boolean keepjob) {
		this.keepjob = keepjob;
	}

	/**
	 * @return the procedure
	 */
	public String getProcedure() {
		return procedure;
	}

	/**
	 * @param procedure sets the procedure file
	 */
	public void setProcedure(String procedure) {
		this.procedure = procedure;
	}

	/**
	 * @return the process
	 */
	public String getProcess() {
		return process;
	}

	/**
	 * @param process sets processName string
	 */
	public void setProcess(String process) {
		this.process = process;
	}

	/**
	 * @return the processgroup
	 */
	public String getProcessgroup() {
		return processgroup;
	}

	/**
	 * @param processgroup sets processgroup String 
	 */
	public void setProcessgroup(String processgroup) {
		this.processgroup = processgroup;
	}

	/**
	 * @param project sets projectName String 
	 */
	public void setProject(String project) {
		// Taking a String, this overloads Task.setProject(Project). Ant maps the build-file
		// attribute "project" to this method, not to the inherited one.
		this.project = project;
	}

	/**
	 * @param archive set file for already exsisting Archive
	 */
	public void setArchive(File archive) {
		this.archive = archive;
	}

	/**
	 * @param job sets the job file
	 */
	public void setJob(File job) {
		this.job = job;
	}
	
	
}
