/*
 * Renders a comment box whose script turns a typed comment into a note element appended to a
 * hidden notes field. Server-side, it embeds the current date and time and the escaped user name
 * into the script. The script's prepare function trims the textarea text, HTML-escapes it and, if
 * anything remains, appends it as a note tagged with that date and user. The hidden field starts
 * with the notes request parameter, so existing notes are kept and the new one is added after
 * them. Errors surface as a JspException and the tag body is never evaluated.
 */
package de.cynotia.plugins.external;

import de.cynotia.common.util.HTMLUtilities;
import de.cynotia.common.web.taglib.SQSBodyTagSupport;
import de.cynotia.webline.client.beans.BeanLocator;

import java.text.DateFormat;
import java.util.Date;
import java.util.ResourceBundle;

import javax.servlet.jsp.JspException;

public class CommentTag extends SQSBodyTagSupport {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Loaded once per class; it supplies the localized header label under the key "comment".
	 */
	private static ResourceBundle bundle = ResourceBundle.getBundle("de/cynotia/plugins/external/external");

	private static String jsEscape(String s) {
		if (s == null) return null;
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c < 0x20 || c == '"' || c == '\'' || c == '\\' || c == '<' || c == '>' || c == '&' || c == 0x2028 || c == 0x2029) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	public int doStartTag() throws JspException {
		try {
			init();

			String user = BeanLocator.getUserContextBean(request).getUser()
					.getName();
			DateFormat format = DateFormat.getDateTimeInstance(
					DateFormat.SHORT, DateFormat.SHORT);
			// SHORT date and time in the server's default locale, taken once when the page is
			// rendered rather than when the note is added.
			String now = format.format(new Date());
			String mode = request.getParameter("mode");
			if(mode == null) mode = "";
			w.println("<script language=\"JavaScript\">");
			w.println("String.prototype.trim = function()");
			w.println("{");
			w.println("return this.replace(/(^\\s*)|(\\s*$)/g, \"\");");
			w.println("}");
			w.println("var date = \""+now+"\";");
			w.println("var user = \""+jsEscape(user)+"\";");
			w.println("function prepare() {");
			// prepare reads the textarea and the hidden field through their ids comment and notes.
			w.println("v=comment.value;");
			w.println("v=v.trim();");
			// & is replaced first so the entities produced by the later replacements are not
			// escaped a second time.
			w.println("v=v.replace(/&/g, \"&amp;\").replace(/</g, \"&lt;\").replace(/>/g, \"&gt;\");");
			// Whitespace-only input adds no note.
			w.println("if(v!=\"\") {");
			w.println("notes.value += \"<note date='\" + date + \"' user='\" + user + \"'>\" + v + \"</note>\";");
			w.println("}");
			w.println("}");
			w.println("</script>");
			w.println("<table id='statesTable' width='100%' class='treeframe' style='border-style:solid;border-width:1'>");
			w.println("<tr>");
			w.println("<td class='header' style='font-weight:bold'>"+bundle.getString("comment")+"</td>");
			w.println("</tr>");
			w.println("<tr>");
			w.println("<td style='text-align:center'>");
			// the notes field starts with the item's stored notes, to which prepare adds the new one
			String notes = request.getParameter("notes");
			w.println("<input type=\"hidden\" id=\"notes\" name=\"notes\" value=\"" + HTMLUtilities.escape(notes == null ? "" : notes) + "\"/>");
			// "edit" is matched case-insensitively, and only in that mode is the textarea marked
			// volatile.
			if(mode.equalsIgnoreCase("edit")) {
				w.println("<textarea cols=\"50\" rows=\"5\" id=\"comment\" name=\"comment\" volatile=\"true\"></textarea>");
			} else {
				w.println("<textarea cols=\"50\" rows=\"5\" id=\"comment\" name=\"comment\"></textarea>");
			}
			w.println("</td>");
			w.println("</tr>");
			w.println("</table>");

			return SKIP_BODY;

		} catch (Exception e) {
			// Every failure, including a missing bundle key, is rethrown with only its localized
			// message.
			throw new JspException(e.getLocalizedMessage());
		}
	}
}
