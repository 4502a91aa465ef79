package de.cynotia.webline.client;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * Form of the document type administration; specification holds the generator XML.
 */
public class AdminDoctypeForm extends ActionForm {

	private static final long serialVersionUID = 1L;

	String mode;
	String name;
	String type;
	String[] groups;
	String specification;
	String doctypeoid;
	/**
	 * reset leaves this array as it was.
	 */
	String[] allgroups;

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String[] getGroups() {
		return groups;
	}

	public void setGroups(String[] groups) {
		this.groups = groups;
	}

	public String getSpecification() {
		return specification;
	}

	public void setSpecification(String specification) {
		this.specification = specification;
	}

	public String getDoctypeoid() {
		return doctypeoid;
	}

	public void setDoctypeoid(String doctypeoid) {
		this.doctypeoid = doctypeoid;
	}

	public String[] getAllgroups() {
		return allgroups;
	}

	public void setAllgroups(String[] allgroups) {
		this.allgroups = allgroups;
	}

	/**
	 * Clears the group boxes before each request fills the form, so that boxes left unticked on the document type page are saved unticked.
	 */
	public void reset(ActionMapping mapping, HttpServletRequest request) {
		// An empty array, not null. A post with every box unticked then gives no groups, and code
		// reading groups after reset needs no null check.
		groups = new String[0];
	}
}
