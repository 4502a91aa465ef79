/*
 * Declares a field holding the fully qualified class name of DocumentTypeBean.
 */
package de.cynotia.webline.client.taglib;

public class DocumentTypeListTEI extends BeanTEI {
			
	public DocumentTypeListTEI() {
		super();
	}

	public String className = de.cynotia.webline.client.beans.DocumentTypeBean.class.getName();
}
