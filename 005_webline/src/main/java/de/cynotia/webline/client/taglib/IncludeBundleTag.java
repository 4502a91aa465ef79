/*
 * Writes the bundle include that ClientInclude builds for the request and the single file
 * attribute.
 */
package de.cynotia.webline.client.taglib;

import de.cynotia.common.web.ClientInclude;

import javax.servlet.jsp.JspException;

/** 
 * Writes the bundle include for the given script file.
 */

public class IncludeBundleTag extends IncludeTag{
	
	public static final long serialVersionUID = 1L;

	
	public int doStartTag() throws JspException {
		try {
		 init();
		 // The one script file is wrapped in a one-element array, and the returned markup is
		 // written as is.
		 w.println(ClientInclude.includeBundle(this.request,new String[]{this.scriptFile}));
		 return SKIP_BODY;
		}
		catch(Exception e){
		  throw new JspException(e.getLocalizedMessage());
		}
	}
}
