/*
 * Extends BeanTEI and keeps the IPluginAssistant class name in its className field.
 */
package de.cynotia.webline.client.taglib;

import de.cynotia.webline.IPluginAssistant;

public class PluginAssistantListTEI extends BeanTEI {

	String className = IPluginAssistant.class.getName();
}
