package de.cynotia.webline.client.taglib;

import de.cynotia.common.util.ParameterResourceBundle;
import de.cynotia.common.web.taglib.SQSBodyTagSupport;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

/**
 * Dieses Tag legt das als Parameter angegebene ResourceBundle per
 * "request.setAttribute("sqsmessagebundle", messagebundle)" im Request ab,
 * um daraus Messages zu beziehen.
 */
public class MessageBundleTag extends SQSBodyTagSupport {

	 private static final long serialVersionUID = 1L;
		private String bundle = "";

		public String getBundle() {
			return bundle;
		}

		public void setBundle(String bundle) {
			this.bundle = bundle;
		}

	public MessageBundleTag() {
		super();
	}

	public int doStartTag() throws JspException {
		
		try {
			init();
			// Only the bundle is published as "sqsmessagebundle"; the body is always skipped.
			ParameterResourceBundle prb = ParameterResourceBundle.getBundle(getBundle());
			request.setAttribute("sqsmessagebundle", prb);
			return Tag.SKIP_BODY;
		} catch (Exception e) {
			throw new JspException(e.getLocalizedMessage());
		}

	}
}
