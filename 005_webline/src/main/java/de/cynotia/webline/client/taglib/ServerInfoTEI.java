/*
 * Supplies ServerBean's fully qualified class name as className for this BeanTEI subclass.
 */
package de.cynotia.webline.client.taglib;

import de.cynotia.webline.client.beans.ServerBean;

public class ServerInfoTEI extends BeanTEI {

	String className = ServerBean.class.getName();

}
