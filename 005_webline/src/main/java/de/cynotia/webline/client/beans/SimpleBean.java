/*
 * Holds a single name, which reads as "(none)" until setName is called.
 */
package de.cynotia.webline.client.beans;

/**
 * Description: Simple test bean
 */

public class SimpleBean {
	String n = "(none)";

	public SimpleBean() {
	}

	public void setName(String name) {
		n = name;
	}

	public String getName() {
		return n;
	}
}
