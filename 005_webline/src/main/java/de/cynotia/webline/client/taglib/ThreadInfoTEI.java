/*
 * Supplies AntRunner's fully qualified class name as className for this BeanTEI subclass.
 */
package de.cynotia.webline.client.taglib;

import de.cynotia.webline.ant.AntRunner;

/**
 * MetaInformationen fuer den Thread.
 */
public class ThreadInfoTEI extends BeanTEI {

	String className = AntRunner.class.getName();

}
