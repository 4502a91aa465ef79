/*
 * Prints a fixed "Import:" line and requests that the tag body be buffered.
 */
package de.cynotia.webline.client.taglib;

import java.io.IOException;

import javax.servlet.jsp.JspException;

public class ImportTag extends BeanTag {
		
	private static final long serialVersionUID = 1L;


	/**
	 * Writes the import marker and buffers the body.
	 */
	public int doStartTag() throws JspException {
		try {
            
			// The text is written at request time, so the JSP expression syntax in it reaches the
			// page as literal characters and is not evaluated.
			this.pageContext.getOut().println("Import: <%= \"a\"+\"b\" %>");

            return EVAL_BODY_BUFFERED;	
		} catch (IOException e) {
			throw new JspException(e.getLocalizedMessage());
		}
	}

}
