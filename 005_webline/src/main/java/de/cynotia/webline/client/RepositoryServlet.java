package de.cynotia.webline.client;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.catalina.servlets.DefaultServlet;

/**
 * This servlet (inherits from DefaultServlet) catches requests for repository
 * files and serves them directly from the repository, bypassing any caching.
 * 
 */
public class RepositoryServlet extends DefaultServlet {

	static final long serialVersionUID = 1L;

	static File repRoot = null;

	/**
	 * 
	 * @return the repository root
	 */
	private File getRepositoryRoot() {
		// Cached once in a static field from the "repository" context parameter, shared by all
		// instances.
		if (repRoot == null) {
			repRoot = new File(getServletContext().getInitParameter("repository"));
		}
		return repRoot;
	}
	
	/**
	 * @param aURI
	 * @return true if for that URI a file cache check should be avoided
	 */
	private boolean isUncachedFile(String aURI) {
		return aURI.startsWith("/repository");
	}

	
	/* (non-Javadoc)
	 * @see org.apache.catalina.servlets.DefaultServlet#doPost(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response)
	throws IOException, ServletException 
	{
		// POST is served exactly like GET.
		doGet( request, response );
	}
	
	/* (non-Javadoc)
	 * @see org.apache.catalina.servlets.DefaultServlet#doGet(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response)
	throws IOException, ServletException {
		if (isUncachedFile(request.getServletPath())) {
			serveUncached(request, response);
		} else {
			super.doGet(request, response);
		}
	}

	/**
	 * Serve file to the servlet context bypassing any caching.
	 * 
	 * @param request
	 * @param response
	 */
	protected void serveUncached(HttpServletRequest request, HttpServletResponse response) 
	throws IOException, ServletException
	{
		try {
			response.setContentType(
					getServletContext().getMimeType(
							request.getServletPath()));
			File file = new File(getRepositoryRoot(), request.getServletPath());
			if (file.exists() && file.canRead()) {
				byte[] buffer = new byte[8192];
				FileInputStream fis = new FileInputStream(file);
				// Copies in 8192-byte chunks until read returns zero or -1, flushing after each
				// chunk.
				int len = fis.read(buffer, 0, 8192);
				while (len > 0) {
					response.getOutputStream().write(buffer, 0, len);
					response.getOutputStream().flush();
					len = fis.read(buffer, 0, 8192);
				}
				fis.close();
				// Setting the status after the body is written has no effect once the response is
				// committed.
				response.setStatus(HttpServletResponse.SC_OK);
			} else {
				response.sendError(HttpServletResponse.SC_NOT_FOUND);
			}

		} catch (Exception e) {
			Logger.getLogger("de.cynotia.webline.client").severe(e.getLocalizedMessage());
		}
	}

}
