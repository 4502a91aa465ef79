package de.cynotia.webline.client;

import de.cynotia.common.util.FileUtilities;

import java.io.File;
import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.jasper.servlet.JspServlet;

/**
 * This servlet copies requested files from the repository into the local web
 * context folder (if missing or newer) before handing the request to the JSP
 * servlet, so that the JSP files can be compiled there.
 */
public class RepositoryJspServlet extends JspServlet {

	static final long serialVersionUID = 1L;

	static File repRoot = null;

	/**
	 * 
	 * @return the file repRoot
	 */
	private File getRepositoryRoot() {
		// The root is cached in a static field and read once from the "repository" context
		// parameter, shared by all instances.
		if (repRoot == null) {
			repRoot = new File(getServletContext().getInitParameter(
					"repository"));
		}
		return repRoot;
	}

	/**
	 * Checks whether a requested url is a repository file.
	 * 
	 * @param aURI
	 * @return true if the URI is a repository file which needs to be copied to
	 *         local disk
	 */
	private boolean isRepositoryFile(String aURI) {
		return aURI.startsWith("/repository");
	}

	/**
	 * Check for changed repository files and copy them over to the local web
	 * context folder
	 * 
	 * @see org.apache.jasper.servlet.JspServlet#service(HttpServletRequest,
	 *      HttpServletResponse)
	 */
	@Override
	public void service(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {

		try {
			if (isRepositoryFile(request.getServletPath())) {
				File repofile = new File(getRepositoryRoot(), request
						.getServletPath());
				// Falls back to the same path with a trailing underscore when the plain file is
				// missing in the repository.
				if (repofile.exists() == false)
					repofile = new File(getRepositoryRoot(), request
							.getServletPath()
							+ "_");
				if (repofile.exists() && repofile.canRead()) {
					// Strips the file name to get its folder, e.g. "/repository/a/b.jsp" gives
					// "/repository/a", which is created locally before copying.
					int t = request.getServletPath().lastIndexOf('/');
					String ext = request.getServletPath().substring(0, t);

					// The file's path is taken from its folder's: Tomcat would cache a lookup of the
					// not yet copied file itself as missing.
					String folderpath = getServletContext().getRealPath(ext);
					new File(folderpath).mkdirs();
					File localfile = new File(folderpath, request.getServletPath().substring(t + 1));
					if (localfile.exists()) {
						// Copies only when the repository file is newer, so local edits with a
						// later timestamp are kept.
						if (localfile.lastModified() < repofile
								.lastModified()) {
							FileUtilities.copyFile(repofile, localfile);
						}
					} else {
						FileUtilities.copyFile(repofile, localfile);
					}
				}
			}
			super.service(request, response);
		} catch (Throwable t) {
			System.out.println("Exception: " + t.getLocalizedMessage());
			t.printStackTrace();
		}
	}

}
