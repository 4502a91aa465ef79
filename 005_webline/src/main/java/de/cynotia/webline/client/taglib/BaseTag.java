/*
 * Common base for the text-writing tags: init copies the request, response, session, servlet
 * context and writer out of the page context and reads the window id, and subclasses call it
 * before writing. Static counters track how many instances were constructed and how many have not
 * yet been finalized.
 */
package de.cynotia.webline.client.taglib;

import java.io.IOException;
import java.util.ResourceBundle;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * Basisklasse fuer simplen Text basierte Ausgabe
 * 
 */
public class BaseTag extends BodyTagSupport {

	static final ResourceBundle b = ResourceBundle.getBundle("de.cynotia.webline.client.messages");

	public static final long serialVersionUID = 1L;
	
	public static long created = 0;
	public static long counter = 0;
	
	protected HttpServletRequest request;
	protected HttpServletResponse response;
	protected HttpSession session;
	protected ServletContext servletContext;
	protected JspWriter w;
	protected int windowID;

	public BaseTag() {
		super();
		created++;
		counter++;
	}
	
	@Override
	public void finalize() throws Throwable {
		counter--;
		super.finalize();
	}
	
	/**
	 * Writes the message as an error paragraph after refreshing the page fields; a write failure
	 * is silently dropped.
	 */
	protected void writeError(Throwable e){
		try {
			init();
			w.println("<p class='error'>" + e.getLocalizedMessage());
		} catch (IOException e1) {
		}
	}
	
	protected void init() {
		
		request = (HttpServletRequest) pageContext.getRequest();
		response = (HttpServletResponse) pageContext.getResponse();
		session = pageContext.getSession();
		servletContext = pageContext.getServletContext();

		w = pageContext.getOut();
		
		String sWID = (String)pageContext.getAttribute("WindowID");
		
		// Without a 'WindowID' page attribute the window id is -1; a non-numeric value makes
		// parseInt throw NumberFormatException.
		if( sWID == null  )
			windowID = -1;
		else
			windowID = Integer.parseInt(sWID);
	}
}
