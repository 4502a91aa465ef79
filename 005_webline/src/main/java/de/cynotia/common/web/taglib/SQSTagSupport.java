package de.cynotia.common.web.taglib;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Base of the simple tags: init() takes the request and the servlet context from the page.
 */
public class SQSTagSupport extends TagSupport {

	private static final long serialVersionUID = 1L;

	protected HttpServletRequest request;
	protected ServletContext application;

	protected void init() {
		request = (HttpServletRequest) pageContext.getRequest();
		application = pageContext.getServletContext();
	}
}
