/*
 * Answers GET and PUT with a Java Web Start descriptor that launches the external editor from the
 * editor folder of this web application. The codebase is built from the server name, port and
 * context path the request arrived on. The options and file parameters become program arguments,
 * with the options first and the file last, each XML-escaped.
 */
package de.cynotia.webline.client;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * start the java webstart for the external editor
 */
public class EditorServlet extends HttpServlet
{
	private static final long serialVersionUID = 1L;

	protected void doPut(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		doGet(request, response);
	}

	/**
	 * Replacing & first matters: done later, it would re-escape the entities produced by the other
	 * replacements, so '<' would end as '&amp;lt;'. With this order 'a<b' yields 'a&lt;b'.
	 */
	private static String escapeXml(String s)
	{
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&apos;").replace("\"", "&quot;");
	}

	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		String f = request.getParameter("file");

		String o = request.getParameter("options");

		String[] options = new String[0];
		// Splitting on single spaces yields empty entries for repeated spaces, so '-x  -y' gives
		// '-x', '' and '-y'. The loop below drops the empty ones.
		if (o != null) options = o.trim().split(" ");

		response.setContentType("application/x-java-jnlp-file");
		String localhost = request.getServerName() + ":" + request.getServerPort();
		String contextpath = request.getContextPath();
		String codebase = "http://" + localhost + contextpath + "/editor/";

		response.getWriter().println("<?xml version='1.0' encoding='iso-8859-1'?>");
		response.getWriter().println("<jnlp codebase='" + codebase + "'>");
		response.getWriter().println("<information>");
		response.getWriter().println("<title>TestSuite/Professional Editor</title>");
		response.getWriter().println("<vendor>Example Vendor</vendor>");
		response.getWriter().println("<description>Editor for Testsystem Documents</description>");
		response.getWriter().println("<icon href='logo.gif'/>");
		response.getWriter().println("</information>");
		response.getWriter().println("<offline-allowed/>");
		response.getWriter().println("<security>   ");
		response.getWriter().println("<all-permissions/>");
		response.getWriter().println("</security>");
		response.getWriter().println("<resources>");
		response.getWriter().println("<j2se version='1.5+'/>");
		response.getWriter().println("<jar href='sqseditor.jar'/>");
		response.getWriter().println("</resources>");
		response.getWriter().println("<application-desc main-class='de.cynotia.quickedit.QuickEdit'>");

		for (int i = 0; i < options.length; i++)
		{
			String opt = options[i].trim();
			if (opt.length() > 0) response.getWriter().println("<argument>" + escapeXml(opt) + "</argument>");
		}

		if (f != null) response.getWriter().println("<argument>" + escapeXml(f) + "</argument>");
		response.getWriter().println("</application-desc>");
		response.getWriter().println("</jnlp>");
		response.flushBuffer();
	}
}
