/*
 * Renders the parameter page of an assistant: a script include, a row with a parameter-file text
 * field and a chooser button, an empty heading paragraph, and a table of ten empty name/value
 * input pairs under an empty header row.
 */
package de.cynotia.webline.client.taglib;

import javax.servlet.jsp.JspException;

/**
 * Tag fuer Parameterseite
 * Erzeugt Tabellen fuer Eingabe bei Assistenten
 */

public class AssistantParampageTag extends BeanTag {

	public static final long serialVersionUID = 1L;

	@Override
	public int doStartTag() throws JspException {
		// init runs outside the try, so a failure in it is not wrapped in a JspException the way
		// write failures are.
		init();

		try {
			w.println("<script language=\"JavaScript\" src=\"" + request.getContextPath() + "/admin/AssistantParamHelper.inc\">\n</script>");

			/**
			 * Tabelle zum Einlesen der Parameterdatei
			 */
			w.println("<table style='margin-left:10px'>");
			w.println("<tr>");
				w.println("<td class='emphasize' id='lblParam'>");
				w.println("</td>\t\t\t");
				w.println("<td id='param'>");
					w.println("<input type='text' class='textinput' id='txtParamFile' size='60'></input>");
					w.println("<input type='button' class='menue' id='selectParamFile' value='...'></input>");
				w.println("</td>");
			w.println("</tr>");
			w.println("</table>");

			/**
			 * Ueberschriften fuer Tabelle
			 */
			w.println("<p style='margin-left:10px' class='emphasize' id='lblArguments'></p>");

			/**
			 * Tabelle mit Eingabefeldern
			 */
			w.println("<table style='margin-left:10px'>");
			
			w.println("<tr>");
				w.println("<td id='lblArgName' class='emphasize'></td>");
				w.println("<td id='lblArgValue' class='emphasize'></td>");
			w.println("</tr>");

			// Ten rows are always written, and every row reuses the names 'argName' and
			// 'argValue'. A submit therefore sends each name once per row, in row order.
			for (int i = 0; i < 10; i++) {
				w.println("\t\t<tr>");
					w.println("<td><input class='textinput' name='argName' type='text' id='argName' size='20'></td>");
					w.println("<td><input class='textinput' name='argValue' type='text' id='argValue' size='40'></td>");
				w.println("</tr>");
			}
			w.println("</table>");
		} catch (Exception e) {
			throw new JspException(e.getLocalizedMessage());
		}
		return SKIP_BODY;
	}

}
