/*
 * Writes a favicon link under the web application's context path and a content-type meta line
 * declaring text/html in ISO-8859-15, then skips the body. Write failures become a JspException.
 */
package de.cynotia.webline.client.taglib;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

/**
 * MetaTag gibt den Favicon-Link und die Content-Type-Metazeile aus.
 */
public class MetaTag extends BeanTag {

	public final static long serialVersionUID = 1;

	public MetaTag() {
		super();
	}

	public int doStartTag() throws JspException {
		try {
			init();
			w.println("<link rel=\"shortcut icon\" href=\""
					+ request.getContextPath() + "/images/icons/favicon.ico\">");
			// ContentType Meta-Headerzeile
			w.println("<meta http-equiv=\"content-type\" content=\"text/html; charset=iso-8859-15\">");
			return Tag.SKIP_BODY;
		} catch (Exception e) {
			throw new JspException(e.getLocalizedMessage());
		}
	}
}
