/*
 * Writes a colgroup that splits the page between the navigator column and the content column,
 * based on workspace properties.
 */
package de.cynotia.webline.client.taglib;

import de.cynotia.common.web.taglib.SQSBodyTagSupport;
import de.cynotia.webline.client.beans.BeanLocator;
import de.cynotia.webline.client.beans.UserContextBean;

import javax.servlet.jsp.JspException;

/**
 * Writes the column widths of the navigator and the content area.
 */
public class FrameSizeTag extends SQSBodyTagSupport {
	
	private static final long serialVersionUID = 1L;
	
	public int doStartTag() throws JspException {
		try {
			init();
			UserContextBean userbean = BeanLocator.getUserContextBean(this.request);
			// Without a bean, workspace or user, nothing is written.
			if (userbean == null || userbean.getWorkspace() == null || userbean.getUser() == null)
				return SKIP_BODY;
			// The folded flag is stored per user. For a user named u1, the key is
			// "user.u1.sitemap.navigator.folded".
			boolean folded = userbean.getWorkspace().getBooleanProperty("user." + userbean.getUser().getName() + ".sitemap.navigator.folded");
			int framesizestyle = userbean.getWorkspace().getIntProperty("system.sitemap.navigatorsize");

			// Integer.MIN_VALUE is treated as an unset property, and the width defaults to 25
			// percent.
			if(framesizestyle == Integer.MIN_VALUE ){
				framesizestyle = 25;
			}
			if(folded){
				// When folded, the width becomes 0, which gives columns of 0% and 100%. Unfolded
				// at the default, the columns are 25% and 75%.
				framesizestyle = 0;
			}
			
			w.println("<colgroup><col width=\"" + framesizestyle + "%\"/><col width=\"" + (100-framesizestyle) + "%\"/></colgroup>");

			return SKIP_BODY;
		} catch (Exception e) {
			writeError(e);
			return SKIP_BODY;
		}
	}
	
}
