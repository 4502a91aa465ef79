package de.cynotia.webline.client.taglib;

/** 
 * Base for include tags, which take a script file as an attribute.
 */

public class IncludeTag extends BaseTag{
	
	public static final long serialVersionUID = 1L;

	/**
	 * This holds the required file attribute and is read by the subclasses' doStartTag.
	 */
	String scriptFile;	
	
	/** 
	 * @jsp.attribute required = "true" 
	 */
	public void setFile(String s){
		scriptFile = s;
	}

}
