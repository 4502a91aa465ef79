/*
 * Builds a template select list for one application type without relying on a parent tag. It reads
 * the application's path and file suffix from external/applications.properties in the server
 * config directory and lists every entry of the application's subdirectory of the workspace
 * templates root. It then writes a script, the select list and a line naming the application. When
 * a doc parameter is present, the script defines initialized(), which selects the option whose
 * value equals that document and disables the list. Every exception, including the JspExceptions
 * thrown inside, is rethrown as a JspException carrying the exception's toString.
 */
package de.cynotia.plugins.external;

import de.cynotia.common.web.taglib.SQSTagSupport;
import de.cynotia.webline.IWorkspace;
import de.cynotia.webline.UserContext;
import de.cynotia.webline.client.beans.BeanLocator;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.util.Properties;

import javax.servlet.jsp.JspException;

/**
 * Dieses Tag erzeugt ein Dropdown Select
 * mit allen Templates eines Typs
 * (=Unterverzeichnis des WorkspaceTemplateRoots).
 */

public class SelectTemplatesTag extends SQSTagSupport {
	public static final long serialVersionUID = 1L;

	public SelectTemplatesTag() {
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
		try	{

			// Werte besorgen
			UserContext userContext = BeanLocator.getUserContextBean(request).getUserContext();
			IWorkspace workspace = userContext.getWorkspace();
			String appl = request.getParameter("appl");

			// Properties suchen
			String fname = "external/applications.properties";
			File f = new File(userContext.getWorkspace().getServer().getConfigDirectory(), fname);
			Properties props = new Properties();
			// try-with-resources closes the stream even when load fails.
			try (FileInputStream fis = new FileInputStream(f)) {
				props.load(fis);
			}

			// The keys are built by concatenation, so a missing appl looks up null.path and
			// null.file.
			String applPath = props.getProperty(appl + ".path");
			String applFile = props.getProperty(appl + ".file");

			// alle Dateien im TemplateRoot besorgen
			File[] allDirFiles = null;
			// A null appl makes this constructor throw NullPointerException, which the catch block
			// reports as a JspException.
			File applDir = new File(workspace.getTemplatesRoot(), appl);
			// The canonical root is taken via "." so that both sides of the check are canonical
			// paths.
			String rootPath = new File(workspace.getTemplatesRoot(), ".").getCanonicalPath();
			// Rejects an appl such as ../x that resolves outside the root. An empty appl is
			// rejected too, because it resolves to the root itself and the separator must follow.
			if (!applDir.getCanonicalPath().startsWith(rootPath + File.separator))
				throw new JspException("invalid application");

			if (applDir.exists())
				allDirFiles = applDir.listFiles();

			// A missing directory and an empty directory both end in the no-templates error.
			if( (allDirFiles==null) || (allDirFiles.length <= 0) )
			{
				throw new JspException("no templates found in "+applDir.getAbsolutePath());
			}

			String ifDoc = request.getParameter("doc");
			if( ifDoc != null )
			{
				// Only the part after the last backslash is kept and re-rooted in applDir, so
				// C:\x\a.doc becomes <applDir>\a.doc. Without a backslash p is -1 and the whole
				// value is used.
				int p = ifDoc.lastIndexOf('\\');
				ifDoc = applDir.getAbsolutePath()+"\\"+ifDoc.substring(p+1);
				// No null branch is needed here, because ifDoc is non-null inside this block.
				ifDoc = escapeJs(ifDoc);
			}
			else
			{
				ifDoc = "";
			}

			// JS Bereich ausgeben
			pageContext.getOut().println("<script DEFER language='JavaScript'>\n");
			pageContext.getOut().println("\tvar newdoc='"+ifDoc+"';\n");
			pageContext.getOut().println("function initialized() {\n");
			pageContext.getOut().println("\talert('Init'); \nif(newdoc!='') {\n");
			pageContext.getOut().println("\t\tvar o = doc.options;\n");
			pageContext.getOut().println("\t\tfor(var i=0;i<o.length;i++) {\n");
			// Compared with the option values, which are absolute paths, hence the re-rooting of
			// doc above.
			pageContext.getOut().println("\t\t  if(o[i].value == newdoc)\n");
			pageContext.getOut().println("\t\t\to[i].selected=true;\n");
			pageContext.getOut().println("\t\t  else\n");
			pageContext.getOut().println("\t\t\to[i].selected=false;");
			pageContext.getOut().println("\t\t}\n");
			pageContext.getOut().println("      doc.disabled=true;\nalert(doc.disabled);");
			pageContext.getOut().println("\t}\n");
			pageContext.getOut().println("}\n");
			pageContext.getOut().println("</script>\n");

			// HTML-Select mit allen Dokument/Templates ausgeben
			pageContext.getOut().println("<p><span class='emphasize'>Template:</span><select id='doc' name='doc'>");
			// Every entry is listed, directories included, in listFiles order; each label drops
			// "." followed by applFile, read as a regular expression.
			for(int i=0; i<allDirFiles.length; i++)
			{
				pageContext.getOut().println("<option value='"+escapeHtml(allDirFiles[i].getAbsolutePath())+"'>"+
						escapeHtml(allDirFiles[i].getName().replaceAll("\\."+applFile,""))+"</option>");
			}
			pageContext.getOut().println("</select></p>");
			// The hidden app field carries the application path with the form.
			pageContext.getOut().println("<p><span class='emphasize'>Applikation:</span>"+escapeHtml(appl)+"("+escapeHtml(applPath)+
			")</p><input type='text' style='display:none;' volatile='true' name='app' value='"+escapeHtml(applPath)+"'></input>");
			return EVAL_BODY_INCLUDE;
		} catch (Exception e) {
			throw new JspException(e.toString());
		}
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

  /**
   * Same escaping as in the other tags but without a null check; its only caller passes a non-null
   * value.
   */
  private static String escapeJs(String s) {
    StringBuilder sb = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if (c == '\\') {
        sb.append("\\\\");
      } else if (c == '\'' || c == '"' || c == '<' || c == '>' || c == '&'
          || c < 0x20 || c == 0x2028 || c == 0x2029) {
        sb.append(String.format("\\u%04x", (int) c));
      } else {
        sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * Accepts file names ending in .xls, ignoring case.
   */
  class ExcelFileFilter implements FileFilter {
    public boolean accept(File pathname) {
      return pathname.getName().toLowerCase().endsWith(".xls");
    }  	
  }
}
