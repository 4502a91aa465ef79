/*
 * Renders an information table with the template document, the application name and its path, and
 * a storage row, using the values the enclosing NetworkStorageDocumentTag computed in its
 * doStartTag. The label spans carry ids but no text. The noStorage attribute, true by default,
 * hides the storage row's two spans.
 */
package de.cynotia.plugins.external;

import de.cynotia.common.web.taglib.SQSBodyTagSupport;

import javax.servlet.jsp.JspException;

/**
 * Informationstabellen-Tag: gibt Vorlage, Applikation und Ablage
 * des umgebenden NetworkStorageDocumentTag aus.
 */

public class NetworkStorageInfoTag extends SQSBodyTagSupport {
  public static final long serialVersionUID = 1L;

  /**
   * Set from getParent() on each start; the cast requires this tag to be nested directly inside a
   * NetworkStorageDocumentTag.
   */
  NetworkStorageDocumentTag parent = null;

  /**
   * Tag attribute; while true, the lblStorage and storage spans are written with display:none.
   */
  boolean noStorage = true;

  /**
   * Konstruktor.
   */
  public NetworkStorageInfoTag() {
    super();
  }

  /**
   * @return Integer.
   * @throws JspException
   *           Exception.
   */
  public int doStartTag() throws JspException {
    try {
      init();
      this.parent = (NetworkStorageDocumentTag) getParent();
      // Arrives with backslashes doubled and, after the parent's normalization, non-null, which
      // the length check below relies on.
      String doc = parent.doc;
      String appl = parent.appl;
      String applPath = parent.applPath;

      w.println("<table width='100%'>");
      w.println("<tr>");
      w.println("<td width='*'>");
      w
          .println("<table width='100%' class='treeframe' style='table-layout:fixed;border-style:solid;border-width:1'>");
      w
          .println("<tr><td width='100%' id='lblStorageHeader' class='header2' style='font-weight:bold'></td></tr>");

      w.println("<tr>");
      w.println("<td id=width='100%'><span id='lblStorageTemplate' class='emphasize'></span>");
      // HTML-escaped because the value comes from a request parameter; escapeHtml turns null into
      // the text null.
      w.println(escapeHtml(doc));
      w.println("<input type='hidden' name='doc' value='" + escapeHtml(doc) + "'></input>");
      w.println("</td>");
      w.println("</tr>");

      w.println("<tr>");
      w
          .println("<td width='100%'><span id='lblStorageApplication' class='emphasize'></span>");
      w.println("" + escapeHtml(appl) + "(" + escapeHtml(applPath) + ")");
      // The hidden app field is emitted only when a document was given.
      if (doc.length() != 0) {
        w.println("<input type='hidden' volatile='true' name='app' value='"
            + escapeHtml(applPath) + "'></input>");
      }
      w.println("</td>");
      w.println("</tr>");

      w.println(("<tr>"));

      String s = "";
      String storageStyle;
      if (noStorage) {
        storageStyle = "style='display:none;'";
      } else {
        storageStyle = "'display:inline;'";
      }
      w
          .println("<td width='100%'><span " + storageStyle + " id='lblStorage' class='emphasize'></span>");
      w.println("<span " + storageStyle + " id='storage'></span></td>");

      w.println(("</tr>"));

      w.println("</table>");
      w.println("</td>");
      w.println("</tr>");
      w.println("</table>");

    } catch (Exception e) {
      throw new JspException(e.getLocalizedMessage());
    }
    return SKIP_BODY;
  }

  /**
   * @return Boolean.
   */
  public boolean isNoStorage() {
    return noStorage;
  }

  /**
   * @param noStorage Boolean.
   */
  public void setNoStorage(boolean noStorage) {
    this.noStorage = noStorage;
  }

  /**
   * Replaces the five characters that are significant in HTML with entities, so a value can
   * neither end a single- or double-quoted attribute nor open a tag; null becomes the text null.
   */
  private static String escapeHtml(String s) {
    if (s == null) {
      return "null";
    }
    StringBuilder sb = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '&': sb.append("&amp;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }
}
