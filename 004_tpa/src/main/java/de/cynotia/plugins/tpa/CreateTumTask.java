/*
 * An Ant task with no members of its own, so running it does only what Task does.
 */
package de.cynotia.plugins.tpa;

import org.apache.tools.ant.Task;

public class CreateTumTask extends Task {

}
