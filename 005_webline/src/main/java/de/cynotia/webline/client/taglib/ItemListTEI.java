/*
 * Extends BeanTEI and keeps the ItemBean class name in its className field.
 */
package de.cynotia.webline.client.taglib;

import de.cynotia.webline.client.beans.ItemBean;

public class ItemListTEI extends BeanTEI {

	String className = ItemBean.class.getName();
}
