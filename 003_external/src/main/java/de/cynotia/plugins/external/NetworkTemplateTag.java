/*
 * Shows the template choice for an external document depending on the mode request parameter. In
 * create or failurecreate mode it emits a doc select list. That list is filled from the enclosing
 * NetworkStorageDocumentTag's doclist or, when the list is empty or "all", from the matching files
 * in the application's directory under the workspace templates root. In every other mode it shows
 * the requested doc parameter read-only with a hidden field. The header text comes from the
 * external resource bundle.
 */
package de.cynotia.plugins.external;

import de.cynotia.common.web.taglib.SQSBodyTagSupport;
import de.cynotia.webline.IWorkspace;
import de.cynotia.webline.client.beans.BeanLocator;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.Comparator;
import java.util.ResourceBundle;

import javax.servlet.jsp.JspException;

/**
 * Gibt die Vorlage aus: im Anlegemodus als Auswahlliste,
 * sonst als feste Anzeige der uebergebenen Vorlage.
 */

public class NetworkTemplateTag extends SQSBodyTagSupport {
  public static final long serialVersionUID = 1L;

  /**
   * Loaded once per class. Each rendering reads the key template, and ResourceBundle.getString
   * throws MissingResourceException if it is absent, which ends as a JspException.
   */
  private static ResourceBundle b = ResourceBundle
      .getBundle("de/cynotia/plugins/external/external");

  NetworkStorageDocumentTag parent = null;

  /**
   * Konstruktor.
   */
  public NetworkTemplateTag() {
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
      // Null is turned into "", so the length check below covers both an absent and an empty list.
      doclist = (doclist == null ? "" : doclist);
      String appl = parent.appl;
      String applFile = parent.applFile;
      IWorkspace workspace = BeanLocator.getUserContextBean(request)
      .getUserContext().getWorkspace();

      String parameter = request.getParameter("mode");
      String mode = parameter==null ? "":parameter;

      // A final copy so the anonymous FileFilter can capture it.
      final String theApplFile=applFile;
      // The mode comparison ignores case, so CREATE and FailureCreate also select the list view.
      if (mode.equalsIgnoreCase("create") || mode.equalsIgnoreCase("failurecreate")) {
        w.println("<table id='statesTable' width='100%' class='treeframe' style='border-style:solid;border-width:1'>");

        w.println("<tr>");
        w.println("<td class='header' style='font-weight:bold'>" + b.getString("template")
            + "</td>");
        w.println("</tr>");
        w.println("<tr>");
        w.println("<td style='text-align:center'>");
        w.println("<select name='doc'>");
        if (doclist.length() <= 0 || doclist.equalsIgnoreCase("all")) {
          String[] templates = null;
          File applDir = new File(workspace.getTemplatesRoot(), appl);
          // Without the directory no option is written and the select stays empty.
          if(applDir.exists()) {
            File[] templatesArray = applDir.listFiles(new FileFilter() {
              public boolean accept(File pathname) {
                // A plain suffix test: with applFile doc, both letter.doc and mydoc are accepted.
                return pathname.getName().endsWith(theApplFile);
              }
            });
            if(templatesArray != null && templatesArray.length > 0) {
              // Sorted by name with String.compareTo, case-sensitive, because listFiles guarantees
              // no order.
              Arrays.sort(templatesArray, new Comparator<File>() {
                public int compare(File o1, File o2) {
                  return o1.getName().compareTo(o2.getName());
                }
              });
              for (int i = 0; i < templatesArray.length; i++) {
                // Directories whose names happen to match the suffix are skipped here.
                if(templatesArray[i].isFile()) {
                  // The value is the file name. The label removes each "." followed by applFile,
                  // read as a regular expression, so letter.doc shows as letter.
                  w.println("<option value='" + escapeHtml(templatesArray[i].getName()) + "'>"
                      + escapeHtml(templatesArray[i].getName().replaceAll("\\." + applFile, "")) + "</option>");
                }
              }
            }
          }
        }else{
          // An explicit list keeps the given order, unsorted, unlike the directory listing above.
          String[] templates = doclist.split(",");
          for (int i = 0; i < templates.length; i++) {
            w.println("<option value='" + escapeHtml(templates[i]) + "'>"
                + escapeHtml(templates[i].replaceAll("\\." + applFile, "")) + "</option>");
          }  
        }
        w.println("</select>");
        w.println("</td>");
        w.println("</tr>");

        w.println("</table>");

      } else {
        w.println("<table id='statesTable' width='100%' class='treeframe' style='border-style:solid;border-width:1'>");

        w.println("<tr>");
        w.println("<td class='header' style='font-weight:bold'>" + b.getString("template")
            + "</td>");
        w.println("</tr>");
        w.println("<tr>");
        w.println("<td style='text-align:center'>");
        // Reads doc straight from the request, so the value appears without the parent's backslash
        // doubling.
        w.println("<p>" + escapeHtml(request.getParameter("doc")) + "</p>");
        w.println("<input type='hidden' name='doc' value='" + escapeHtml(request.getParameter("doc")) + "'></input>");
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
