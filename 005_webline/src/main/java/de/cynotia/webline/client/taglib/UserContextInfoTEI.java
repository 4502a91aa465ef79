/*
 * Supplies UserContextBean's fully qualified class name as className for this BeanTEI subclass.
 */
package de.cynotia.webline.client.taglib;

import de.cynotia.webline.client.beans.UserContextBean;

public class UserContextInfoTEI extends BeanTEI {

	String className = UserContextBean.class.getName();

}
