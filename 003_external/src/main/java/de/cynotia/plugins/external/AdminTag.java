/*
 * Publishes the external plugin's Office version flags and Word, Excel and PowerPoint paths as
 * request attributes, then evaluates the tag body. If looking up the plugin fails, the error is
 * written instead and the body is skipped.
 */
package de.cynotia.plugins.external;

import de.cynotia.common.web.taglib.SQSBodyTagSupport;
import de.cynotia.webline.UserContext;
import de.cynotia.webline.client.beans.BeanLocator;

import javax.servlet.jsp.JspException;

public class AdminTag extends SQSBodyTagSupport {

	private static final long serialVersionUID = 1L;

	public int doStartTag() throws JspException {
		try {
			init();
			UserContext user = BeanLocator.getUserContext(request);
			ExternalPlugin plg = (ExternalPlugin) user.getPlugin("external")
					.getPluginClass();
			// A version counts as chosen when its property exists at all, whatever its value, so
			// more than one of the four may be marked "selected".
			request.setAttribute("office97", plg.getProperty("office97") != null ? "selected" : "");
			request.setAttribute("office2000", plg.getProperty("office2000") != null ? "selected" : "");
			request.setAttribute("officeXP", plg.getProperty("officeXP") != null ? "selected" : "");
			request.setAttribute("office2003", plg.getProperty("office2003") != null ? "selected" : "");
			// Each path attribute is null when its property is not set.
			request.setAttribute("wordpath", plg.getProperty("word.path"));
			request.setAttribute("excelpath", plg.getProperty("excel.path"));
			request.setAttribute("powerpointpath", plg.getProperty("powerpoint.path"));
			
			return EVAL_BODY_INCLUDE;
			
		} catch (Exception e) {
			super.writeError(e);
			return SKIP_BODY;
		}
	}
}
