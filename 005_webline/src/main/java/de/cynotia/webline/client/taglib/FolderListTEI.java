/*
 * Declares a field holding the fully qualified class name of FolderBean.
 */
package de.cynotia.webline.client.taglib;

public class FolderListTEI extends BeanTEI {

	public FolderListTEI() {
		super();
	}

	String className = de.cynotia.webline.client.beans.FolderBean.class.getName();
}
