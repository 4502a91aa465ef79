package de.cynotia.webline.client.taglib;

import de.cynotia.webline.ExecutionEvent;

/**
 * Custom-Tag which exposes the {@link ExecutionEvent}
 * 
 */
public class BuildEventListTEI extends BeanTEI{
	/**
	 * Holds the fully qualified name of ExecutionEvent.
	 */
	String className = ExecutionEvent.class.getName();
}
