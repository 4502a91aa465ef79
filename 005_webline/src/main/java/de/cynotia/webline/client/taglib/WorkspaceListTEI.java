/*
 * Supplies WorkspaceBean's fully qualified class name as className for this BeanTEI subclass.
 */
package de.cynotia.webline.client.taglib;

import de.cynotia.webline.client.beans.WorkspaceBean;

public class WorkspaceListTEI extends BeanTEI {

	String className = WorkspaceBean.class.getName();

}
