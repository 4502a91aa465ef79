/*
 * Streams the stored execution log of a workspace item to the client as a markup document. doGet
 * resolves the item from the "itemoid" parameter, checks that the current user may read it, and
 * opens the serialized "log.bin" in the item's directory. storeExecutionLog then reads a user
 * name, a start time and a run of ExecutionEvent objects ending with one of priority -1. It writes
 * these as a protocol element holding one event element per event, framed by a localized header
 * and footer. Any failure reaches the client as a ServletException with a localized export-error
 * message.
 */
package de.cynotia.webline.client;

import de.cynotia.common.util.ParameterResourceBundle;
import de.cynotia.webline.AccessControlException;
import de.cynotia.webline.ExecutionEvent;
import de.cynotia.webline.IItem;
import de.cynotia.webline.IWorkspace;
import de.cynotia.webline.client.beans.BeanLocator;
import de.cynotia.webline.client.beans.UserContextBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DownloadItemLogServlet extends HttpServlet
{
	private static final long serialVersionUID = 1L;

	/**
	 * Localized texts for the header, the footer and the error messages, loaded once per servlet
	 * instance.
	 */
	ParameterResourceBundle messages = ParameterResourceBundle.getBundle("de.cynotia.webline.client.messages");

	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		// POST requests get the same handling as GET.
		doGet(request, response);
	}

	/**
	 * Writes each attribute on its own line; a null value comes out as the text "null". Non-null
	 * content follows as a CDATA section, and the caller must write the matching closing tag.
	 */
	private void storeOpenTag(PrintWriter w, String tag, Map<String, String> attributes, String content)
	{
		Iterator iter = attributes.keySet().iterator();
		w.println("<" + tag);
		while (iter.hasNext())
		{
			String key = (String) iter.next();
			String value = attributes.get(key);
			if (value != null)
			{
				// The ampersand is replaced first so the entities added by the later replacements
				// are not escaped a second time.
				value = value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
			}
			w.println(" " + key + "=\"" + value + "\"");
		}
		w.println(">");
		if (content != null)
		{
			String contentnew = content.replaceAll("\\&", "&amp;").replaceAll("\\<", "&lt;").replaceAll("\\>", "&gt;");
			w.println("<![CDATA[" + contentnew + "]]>");
		}
	}

	private void storeCloseTag(PrintWriter w, String tag)
	{
		w.println("</" + tag + ">");
	}

	/**
	 * The stream must hold the user name, then the start time as a long, then the events; the
	 * terminating event of priority -1 is read but not written.
	 */
	private void storeExecutionLog(PrintWriter w, ObjectInputStream ois) throws Exception
	{
		w.println(messages.getString("itemlogheader"));

		String user = (String) ois.readObject();
		long start = ois.readLong();
		DateFormat df = SimpleDateFormat.getDateTimeInstance();

		Map<String, String> attributes;

		attributes = new HashMap<String, String>();
		// The start time goes out both as raw milliseconds and formatted in the default locale's
		// date-time style.
		attributes.put("start", "" + start);
		attributes.put("startdate", df.format(new Date(start)));
		attributes.put("user", user);
		storeOpenTag(w, "protocol", attributes, null);
		try
		{
			ExecutionEvent se = null;
			int idx = 0;
			// an event with priority -1 marks the end of the log
			while (se == null || se.getPriority() != -1)
			{
				se = (ExecutionEvent) ois.readObject();
				if (se.getPriority() != -1)
				{
					attributes = new HashMap<String, String>();
					attributes.put("priority", "" + se.getPriority());
					attributes.put("color", "" + ExecutionEvent.getColorCode(se.getPriority()));
					attributes.put("id", "" + idx);
					attributes.put("type", se.getType());
					attributes.put("project", se.getProjectName() == null ? "" : se.getProjectName());
					// the names already end with the call number " [n]"
					attributes.put("target", se.getTargetName());
					if (se.getTargetDescription() != null && se.getTargetDescription().length() > 0)
					{
						attributes.put("targetdescription", se.getTargetDescription());
					} else
					{
						attributes.put("targetdescription", se.getTargetName());
					}
					attributes.put("task", se.getTaskName());

					// Pads the index to eight digits by taking the last eight characters, e.g. idx
					// 42 gives "000000000042" and then "00000042".
					String eventnumber = "0000000000" + idx;
					attributes.put("eventnumber", eventnumber.substring(eventnumber.length() - 8));

					storeOpenTag(w, "event", attributes, se.getMessage());
					storeCloseTag(w, "event");
					idx++;
				}
			}
		} finally
		{
			// Runs even when reading an event fails, so the protocol element and the footer are
			// closed before the exception reaches doGet.
			storeCloseTag(w, "protocol");
			w.println(messages.getString("itemlogfooter"));
		}
	}

	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		response.setContentType("application/v-sqs-tpalog");

		String itemoid = request.getParameter("itemoid");

		UserContextBean bean = BeanLocator.getUserContextBean(request);
		IWorkspace ws = bean.getUserContext().getWorkspace();
		try
		{
			IItem item = ws.findItem(itemoid);
			// A user without inherited read access gets an AccessControlException, which the catch
			// below turns into the export error.
			if (!item.hasReadAccessInherited(bean.getUser())) { throw new AccessControlException(); }
			File logbin = new File(item.getItemDir(), "log.bin");
			if (!logbin.exists())
			{
				// This exception is also caught below and rewrapped with the error.exportlog
				// message.
				throw new ServletException(messages.getString("error.5"));
			}

			ObjectInputStream ois = new ObjectInputStream(new FileInputStream(logbin));
			storeExecutionLog(response.getWriter(), ois);
			ois.close();
		} catch (Exception e)
		{
			throw new ServletException(messages.getString("error.exportlog", new String[]
			{ e.getLocalizedMessage() }));
		}
		response.flushBuffer();
	}
}
