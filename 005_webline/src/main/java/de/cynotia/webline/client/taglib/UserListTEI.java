/*
 * Supplies IUser's fully qualified class name as className for this BeanTEI subclass.
 */
package de.cynotia.webline.client.taglib;

import de.cynotia.webline.userdb.IUser;

public class UserListTEI extends BeanTEI {

	String className = IUser.class.getName();

}
