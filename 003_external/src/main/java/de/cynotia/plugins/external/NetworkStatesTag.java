/*
 * Renders the document-state picker inside a NetworkStorageDocumentTag, taking the state list and
 * state model from that enclosing tag's fields. It writes the state model as a hidden field and a
 * header labelled from the bundle's "status" key. Below that comes either a select of the states
 * or a notice when none are attached, and the body is never evaluated.
 */
package de.cynotia.plugins.external;

import de.cynotia.common.web.taglib.SQSBodyTagSupport;

import java.util.ResourceBundle;

import javax.servlet.jsp.JspException;

public class NetworkStatesTag extends SQSBodyTagSupport {
	public static final long serialVersionUID = 1;

	private static ResourceBundle b = ResourceBundle.getBundle("de/cynotia/plugins/external/external");

	NetworkStorageDocumentTag parent = null;

	public int doStartTag() throws JspException {

		try {
			this.init();

			// Without that enclosing tag the cast or the field access fails, and the error
			// surfaces as a JspException.
			this.parent = (NetworkStorageDocumentTag) this.getParent();

			String states[] = this.parent.states;

			w.println("<input type='hidden' volatile='true' name='statemodel' value='" + escapeHtml(parent.statemodel) + "'/>");

			w.println(
					"<table id='statesTable' width='100%' class='treeframe' style='border-style:solid;border-width:1'>");
			w.println("<tr>");
			w.println("<td colspan='2' id='lblStates' class='header' style='font-weight:bold'>" + b.getString("status")
					+ "</td>");

			w.println("</tr>");
			w.println("<tr>");
			w.println("<td style='text-align:center'>");

			if (states != null) {
				w.println("<select name='docstate'>");
				for (int i = 0; i < states.length; i++) {
					// The option equal to the posted docstate is preselected, so a redisplayed
					// form keeps the earlier choice.
					w.println("<option value='" + states[i] + "'" + (states[i].equals(request.getParameter("docstate")) ? " selected" : "") + ">" + states[i] + "</option>");
				}
				w.println("</select>");
			} else {
				w.println("<span class='errormsg'>No status model attached!</span>");
			}

			w.println("</td>");
			w.println("</tr>");
			w.println("</table>");
			return SKIP_BODY;
		} catch (Exception exc) {
			throw new JspException(exc.getLocalizedMessage());
		}
	}

	private static String escapeHtml(Object value) {
		// String.valueOf turns null into the text "null" before escaping; & goes first so added
		// entities are not escaped twice.
		String s = String.valueOf(value);
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&#39;");
	}
}
