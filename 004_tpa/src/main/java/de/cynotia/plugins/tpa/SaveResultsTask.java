/*
 * Ant task with only a constructor; it inherits Task's behavior unchanged.
 */
package de.cynotia.plugins.tpa;

import org.apache.tools.ant.Task;

public class SaveResultsTask extends Task {
	
	public SaveResultsTask() {
		
	}

}
