/*
 * Writes a script element whose source is the file attribute plus a language suffix taken from the
 * request locale.
 */
package de.cynotia.webline.client.taglib;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;

public class ExternalBundleTag extends IncludeTag{
		
	public static final long serialVersionUID = 1L;

	private static final String DE = "_de.inc";
	private static final String EN = "_en.inc";

	/**
	 * Only the language "de" maps to "_de.inc". Any other language, such as "fr", falls back to
	 * "_en.inc".
	 */
	private static final String getLanguagePostfix(HttpServletRequest request) {
		String lang = request.getLocale().getLanguage();
		if (lang.equals("de")) {
			return DE;
		} else
			return EN;
	}

	public int doStartTag() throws JspException {
		try {
		 init();
		 
		 String inc = getLanguagePostfix(this.request);
		 
		 // For example, a file attribute of "menu" with a German locale gives src="menu_de.inc".
		 w.println("<script language=\"JavaScript\" src=\"" + this.scriptFile + inc + "\">\n");
		 w.println("</script>");
		 
		 return SKIP_BODY;
		}
		catch(Exception e){
		  throw new JspException(e.getLocalizedMessage());
		}
	}
}
