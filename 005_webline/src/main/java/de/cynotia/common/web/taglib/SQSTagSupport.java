package de.cynotia.common.web.taglib;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Base of the simple tags: init() takes the request and the servlet context from the page.
 */
public class SQSTagSupport extends TagSupport {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until setPageContext has run; both are then taken from the current page.
	 */
	protected HttpServletRequest request;
	protected ServletContext application;

	/**
	 * Takes request and context as soon as the page is set: some tags use them without calling init().
	 */
	@Override
	public void setPageContext(PageContext pageContext) {
		super.setPageContext(pageContext);
		init();
	}

	/**
	 * Reads pageContext, so it works only after super.setPageContext has set it. Subclasses may
	 * call it again.
	 */
	protected void init() {
		request = (HttpServletRequest) pageContext.getRequest();
		application = pageContext.getServletContext();
	}
}
