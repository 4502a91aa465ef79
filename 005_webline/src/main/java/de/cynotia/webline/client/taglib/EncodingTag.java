/*
 * Writes a fixed HTML select named and identified as "encoding" with six character set options. It
 * uses no request data or attributes.
 */
package de.cynotia.webline.client.taglib;

import java.io.IOException;

import javax.servlet.jsp.JspException;

public class EncodingTag extends BeanTag {

	public static final long serialVersionUID = 1L;

	/**
	 * Writes a select box with the available encodings.
	 */
	public int doStartTag() throws JspException {
		try {
			this.pageContext.getOut().println(
					"<select id='encoding' name='encoding'>");
			this.pageContext.getOut().println(
					"<option value='iso-8859-1'>iso-8859-1</option>");
			this.pageContext.getOut().println(
					"<option value='iso-8859-15'>iso-8859-15</option>");
			this.pageContext.getOut().println(
					"<option value='Cp850'>Cp850</option>");
			this.pageContext.getOut().println(
					"<option value='Cp1250'>Cp1250</option>");
			this.pageContext.getOut().println(
					"<option value='Cp1252'>Cp1252</option>");
			this.pageContext.getOut().println(
					"<option value='Cp1047'>Cp1047</option>");
			this.pageContext.getOut().println("</select>");
			// SKIP_BODY means any body placed inside the tag is never evaluated. Only the select
			// markup reaches the page, and with no option marked selected the browser preselects
			// the first one, iso-8859-1.
			return SKIP_BODY;
		} catch (IOException e) {
			throw new JspException(e.getLocalizedMessage());
		}
	}

}
