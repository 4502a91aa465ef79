/*
 * Supplies RestoreStatusBean's fully qualified class name as className for this BeanTEI subclass.
 */
package de.cynotia.webline.client.taglib;

import de.cynotia.webline.client.beans.RestoreStatusBean;

public class RestoreStatusTEI extends BeanTEI {

	String className = RestoreStatusBean.class.getName();

}
