/*
 * Collects what a page needs to open a document in an external application and writes it as
 * JavaScript variables in one script block. The sources are request parameters, the user's
 * workspace and the properties of the "external" plugin. The normalized values also stay in the
 * protected fields. The nested NetworkStorageInfoTag, NetworkTemplateSourceTag and
 * NetworkTemplateTag read those fields through getParent(), so they rely on this tag's doStartTag
 * having run first in the same request. An exception during collection is logged and shown in the
 * browser as an alert followed by close(); a JspException is thrown only if writing that alert
 * fails.
 */
package de.cynotia.plugins.external;

import de.cynotia.common.web.taglib.SQSBodyTagSupport;
import de.cynotia.webline.IItem;
import de.cynotia.webline.IPlugin;
import de.cynotia.webline.IWorkspace;
import de.cynotia.webline.UserContext;
import de.cynotia.webline.client.beans.BeanLocator;
import de.cynotia.webline.client.beans.UserContextBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;

/**
 * Sammelt alle Informationen, die benoetigt werden
 * um eine Verbindung zu einem Dokument aufzubauen.
 * <p>
 * => doc, doclist, appl, applPath, applFile
 * </p>
 */

public class NetworkStorageDocumentTag extends SQSBodyTagSupport {
  public static final long serialVersionUID = 1L;
  /**
   * Comma-separated template names from the doclist parameter, or null when the parameter is
   * absent or empty; the template tags treat the value "all" specially.
   */
  protected String doclist = null;
  /**
   * Requested document. Once doStartTag has passed its normalization, it is "" when absent and
   * otherwise has every backslash doubled, so child tags see C:\\a for an input of C:\a.
   */
  protected String doc = null;
  /**
   * Values of the state model's "states" property split at commas, or null when no statemodel
   * parameter was given.
   */
  protected String[] states = null;
  /**
   * Application key from the appl parameter; it prefixes the plugin property keys "<appl>.path"
   * and "<appl>.file".
   */
  protected String appl = null;
  /**
   * Plugin property <appl>.path, replaced by "" when missing so that the toUpperCase call and the
   * escaping below never receive null.
   */
  protected String applPath = null;
  /**
   * Plugin property <appl>.file, left null when missing; the child tags use it as the file-name
   * suffix of templates.
   */
  protected String applFile = null;
  /**
   * Name of a properties file below external/statemodels in the server config directory, taken
   * unchanged from the request.
   */
  protected String statemodel = null;

