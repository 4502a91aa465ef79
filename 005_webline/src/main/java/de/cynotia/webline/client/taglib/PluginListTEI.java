/*
 * Extends BeanTEI and keeps the IPlugin class name in its className field.
 */
package de.cynotia.webline.client.taglib;

import de.cynotia.webline.IPlugin;

public class PluginListTEI extends BeanTEI {

	String className = IPlugin.class.getName();
}
