package de.cynotia.plugins.tpa;

import org.apache.tools.ant.Task;

/**
 * Placeholder task; currently does nothing.
 */
public class UpdateTumTask extends Task
{

}
