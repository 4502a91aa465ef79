/*
 * Ant task whose setters for workspace, document, path, property and file accept values and keep
 * none.
 */
package de.cynotia.plugins.tpa;

import org.apache.tools.ant.Task;

public class ScriptTask extends Task{
	
	public void setWorkspace(String value) {
		
	}
	
	public void setDocument(String value) {
			
	}
	
	public void setPath(String value) {
		
	}
	
	public void setProperty(String property) {
		
	}
	
	public void setFile(String file) {
		
	}
}
