/*
 * Struts form bean for the item log filters. The three text filters start null and level starts as
 * "INFO", so a form filled from no parameters carries the info level. The setters store values
 * unchecked.
 */
package de.cynotia.webline.client;

import org.apache.struts.action.ActionForm;

/**
 * Filters of the item log view; level is ERROR, WARNING or anything else for info.
 */
public class ItemActionLogForm extends ActionForm {

	private static final long serialVersionUID = 1L;

	String projectfilter;
	String targetfilter;
	String taskfilter;
	String level = "INFO";

	public String getProjectfilter() {
		return projectfilter;
	}

	public void setProjectfilter(String projectfilter) {
		this.projectfilter = projectfilter;
	}

	public String getTargetfilter() {
		return targetfilter;
	}

	public void setTargetfilter(String targetfilter) {
		this.targetfilter = targetfilter;
	}

	public String getTaskfilter() {
		return taskfilter;
	}

	public void setTaskfilter(String taskfilter) {
		this.taskfilter = taskfilter;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}
}
