package de.cynotia.webline.client;

import org.apache.struts.action.ActionForm;

/**
 * Form holding the filter text of the navigation tree.
 */
public class FilterForm extends ActionForm {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until posted, and stored as sent with no trimming.
	 */
	String filter;

	public String getFilter() {
		return filter;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}
}
