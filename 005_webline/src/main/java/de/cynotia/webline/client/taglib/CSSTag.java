/*
 * Writes four stylesheet links under the context path's css folder; the second file is chosen per
 * request from the User-Agent header.
 */
package de.cynotia.webline.client.taglib;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;

/**
 * Tag to print the includes for css files
 */

public class CSSTag extends BaseTag {

	public static final long serialVersionUID = 1L;
	
	private static final String CSSIE = "_ie.css";
	private static final String CSSMOZ = "_moz.css";

	private final static String getBrowserCSSPostfix(HttpServletRequest req) {
			// A User-Agent starting with 'Mozilla/4.0' or 'Mozilla/5.0' selects the '_ie.css'
			// file, and any other selects the '_moz.css' one. With context '/app' and agent
			// 'Mozilla/5.0 ...', the second link is '/app/css/webline_ie.css'. A request without
			// the header throws here, and the error is reported as a JspException.
			if (req.getHeader("User-Agent").startsWith("Mozilla/4.0") || req.getHeader("User-Agent").startsWith("Mozilla/5.0")) {
				return CSSIE;
			}
		
		return CSSMOZ;
	}
	
	@Override
	public int doStartTag() throws JspException {

		try {
			init();
			
			final String contextPath = request.getContextPath();
			final String browserCssPostfix = getBrowserCSSPostfix(request);
			
			w.println("<link rel='stylesheet'' type='text/css' href='" + contextPath + "/css/webline.css'>");
			w.println("<link rel='stylesheet'' type='text/css' href='" + contextPath + "/css/webline" + browserCssPostfix + "'>");
			w.println("<link rel='stylesheet'' type='text/css' href='" + contextPath + "/css/colorscheme.css'>");
			w.println("<link rel='stylesheet'' type='text/css' href='" + contextPath + "/css/fonts.css'>");
		} catch (Exception e) {
			throw new JspException(e.getLocalizedMessage());
		}
		return SKIP_BODY;
	}
}
