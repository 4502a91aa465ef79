package de.cynotia.plugins.external;

import de.cynotia.common.web.taglib.SQSBodyTagSupport;

import javax.servlet.jsp.JspException;

/**
 * Gibt ein Eingabefeld zur Auswahl einer Datei im Dateisystem aus.
 */

public class SelectFilesystemDocumentTag extends SQSBodyTagSupport {
  public static final long serialVersionUID = 1L;

  /**
   * Konstruktor.
   */
  public SelectFilesystemDocumentTag() {
    super();
  }

  /**
   * Startet das Tag (vor Rendern des BodyTag).
   * 
   * @return Integer.
   * @throws JspException
   *           Exception.
   */
  public int doStartTag() throws JspException {
    try {
      init();

      // The onclick handler requires the including page to define a select() function.
      w.println("<p class='emphasize' id='lblSelectFile'></p>");
      // Named doc so the form submits the same parameter as the template tags.
      w.println("<input class='textinput' id='doc' type='text' size='80' name='doc'></input>" +
          "<span class='secondarybutton' onclick='select()'>...</span>");
    } catch (Exception e) {
      throw new JspException(e.getLocalizedMessage());
    }
    return SKIP_BODY;
  }
}
