/*
 * Emits the client-side setup for the assistant view: a script block defining pluginRoot and
 * globAppl, followed by a two-row table. The table's label and list cells carry ids but no
 * content, to be filled in by other page script. The application key comes from the key attribute
 * if it was set, otherwise from the request parameter "key".
 */
package de.cynotia.plugins.external;

import de.cynotia.common.web.taglib.SQSTagSupport;

import java.io.File;
import java.io.IOException;

import javax.servlet.jsp.JspException;

public class AssistantTag extends SQSTagSupport {

	public static final long serialVersionUID = 1;
	
	/**
	 * Holds the key attribute set through setKey; null means the request parameter is used
	 * instead.
	 */
	private String glob = null;
	
	public void setKey(String key) {
		glob = key;
	}

	public String getKey() {
		return glob;
	}

	// escapes a value for use inside a quoted JavaScript string
	private static String escapeJs(String value) {
		// Returns null for null, which the string concatenation below writes as the text null
		// inside the quotes.
		if (value == null) return null;
		return value.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"")
				.replace("<", "\\x3C").replace(">", "\\x3E");
	}

	public int doStartTag() throws JspException {
		try {
			init();
			
			String key = getKey();
			if(key == null) key = request.getParameter("key");
			
			// Starts from the real file path of the current JSP and goes two directories up, so
			// "/a/b/c/page.jsp" yields "/a/b".
			File w = new File(application.getRealPath(request
					.getServletPath()).replaceAll("\\\\", "\\\\\\\\")).getParentFile()
					.getParentFile();
			pageContext.getOut().println(
					"\t\t\t<script language='JavaScript'>");
			// Backslashes are doubled so a Windows path survives inside the single-quoted
			// JavaScript string; "C:\x" becomes "C:\\x".
			pageContext
					.getOut()
					.println(
							"\t\t\t\t\tvar pluginRoot = '"
									+ w.getAbsolutePath().replaceAll("\\\\",
											"\\\\\\\\") + "';");
			pageContext.getOut().println(
					"\t\t\t\t\tvar globAppl = '" + escapeJs(key) + "';");
			pageContext.getOut().println(
					"\t\t\t</script>");
			pageContext.getOut().println(
					"\t\t\t<table style='margin-left:10px'>");
			pageContext.getOut().println(
					"\t\t\t\t<tr>");
			pageContext.getOut().println(
					"\t\t\t\t\t<td class='emphasize' id='lblTemplate'>");
			pageContext.getOut().println(
					"\t\t\t\t\t</td>");
			pageContext.getOut().println(
					"\t\t\t\t\t<td id='templateList'>");
			pageContext.getOut().println(
					"\t\t\t\t\t</td>");
			pageContext.getOut().println(
					"\t\t\t\t</tr>");
			pageContext.getOut().println(
					"\t\t\t\t<tr>");
			pageContext.getOut().println(
					"\t\t\t\t\t<td class='emphasize' id='lblStatemodel'>");
			pageContext.getOut().println(
					"\t\t\t\t\t</td>");
			pageContext.getOut().println(
					"\t\t\t\t\t<td id='statemodelList'>");
			pageContext.getOut().println(
					"\t\t\t\t\t</td>");
			pageContext.getOut().println(
					"\t\t\t\t</tr>");
			pageContext.getOut().println(
					"\t\t\t</table>");

		}

		catch (Exception e) {
			// An exception prints its message as an error paragraph; only a failure to write that
			// paragraph becomes a JspException.
			try {
				pageContext.getOut().println(
						"<p class='errormsg'>" + e.getLocalizedMessage()
								+ "</p>");
			} catch (IOException ex) {
				throw new JspException(ex.getLocalizedMessage());
			}
		}
		// The body is evaluated even when an error was written.
		return EVAL_BODY_INCLUDE;
	}
}
