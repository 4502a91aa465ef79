/*
 * Writes an HTML select element whose id and name are both type. It holds one option per entry of
 * reportTypes, with the entry as both the option value and its visible text, and then skips the
 * tag body.
 */
package de.cynotia.webline.client.taglib;

import java.io.IOException;

import javax.servlet.jsp.JspException;

public class ReportTypeTag extends BeanTag {

	public static final long serialVersionUID = 1l;

	/**
	 * The array order is the order of the options in the select box; no option is marked selected,
	 * so a browser preselects the first entry.
	 */
	static final String[] reportTypes = new String[] { 
		"text/xml-piechart",
		"text/xml-barchart",
		"text/xml-stackbarchart",
		"text/xml-indbarchart",
		"text/xml-colchart",
		"text/xml-stackcolchart",
		"text/xml-indcolchart",
		"text/xml-linechart",
		"text/xml-labellinechart",
		"text/xml-datelinechart",
		"text/xml-multilinechart",
		"text/xml-labelmultilinechart", 
		"text/xml-datemultilinechart",
		"text/xml-labelarechart",
		"text/xml-dateareachart",
		"text/xml-labelmultiareachart",
		"text/xml-datemultiareachart", 
		"text/xml-barlinechart",
		"text/xml-barareachart",
		"text/xml-twinaxisbarlinechart",
		"text/xml-twinaxisbarareachart",
		"text/xml-kiviatchart",
		"text/xml-gaugechart",
		"text/html", 
		"text/vml", 
		"text/plain"};

	// writes html select box
	public int doStartTag() throws JspException {
		try {
			pageContext.getOut().println("<select id='type' name='type'>");
			for (int i = 0; i < reportTypes.length; i++) {
				pageContext.getOut().println(
						"<option value='" + reportTypes[i] + "'>"
								+ reportTypes[i] + "</option>");
			}
			pageContext.getOut().println("</select>");
			return SKIP_BODY;
		} catch (IOException e) {
			// An IOException from the page writer is rethrown as a JspException that carries only
			// its localized message.
			throw new JspException(e.getLocalizedMessage());
		}

	}


}
