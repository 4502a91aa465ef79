/*
 * Struts form bean that carries the selector tree state between requests. SelectorTreeAction fills
 * it by property name through PropertyUtils, so each getter and setter name must match the string
 * used there. The area switches hold "true" or other text, currentnode holds a node OID,
 * selectedvalue holds the chosen node's value, and selectorarea holds a localized title.
 */
package de.cynotia.webline.client.components;

import org.apache.struts.action.ActionForm;

public class SelectorTreeForm extends ActionForm {

	public static final long serialVersionUID = 1L;

	/**
	 * The fields have package access; code outside the package reaches them only through the bean
	 * accessors below.
	 */
	String fs;
	
	String reports;
	
	String project;
	
	String plugins;
	
	String currentnode;
	
	String selectedvalue;

	String selectorarea;
	
	String templates;
	
	String filter;

	public String getCurrentnode() {
		return currentnode;
	}

	public void setCurrentnode(String currentnode) {
		this.currentnode = currentnode;
	}

	public String getFs() {
		return fs;
	}

	public void setFs(String fs) {
		this.fs = fs;
	}

	public String getPlugins() {
		return plugins;
	}

	public void setPlugins(String plugins) {
		this.plugins = plugins;
	}

	public String getProject() {
		return project;
	}

	public void setProject(String project) {
		this.project = project;
	}

	public String getReports() {
		return reports;
	}

	public void setReports(String reports) {
		this.reports = reports;
	}

	public String getSelectedvalue() {
		return selectedvalue;
	}

	public void setSelectedvalue(String selectedvalue) {
		this.selectedvalue = selectedvalue;
	}

	public String getSelectorarea() {
		return selectorarea;
	}

	public void setSelectorarea(String selectorarea) {
		this.selectorarea = selectorarea;
	}

	public String getTemplates() {
		return templates;
	}

	public void setTemplates(String templates) {
		this.templates = templates;
	}

	public String getFilter() {
		return filter;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}

}
