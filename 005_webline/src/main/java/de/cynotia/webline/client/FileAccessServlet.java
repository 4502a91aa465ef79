/*
 * Lets clients read, write and probe files below the server's shared root through one servlet.
 * doGet picks a handler from the "action" parameter, and each handler resolves the "file"
 * parameter through sharedFile. sharedFile rejects any path whose canonical form lies outside the
 * canonical shared root. Handlers answer in plain text, and each turns any exception into an
 * IOException carrying that exception's message.
 */
package de.cynotia.webline.client;

import de.cynotia.common.util.FileUtilities;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FileAccessServlet extends HttpServlet
{
	private static final long serialVersionUID = 1L;

	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		doGet(request, response);
	}

	/** The named file, which must lie in the shared folder of the workspaces. */
	private File sharedFile(String filename) throws IOException
	{
		File root = ServerFactory.get().getSharedRoot().getCanonicalFile();
		File file = new File(filename);
		// Canonical forms resolve ".." and links before the comparison, so "root/../etc" is
		// rejected. Path.startsWith compares whole name elements, so a sibling such as "shared2"
		// does not count as lying inside "shared".
		if (!file.getCanonicalFile().toPath().startsWith(root.toPath())) { throw new FileNotFoundException(file.getName()); }
		return file;
	}

	protected void doLastModified(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		try
		{
			String filename = request.getParameter("file");

			File file = sharedFile(filename);
			if (!file.exists()) { throw new FileNotFoundException(file.getName()); }

			response.setContentType("text/plain");
			// The answer is the modification time in milliseconds since the epoch as decimal
			// digits, so the byte count equals the string length.
			String last = file.lastModified() + "";
			response.setContentLength(last.length());
			response.getOutputStream().write(last.getBytes());
			response.getOutputStream().flush();
		} catch (Exception e)
		{
			throw new IOException(e.getLocalizedMessage());
		}
	}

	protected void doExists(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		try
		{
			String filename = request.getParameter("file");

			File file = sharedFile(filename);

			response.setContentType("text/plain");
			// The answer is "true" or "false", four or five bytes long.
			String last = file.exists() + "";
			response.setContentLength(last.length());
			response.getOutputStream().write(last.getBytes());
			response.getOutputStream().flush();
		} catch (Exception e)
		{
			throw new IOException(e.getLocalizedMessage());
		}
	}

	protected void doFileOpen(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		try
		{
			String filename = request.getParameter("file");

			File file = sharedFile(filename);
			if (!file.exists()) { throw new FileNotFoundException(file.getName()); }

			response.setContentType("text/plain");
			response.setContentLength((int) file.length());
			byte[] data = FileUtilities.readBinaryFile(file);
			response.getOutputStream().write(data);
			response.getOutputStream().flush();
		} catch (Exception e)
		{
			throw new IOException(e.getLocalizedMessage());
		}
	}

	protected void doFileSave(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		try
		{
			String filename = request.getParameter("file");
			String content = request.getParameter("content");
			File file = sharedFile(filename);
			// Creates or overwrites the file and sends nothing back in the response body. A
			// missing content parameter is written as the text "null".
			PrintWriter pw = new PrintWriter(new FileOutputStream(file));
			pw.print(content);
			pw.close();
		} catch (Exception e)
		{
			throw new IOException(e.getLocalizedMessage());
		}
	}

	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		String action = request.getParameter("action");
		// Matching ignores case, so "open" and "OPEN" both reach doFileOpen. Any other action
		// fails with a ServletException.
		if (action.equalsIgnoreCase("OPEN"))
		{
			doFileOpen(request, response);
		} else if (action.equalsIgnoreCase("SAVE"))
		{
			doFileSave(request, response);
		} else if (action.equalsIgnoreCase("LASTMODIFIED"))
		{
			doLastModified(request, response);
		} else if (action.equalsIgnoreCase("EXISTS"))
		{
			doExists(request, response);
		} else
		{
			throw new ServletException("Illegal action");
		}
	}
}