  /**
   * Konstruktor.
   */
  public NetworkStorageDocumentTag() {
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
    // Before each step this holds the source line reached, so the catch block can report where
    // collection stopped.
    String errorMessage = " ";
    try {
      errorMessage = "Error occured in de.cynotia.plugins.external.NetworkStorageDocumentTag.doStartTag(). " 
        + "Line causing exception is: " + (getLineNumber() + 1);
      init();

      // Parameter und Objekte ermitteln
      errorMessage = "Error occured in de.cynotia.plugins.external.NetworkStorageDocumentTag.doStartTag(). " 
        + "Line causing exception is: " + (getLineNumber() + 1);
      String itemOid = request.getParameter("itemoid");
      errorMessage = "Error occured in de.cynotia.plugins.external.NetworkStorageDocumentTag.doStartTag(). " 
        + "Line causing exception is: " + (getLineNumber() + 1);
      UserContextBean userContextBean = BeanLocator.getUserContextBean(request);
      errorMessage = "Error occured in de.cynotia.plugins.external.NetworkStorageDocumentTag.doStartTag(). " 
        + "Line causing exception is: " + (getLineNumber() + 1);
      UserContext userContext = userContextBean.getUserContext();
      errorMessage = "Error occured in de.cynotia.plugins.external.NetworkStorageDocumentTag.doStartTag(). " 
        + "Line causing exception is: " + (getLineNumber() + 1);
      IWorkspace workspace = userContext.getWorkspace();
      errorMessage = "Error occured in de.cynotia.plugins.external.NetworkStorageDocumentTag.doStartTag(). " 
        + "Line causing exception is: " + (getLineNumber() + 1);
      IPlugin plugin = userContext.getPlugin("external");
      errorMessage = "Error occured in de.cynotia.plugins.external.NetworkStorageDocumentTag.doStartTag(). " 
        + "Line causing exception is: " + (getLineNumber() + 1);
      // The cast assumes the plugin registered as "external" is backed by ExternalPlugin; any
      // other class raises ClassCastException, which is reported through the catch block.
      ExternalPlugin pluginClass = (ExternalPlugin) plugin.getPluginClass();
      errorMessage = "Error occured in de.cynotia.plugins.external.NetworkStorageDocumentTag.doStartTag(). " 
        + "Line causing exception is: " + (getLineNumber() + 1);
      // The item is optional: without an itemoid nothing is looked up, and the docname, itemoid
      // and itemname variables are left out of the script.
      IItem item = (itemOid != null ? workspace.findItem(itemOid) : null);
      errorMessage = "Error occured in de.cynotia.plugins.external.NetworkStorageDocumentTag.doStartTag(). " 
        + "Line causing exception is: " + (getLineNumber() + 1);
      this.appl = request.getParameter("appl");
      errorMessage = "Error occured in de.cynotia.plugins.external.NetworkStorageDocumentTag.doStartTag(). " 
        + "Line causing exception is: " + (getLineNumber() + 1);
      this.doc = request.getParameter("doc");
      errorMessage = "Error occured in de.cynotia.plugins.external.NetworkStorageDocumentTag.doStartTag(). " 
        + "Line causing exception is: " + (getLineNumber() + 1);
      this.doc = (doc == null || doc.length() == 0 ? "" : doc);
      // docText keeps the value before backslash doubling because escapeJs doubles backslashes
      // itself; passing it the doubled doc would quadruple them.
      String docText = doc;
      errorMessage = "Error occured in de.cynotia.plugins.external.NetworkStorageDocumentTag.doStartTag(). " 
        + "Line causing exception is: " + (getLineNumber() + 1);
      // The regex matches one backslash and the replacement writes two, so \\srv\x becomes
      // \\\\srv\\x; only the field read by child tags gets this form.
      this.doc = doc.replaceAll("\\\\", "\\\\\\\\");
      errorMessage = "Error occured in de.cynotia.plugins.external.NetworkStorageDocumentTag.doStartTag(). " 
        + "Line causing exception is: " + (getLineNumber() + 1);
      this.doclist = request.getParameter("doclist");
      errorMessage = "Error occured in de.cynotia.plugins.external.NetworkStorageDocumentTag.doStartTag(). " 
        + "Line causing exception is: " + (getLineNumber() + 1);
      // An empty doclist is folded into null, so child tags need only a null check.
      this.doclist = (doclist != null && doclist.length() != 0 ? doclist : null);
      errorMessage = "Error occured in de.cynotia.plugins.external.NetworkStorageDocumentTag.doStartTag(). " 
        + "Line causing exception is: " + (getLineNumber() + 1);
      this.statemodel = request.getParameter("statemodel");
      this.states = null;
      if (statemodel != null) {
        // die Zustaende des Statusmodells: states=<Zustand>,<Zustand>,...
        Properties model = new Properties();
        File modelDir = new File(userContext.getServer().getConfigDirectory(), "external/statemodels");
        File modelFile = new File(modelDir, statemodel);
        // Canonical paths resolve "..", so a statemodel such as ../x that leaves the statemodels
        // directory is rejected. The appended separator also rejects a sibling directory whose
        // name merely starts with the same prefix.
        if (!modelFile.getCanonicalPath().startsWith(modelDir.getCanonicalPath() + File.separator)) {
          throw new IOException("Invalid state model: " + statemodel);
        }
        FileInputStream in = new FileInputStream(modelFile);
        model.load(in);
        in.close();
        // A model file without a states property makes getProperty return null and split throw,
        // which ends in the catch block.
        this.states = model.getProperty("states").split(",");
      }
      errorMessage = "Error occured in de.cynotia.plugins.external.NetworkStorageDocumentTag.doStartTag(). " 
        + "Line causing exception is: " + (getLineNumber() + 1);
      String externalRoot = pluginClass.getProperty("externalroot");
      errorMessage = "Error occured in de.cynotia.plugins.external.NetworkStorageDocumentTag.doStartTag(). " 
        + "Line causing exception is: " + (getLineNumber() + 1);
      externalRoot = externalRoot == null ? "" : externalRoot;
      errorMessage = "Error occured in de.cynotia.plugins.external.NetworkStorageDocumentTag.doStartTag(). " 
        + "Line causing exception is: " + (getLineNumber() + 1);
      // Escaped once here, so it is written without further escaping when the share variable is
      // printed.
      String share = escapeJs(externalRoot);
      errorMessage = "Error occured in de.cynotia.plugins.external.NetworkStorageDocumentTag.doStartTag(). " 
        + "Line causing exception is: " + (getLineNumber() + 1);
      // The key is built by string concatenation, so a missing appl parameter looks up the literal
      // key "null.path".
      this.applPath = pluginClass.getProperty(appl + ".path");
      this.applPath = this.applPath == null ? "" : applPath;
      errorMessage = "Error occured in de.cynotia.plugins.external.NetworkStorageDocumentTag.doStartTag(). " 
        + "Line causing exception is: " + (getLineNumber() + 1);
      // No default is applied: a missing <appl>.file stays null, and escapeJs then prints the text
      // null inside the quotes.
      this.applFile = pluginClass.getProperty(appl + ".file");
      errorMessage = "Error occured in de.cynotia.plugins.external.NetworkStorageDocumentTag.doStartTag(). " 
        + "Line causing exception is: " + (getLineNumber() + 1);
      String activeX = pluginClass.getProperty("activex");
      if (activeX == null) {
        errorMessage = "Error occured in de.cynotia.plugins.external.NetworkStorageDocumentTag.doStartTag(). " 
          + "Line causing exception is: " + (getLineNumber() + 1);
        activeX = "false";
      }
      errorMessage = "Error occured in de.cynotia.plugins.external.NetworkStorageDocumentTag.doStartTag(). " 
        + "Line causing exception is: " + (getLineNumber() + 1);

      // Daten fuer Javascript ausgeben
      w.println("<script language='JavaScript'>");
      errorMessage = "Error occured in de.cynotia.plugins.external.NetworkStorageDocumentTag.doStartTag(). " 
        + "Line causing exception is: " + (getLineNumber() + 1);
      w.println("var applName='" + escapeJs(appl) + "';");
      errorMessage = "Error occured in de.cynotia.plugins.external.NetworkStorageDocumentTag.doStartTag(). " 
        + "Line causing exception is: " + (getLineNumber() + 1);
      w.println("var applPath='" + escapeJs(applPath) + "';");
      errorMessage = "Error occured in de.cynotia.plugins.external.NetworkStorageDocumentTag.doStartTag(). " 
        + "Line causing exception is: " + (getLineNumber() + 1);
      w.println("var applFile='" + escapeJs(applFile) + "';");
      if (item != null) {
        errorMessage = "Error occured in de.cynotia.plugins.external.NetworkStorageDocumentTag.doStartTag(). " 
          + "Line causing exception is: " + (getLineNumber() + 1);
        // Joins the item name and applFile with a dot, so item Report with applFile doc gives
        // Report.doc.
        w.println("var docname='" + escapeJs(item.getName() + "." + applFile) + "';");
      }
      errorMessage = "Error occured in de.cynotia.plugins.external.NetworkStorageDocumentTag.doStartTag(). " 
        + "Line causing exception is: " + (getLineNumber() + 1);
      w.println("var doc='" + escapeJs(docText) + "';");
      errorMessage = "Error occured in de.cynotia.plugins.external.NetworkStorageDocumentTag.doStartTag(). " 
        + "Line causing exception is: " + (getLineNumber() + 1);
      w.println("var share='" + share + "';");
      errorMessage = "Error occured in de.cynotia.plugins.external.NetworkStorageDocumentTag.doStartTag(). " 
        + "Line causing exception is: " + (getLineNumber() + 1);
      w.println("var prjName='" + escapeJs(String.valueOf(workspace.getName())) + "';");
      errorMessage = "Error occured in de.cynotia.plugins.external.NetworkStorageDocumentTag.doStartTag(). " 
        + "Line causing exception is: " + (getLineNumber() + 1);
      w.println("var applCtx='/" + workspace.getServer().getContext() + "';");
      if (item != null) {
        errorMessage = "Error occured in de.cynotia.plugins.external.NetworkStorageDocumentTag.doStartTag(). " 
          + "Line causing exception is: " + (getLineNumber() + 1);
        w.println("var itemoid='" + item.getOID() + "';");
        errorMessage = "Error occured in de.cynotia.plugins.external.NetworkStorageDocumentTag.doStartTag(). " 
          + "Line causing exception is: " + (getLineNumber() + 1);
        w.println("var itemname='" + escapeJs(String.valueOf(item.getName())) + "';");
      }
      errorMessage = "Error occured in de.cynotia.plugins.external.NetworkStorageDocumentTag.doStartTag(). " 
        + "Line causing exception is: " + (getLineNumber() + 1);
      w.println("var servername='" + escapeJs(request.getServerName()) + "';");
      errorMessage = "Error occured in de.cynotia.plugins.external.NetworkStorageDocumentTag.doStartTag(). " 
        + "Line causing exception is: " + (getLineNumber() + 1);
      // Upper-casing makes the SQSEDITOR test below case-insensitive.
      String upperApplPath = applPath.toUpperCase();
      int fileAccessServer = 0;

      /* test the JVM parameter "de.cynotia.plugins.external.fileaccess" */
      errorMessage = "Error occured in de.cynotia.plugins.external.NetworkStorageDocumentTag.doStartTag(). " 
        + "Line causing exception is: " + (getLineNumber() + 1);
      // Server-side file access is switched on only when this JVM system property equals exactly
      // "server"; any other value, or its absence, leaves fileAccessServer at 0.
      if (System.getProperty("de.cynotia.plugins.external.fileaccess") != null) {
        errorMessage = "Error occured in de.cynotia.plugins.external.NetworkStorageDocumentTag.doStartTag(). " 
          + "Line causing exception is: " + (getLineNumber() + 1);
        if (System.getProperty("de.cynotia.plugins.external.fileaccess").equals("server")) {
          errorMessage = "Error occured in de.cynotia.plugins.external.NetworkStorageDocumentTag.doStartTag(). " 
            + "Line causing exception is: " + (getLineNumber() + 1);
          fileAccessServer = 1;
        }
      }

      errorMessage = "Error occured in de.cynotia.plugins.external.NetworkStorageDocumentTag.doStartTag(). " 
        + "Line causing exception is: " + (getLineNumber() + 1);
      // The HTTP variant needs both conditions: the application path must contain SQSEDITOR (e.g.
      // C:\tools\sqseditor.exe) and server file access must be on. Otherwise the workspace's
      // client shared directory is used.
      if (upperApplPath.indexOf("SQSEDITOR") >= 0 && fileAccessServer != 0) {
        errorMessage = "Error occured in de.cynotia.plugins.external.NetworkStorageDocumentTag.doStartTag(). " 
          + "Line causing exception is: " + (getLineNumber() + 1);
        // Host and port for the URL come from the server object, given the port the current
        // request arrived on.
        String serverhost = userContext.getServer().getServerhost(
            request.getServerPort());
        errorMessage = "Error occured in de.cynotia.plugins.external.NetworkStorageDocumentTag.doStartTag(). " 
          + "Line causing exception is: " + (getLineNumber() + 1);
        // Points at the fileaccess path of this web context and passes the workspace's shared root
        // with backslashes doubled for the single-quoted JavaScript literal.
        w.println("var sharename='http://" + serverhost
            + request.getContextPath() + "/fileaccess?file="
            + workspace.getSharedRoot().getAbsolutePath().replaceAll("\\\\", "\\\\\\\\") + "';");
      } else {
        errorMessage = "Error occured in de.cynotia.plugins.external.NetworkStorageDocumentTag.doStartTag(). " 
          + "Line causing exception is: " + (getLineNumber() + 1);
        // Backslashes are doubled the same way so that a UNC or Windows path keeps its separators
        // inside the JavaScript string.
        w.println("var sharename='"
            + workspace.getClientSharedDirectory().toString().replaceAll("\\\\", "\\\\\\\\") + "';");
      }

      errorMessage = "Error occured in de.cynotia.plugins.external.NetworkStorageDocumentTag.doStartTag(). " 
        + "Line causing exception is: " + (getLineNumber() + 1);
      w.println("</script>");
    } catch (Exception e) {
      // Combines the last recorded step with the exception class and text, so both the log and the
      // alert say where and why collection stopped.
      String message = errorMessage + ". " + e.getClass().getName() + ": " + e.getLocalizedMessage();
      Logger logger = Logger.getLogger("de.cynotia.webline");
      logger.severe(message);
      try {
        w.println("<script language='JavaScript'>");
        // Escaped because exception text can contain quotes or line breaks that would otherwise
        // end the alert literal.
        w.println("alert(\"" + escapeJs(message) + "\");");
        w.println("close();");
        w.println("</script>");
      } catch (IOException ioe) {
        logger.severe("Error occured in de.cynotia.plugins.external.NetworkStorageDocumentTag.doStartTag(). " 
            + "IOException occured alerting user: " + ioe.getLocalizedMessage());
        // Only a failure to write the alert is rethrown; every other exception ends here and the
        // method still returns EVAL_BODY_INCLUDE.
        throw new JspException(ioe.getLocalizedMessage());
      }
    }
    // The body is included both after normal collection and after a reported error.
    return EVAL_BODY_INCLUDE;
  }
  
  /**
   * Return the line number of the calling code.
   * @return Integer.
   */
  public static int getLineNumber() {
    // Index 0 of the trace is getStackTrace and index 1 is this method, so index 2 is the caller
    // whose line number is returned.
    return Thread.currentThread().getStackTrace()[2].getLineNumber();
  }

  private static String escapeJs(String s) {
    if (s == null) {
      return "null";
    }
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

}
