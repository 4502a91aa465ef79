package de.cynotia.plugins.tpa;

import org.apache.tools.ant.Task;

/**
 * Accepts the propertylist attribute but does not use it yet.
 */
public class Protocolproperties extends Task
{
	public void setPropertylist(String list)
	{
		// TODO Change the value for the propertylist. Don't forget that the
		// list is comma separated like (PropA,PropB,...)
	}
}
