/*
 * Class whose constructor and setters accept run flags and type names but keep none of them.
 */
package de.cynotia.plugins.tpa;

public class Runactionscript {

	public Runactionscript() {

	}
	
	public void setRunpreconditions(boolean val) {
		
	}
	
	public void setRuninputs(boolean val) {
		
	}
	
	public void setRunpostconditions(boolean val) {
		
	}
	
	public void setRunoutputs(boolean val) {
		
	}

	public void setRuntype(String val) {
		
	}
	
	public void setSkiptype(String val) {
		
	}
}
