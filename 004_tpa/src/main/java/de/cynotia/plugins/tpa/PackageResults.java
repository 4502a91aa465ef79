package de.cynotia.plugins.tpa;

import org.apache.tools.ant.Task;

/**
 * Task that only accepts attributes and does nothing when run.
 */
public class PackageResults extends Task
{
	public void setFilesetref(String ref)
	{	
		// not implemented yet
	}
	
	public void setFormat(String format)
	{
		// TODO Change the value for the format.
	}

	public void setTargetfile(String file)
	{
		// TODO Change the value for the targetfile. Don't forget to handle special characters (:,/,\,...)
	}
}
