/*
 * Supplies ScheduledItemBean's fully qualified class name as className for this BeanTEI subclass.
 */
package de.cynotia.webline.client.taglib;

import de.cynotia.webline.client.beans.ScheduledItemBean;

public class ScheduledItemListTEI extends BeanTEI {

	String className = ScheduledItemBean.class.getName();

}
