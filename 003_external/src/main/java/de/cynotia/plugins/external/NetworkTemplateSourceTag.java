/*
 * Offers a select list named doc with the templates named in the enclosing
 * NetworkStorageDocumentTag's doclist. It does so only when a concrete list is given and no
 * document was requested. Each option's value is the absolute path of the name resolved under the
 * workspace templates root and the appl parameter's directory, and its label is the bare name. All
 * inputs except appl are read from the parent's fields, so this tag must sit directly inside it.
 */
package de.cynotia.plugins.external;

import de.cynotia.common.web.taglib.SQSBodyTagSupport;
import de.cynotia.webline.IWorkspace;
import de.cynotia.webline.client.beans.BeanLocator;

import java.io.File;
import java.util.Arrays;

import javax.servlet.jsp.JspException;

/**
 * Gibt eine Auswahlliste der Vorlagen aus der Dokumentliste
 * des umgebenden NetworkStorageDocumentTag aus.
 */

public class NetworkTemplateSourceTag extends SQSBodyTagSupport {
  public static final long serialVersionUID = 1L;

  /**
   * Set from getParent() on each start; the cast fails unless the direct parent is a
   * NetworkStorageDocumentTag.
   */
  NetworkStorageDocumentTag parent = null;

  /**
   * Konstruktor.
   */
  public NetworkTemplateSourceTag() {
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
      this.parent = (NetworkStorageDocumentTag) getParent();
      String doclist = parent.doclist;
      String doc = parent.doc;
      IWorkspace workspace = BeanLocator.getUserContextBean(request)
          .getUserContext().getWorkspace();
      // Built from the raw appl parameter, not from the parent's field.
      File applDir = new File(workspace.getTemplatesRoot(), request
          .getParameter("appl"));

      // "all" is no file name: NetworkTemplateTag offers all templates then
      if (doclist != null && !doclist.equalsIgnoreCase("all") && doc.length() == 0) {
        w
            .println("<table id='statesTable' width='100%' class='treeframe' style='border-style:solid;border-width:1'>");
        w.println("<tr>");
        w
            .println("<td class='header' id='lblSelectTemplate' style='font-weight:bold'></td>");
        w.println("</tr>");
        w.println("<tr>");
        w.println("<td style='text-align:center'>");
        w.println("<select name='doc'>");
        // Split at commas without trimming and sorted in String order, so "b.doc,a.doc" lists
        // a.doc first, and uppercase names sort before lowercase ones.
        String[] names = doclist.split(",");
        Arrays.sort(names);
        for (int i = 0; i < names.length; i++) {
          File templateFile = new File(applDir, names[i]);
          // Both the path and the name are HTML-escaped, since the names come from a request
          // parameter.
          w.println("<option value='" + escapeHtml(templateFile.getAbsolutePath()) + "'>"
              + escapeHtml(names[i]) + "</option>");
        }
        w.println("</select>");
        w.println("</td>");
        w.println("</tr>");

        w.println("</table>");

      }

    } catch (Exception e) {
      throw new JspException(e.getLocalizedMessage());
    }
    return SKIP_BODY;
  }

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
