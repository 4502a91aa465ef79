/*
 * Supplies ScheduleBean's fully qualified class name as className for this BeanTEI subclass.
 */
package de.cynotia.webline.client.taglib;

import de.cynotia.webline.client.beans.ScheduleBean;

public class ScheduleListTEI extends BeanTEI {

	String className = ScheduleBean.class.getName();
	
}
