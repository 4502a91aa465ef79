/*
 * Declares a field holding the fully qualified name of the IGroup interface.
 */
package de.cynotia.webline.client.taglib;

public class GroupListTEI extends BeanTEI {

	public GroupListTEI() {
		super();
	}

	String className = de.cynotia.webline.userdb.IGroup.class.getName();
}
