/*
 * Declares a field holding the fully qualified class name of ContainerBean.
 */
package de.cynotia.webline.client.taglib;

import de.cynotia.webline.client.beans.ContainerBean;

public class ContainerInfoTEI extends BeanTEI {

	String className = ContainerBean.class.getName();


}
