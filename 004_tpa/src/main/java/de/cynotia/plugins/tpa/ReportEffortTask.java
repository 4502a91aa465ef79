package de.cynotia.plugins.tpa;

import org.apache.tools.ant.Task;

/**
 * Enables reporting of the execution effort by setting the
 * __REPORTEXECUTIONEFFORT__ property.
 * 
 */
public class ReportEffortTask extends Task
{
	public void execute()
	{
		// Only sets the flag; the reporting itself reads this property.
		getProject().setProperty("__REPORTEXECUTIONEFFORT__","true");
	}

}
