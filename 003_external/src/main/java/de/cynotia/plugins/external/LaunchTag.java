/*
 * Renders the launch panel for one external application. It reads applications.properties directly
 * and takes the path and file ending stored for the requested "appl". These go out with the
 * network root, workspace name and context path as JavaScript variables, followed by a table
 * naming the template and the application. The template comes from the "doc" parameter or, when
 * the page is opened with an itemoid, from that item's "doc" property. Any failure is rethrown as
 * a JspException.
 */
package de.cynotia.plugins.external;

import de.cynotia.common.web.taglib.SQSTagSupport;
import de.cynotia.webline.IWorkspace;
import de.cynotia.webline.UserContext;
import de.cynotia.webline.client.beans.BeanLocator;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import javax.servlet.jsp.JspException;

public class LaunchTag extends SQSTagSupport 
{
  public static final long serialVersionUID = 1L;

  public int doStartTag() throws JspException
  {
    try
    {
      this.init();

      UserContext u = BeanLocator.getUserContextBean(this.request).getUserContext();
      IWorkspace prj = u.getWorkspace();
  	  File propFile = new File(u.getWorkspace().getServer().getConfigDirectory(), "external/applications.properties");
  	   
      // A missing file throws here; the finally block closes the stream even when loading fails.
      FileInputStream autoIn = new FileInputStream(propFile);

  	  Properties prop = new Properties();
  	  try
  	  {
  	    prop.load(autoIn);
  	  }
  	  finally
  	  {
  	    autoIn.close();
  	  }

      String appl = this.request.getParameter("appl");
      String doc = this.request.getParameter("doc");
      // opened from the item view: the item's document
      if (doc == null && this.request.getParameter("itemoid") != null) {
        doc = prj.findItem(this.request.getParameter("itemoid")).getProperties().getProperty("doc");
      }
      String share = escapeJs(prop.getProperty("externalroot"));
 	  // An unknown appl yields null path and file, which are printed as the text null.
 	  String path = prop.getProperty(appl+".path");
 	  String file = prop.getProperty(appl+".file");
	    
  	  this.pageContext.getOut().println("<script language='JavaScript'>\n");
 	  
 	  this.pageContext.getOut().println("var applName='"+escapeJs(appl)+"';\n");
 	  this.pageContext.getOut().println("var applPath='"+escapeJs(path)+"';\n");
 	  this.pageContext.getOut().println("var applFile='"+escapeJs(file)+"';\n");
 	  this.pageContext.getOut().println("var share='"+share+"';\n");
	  this.pageContext.getOut().println("var prjName='"+escapeJs(prj.getName())+"';\n");
 	  this.pageContext.getOut().println("var applCtx='/"+prj.getServer().getContext()+"';\n");
	  this.pageContext.getOut().println("</script>");
	    
	    this.pageContext.getOut().println("<table width='30%'>");
	    this.pageContext.getOut().println("<tr><td class='seltab'>Template:</td><td>"+escapeHtml(doc)+"<input type='hidden' name='doc' value='"+escapeHtml(doc)+"'></input></td></tr>");
	    this.pageContext.getOut().println("<tr><td class='seltab'>Application:</td><td>"+escapeHtml(appl)+"("+escapeHtml(path) +")<input type='hidden' volatile='true' name='app' value='"+escapeHtml(path)+"'></input></td></tr>");
	    this.pageContext.getOut().println("<tr><td class='seltab'>Storage:</td><td id='storage'>");


      this.pageContext.getOut().println("</table>");
    }
    catch (Exception exc)
    {
      throw new JspException(exc.toString());
    }

    return EVAL_BODY_INCLUDE;
  }

  // Escapes a value for use inside a single-quoted JavaScript string
  private static String escapeJs(String value)
  {
    if (value == null) return null;
    return value.replace("\\", "\\\\").replace("'", "\\'").replace("<", "\\u003c")
        .replace("\n", "\\n").replace("\r", "\\r");
  }

  // Escapes a value for use in HTML text and quoted attributes
  private static String escapeHtml(String value)
  {
    // & is replaced first so the entities added afterwards are not escaped twice; "<" ends as
    // &lt;, not &amp;lt;.
    if (value == null) return null;
    return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
        .replace("'", "&#39;").replace("\"", "&quot;");
  }
}
