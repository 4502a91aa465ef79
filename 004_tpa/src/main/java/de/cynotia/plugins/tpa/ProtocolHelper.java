package de.cynotia.plugins.tpa;

import de.cynotia.common.util.XMLUtilities;
import de.cynotia.webline.IWorkspace;
import de.cynotia.webline.UserContext;
import de.cynotia.webline.ant.AntRunner;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Target;
import org.apache.tools.ant.Task;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Utility class for creating a DOM representing the test protocol. 
 * 
 */
public class ProtocolHelper {

	/**
	 * Marks that no return code was given; it is the smallest int, so it can never clash with a
	 * real code.
	 */
	public final static int NORC = Integer.MIN_VALUE;

	/**
	 * Name under which the ProtocolHelper is referenced under within the Ant Project
	 */
	public final static String _PROTOCOLHELPER_REFERENCENAME_ = "de.cynotia.plugins.tpa.ProtocolHelper";

	/**
	 * Name of the PerModule Logfile
	 */
	public final static String _PROTOCOLHELPER_XMLFILE_ = "tpalog.xml";

	/**
	 * @return hideEntries
	 */
	public boolean isHideEntries() {
		return hideEntries;
	}

	/**
	 * @param hideEntries
	 */
	public void setHideEntries(boolean hideEntries) {
		this.hideEntries = hideEntries;
	}

	boolean bWritePerEvent = false;
	int m_messageCount = 0;
	boolean hideEntries = false;

	int lastrc; // Return Code from last entry in protocol
	String lastmessage = "";
	int actualrc; // Return Code of actual entry in protocol
	String actualmessage = "";
	int totalrc; // Summary of rc's
	String totalmessage = "";

	/**
	 * The string is parsed with Boolean.parseBoolean, so anything other than "true", in any case,
	 * counts as false.
	 */
	protected ProtocolHelper(String bWritePerEventValue) {
		actualrc = NORC;
		lastrc = NORC;
		totalrc = 0;
		bWritePerEvent = Boolean.parseBoolean(bWritePerEventValue);
	}

	protected ProtocolHelper() {
		actualrc = NORC;
		lastrc = NORC;
		totalrc = 0;
		bWritePerEvent = Boolean.parseBoolean("false");
	}

	/**
	 * Resets the helper to its initial state.
	 */
	protected void reset() {
		// Clears the summary, but keeps the DOM, its event entries and their count (the event ids).
		actualrc = NORC;
		lastrc = NORC;
		totalrc = 0;
		lastmessage = "";
		actualmessage = "";
		totalmessage = "";
	}
	
	public void createProtocolEntry(Project project, int code, String message, Target target, Task task) throws ParserConfigurationException
	{
		appendProtocolEntry(project, code, message, null, null, null,null,target,task);	
	}
	public void createProtocolEntry(Project project, int code, String message, File wfile, File linkfile, String lritem, String lrfolder, Target target, Task task) throws ParserConfigurationException
	{
		appendProtocolEntry(project, code, message, wfile, linkfile, lritem, lrfolder,target,task);	
	}

	/**
	 * 
	 * Retrieves the instance of the ProtocolHelper which is being used within
	 * this Ant Project. <br>
	 * If there is currently no ProtocolHelper available, a new one will be
	 * created. <br>
	 * <b>There will never be more the one ProtocolHelper within a certain
	 * Project.</b>
	 */
	public static ProtocolHelper getInstance(Project project) {
		// One helper is kept per project under a fixed reference name, so all tasks share the same
		// summary and DOM.
		ProtocolHelper ph = (ProtocolHelper) project.getReference(_PROTOCOLHELPER_REFERENCENAME_);
		if (ph == null) {
			String newperrun = project.getProperty("de.cynotia.plugins.tpa.protocolhelper.tpalog.newperevent");
			if (newperrun == null) {
				newperrun = "false";
			}
			ph = new ProtocolHelper(newperrun);
			project.addReference(_PROTOCOLHELPER_REFERENCENAME_, ph);
		}
		return ph;
	}

	/*
	 * Document of protocol
	 */
	Document document = null;

	/**
	 * Retrieves the Document which is used for storing the module's logging data.
	 * 
	 * @return - The logging Document
	 * @throws ParserConfigurationException
	 */
	private Document getProtocolDocument(Project project) throws ParserConfigurationException {
		if (document == null) {
			// Built lazily on first use with a "protocol" root stamped with the start date and
			// time.
			document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element protocol = (Element) document.appendChild(document.createElement("protocol"));
			DateFormat df = SimpleDateFormat.getDateInstance();
			DateFormat tf = SimpleDateFormat.getTimeInstance();
			java.util.Date now = new java.util.Date();
			protocol.setAttribute("startdate", df.format(now));
			protocol.setAttribute("starttime", tf.format(now));
			m_messageCount = 0;
			protocol.setAttribute("messages", "0");
		}

		return document;
	}
	
	/**
	 * Creates a protocol entry for a message line
	 * 
	 * @param project
	 * @param code
	 * @param message
	 * @param target
	 * @param task
	 * @throws ParserConfigurationException
	 */
	private void appendProtocolEntry(Project project, int code, String message, File wfile, File linkfile, String lritem, String lrfolder, Target target, Task task) throws ParserConfigurationException {
		Document doc = getProtocolDocument(project);

		m_messageCount++;
		// The counter also feeds the event id, so ids run 1, 2, 3 in the order the entries are
		// added.
		doc.getDocumentElement().setAttribute("messages", "" + m_messageCount);

		UserContext context = (UserContext) project.getReference("usercontext");
		// Requires a "usercontext" reference on the project; there is no null check here.
		String usercontext = context.getServer().getContext();
		IWorkspace workspace = context.getWorkspace();
		// message must be HTML encoded:
		message = workspace.normalizeMessage(message);
		
		// attachment/link features
		String img_attach = "";
		String img_link = "";
		
		if (wfile!=null) {
			String attachPath = wfile.getAbsolutePath();
			// The path is cut to start at the first "job"; a path without "job" makes indexOf
			// return -1 and substring throw.
			attachPath = attachPath.substring(attachPath.indexOf("job"));
			if (wfile.isDirectory()){
				String webpath = project.getProperty("item.share.share");
				webpath = webpath+"/"+attachPath;
				//replace backslash with forward slash
				webpath = webpath.replaceAll("\\\\", "/");

				// Directory links are built from the item.share.share property plus the path, with
				// backslashes turned into forward slashes for the web.
				img_attach="<img onclick=\"opendir2('"+escapeScriptAttribute(webpath)+"')\"  style=\"cursor:pointer\" src=\"/"+usercontext+"/images/folder.gif\"></img>";
			}
			else{
				img_attach="<img onclick=\"openfile(this)\"  style=\"cursor:pointer\" filename=\""+escapeAttribute(attachPath)+"\" src=\"/"+usercontext+"/images/doc.gif\"></img>";
			}
		}
		
		if (linkfile!=null) {
			String linkPath = linkfile.getAbsolutePath();
			linkPath = linkPath.substring(linkPath.indexOf("job"));
			if (linkfile.isDirectory()){
				String webpath = project.getProperty("item.share.share");
				webpath = webpath+"/"+linkPath;
				//replace backslash with forward slash
				webpath = webpath.replaceAll("\\\\", "/");

				img_link="<img onclick=\"opendir2('"+escapeScriptAttribute(webpath)+"')\"  style=\"cursor:pointer\" src=\"/"+usercontext+"/images/folder.gif\"></img>";
			}
			else{
				img_link="<img onclick=\"toggle(this)\"  style=\"cursor:pointer\" filename=\""+escapeAttribute(linkPath)+"\" src=\"/"+usercontext+"/images/doc.gif\"></img>";
			}
		}
		// An item or folder link replaces any file link set above; the folder link wins when both
		// are given.
		if (lritem!=null) {
			String linkPath = lritem;
			img_link="<img onclick=\"parent.displayItemByOID('"+escapeScriptAttribute(linkPath)+"')\"  style=\"cursor:pointer\" src=\"/"+usercontext+"/images/doc.gif\"></img>";
		}
		if (lrfolder!=null) {
			String linkPath = lrfolder;
			img_link="<img onclick=\"parent.displayFolderByOID('"+escapeScriptAttribute(linkPath)+"')\"  style=\"cursor:pointer\" src=\"/"+usercontext+"/images/folder.gif\"></img>";
		}
		
		// Summary:
		lastrc = actualrc;
		// Each entry shifts the previous actual code and message into last.
		lastmessage = actualmessage;
		actualrc = code;
		actualmessage = message;

		// The total keeps the worst code: any negative code beats every positive one and the
		// lowest negative wins; among codes of 0 or more the highest wins. Example: 0, 4, -2, 8
		// gives total -2.
		if (actualrc != NORC) {
			if (totalrc == NORC) {
				totalrc = actualrc;
				totalmessage = message;
			} else if (actualrc < 0 && actualrc < totalrc) {
				// set all rc <0
				totalrc = actualrc;
				totalmessage = message;
			} else if (actualrc >= 0 && totalrc >= 0 && actualrc > totalrc) {
				// if rc's>=0 then max-value is total
				totalrc = actualrc;
				totalmessage = message;
			} else if (actualrc == 0 && totalrc == 0) {
				// if all rc's=0 then total=0
				totalrc = actualrc;
				totalmessage = message;
			}
		}
		// Make summary available to tasks:
		project.setProperty("de.cynotia.tpa.rc", "" + actualrc);
		project.setProperty("de.cynotia.tpa.message", "" + message);
		project.setProperty("de.cynotia.tpa.rc.last", "" + lastrc);
		project.setProperty("de.cynotia.tpa.message.last", "" + lastmessage);
		project.setProperty("de.cynotia.tpa.rc.all", "" + totalrc);
		project.setProperty("de.cynotia.tpa.message.all", "" + totalmessage);

		// Add DOM entry if hideEntries==false
		if (!isHideEntries()) {
			Element event = (Element) doc.getDocumentElement().appendChild(doc.createElement("event"));
			event.setAttribute("project", project.getName());
			event.setAttribute("target", target.getName());
			event.setAttribute("id", "" + m_messageCount);
			event.setAttribute("attach", img_attach);
			event.setAttribute("link", img_link);
			AntRunner ar = (AntRunner) project.getReference("antrunner");
			int targetcallnumber = -1;
			if (ar != null) {
				targetcallnumber = ar.getTargetCallNumber(target.getName());
			}
			if (target.getDescription() == null || target.getDescription().length() == 0) {
				event.setAttribute("description", target.getName());
			} else {
				event.setAttribute("description", target.getDescription());
			}

			event.setAttribute("task", task.getTaskName());
			event.setAttribute("type", "MESSAGE");
			event.setAttribute("targetcallnumber", "" + targetcallnumber);
			event.appendChild(doc.createCDATASection(message));
			if (actualrc != NORC) {
				event.setAttribute("code", "" + actualrc);
			} else {
				event.setAttribute("code", "");
			}

			// In per-event mode the whole file is written again after every entry.
			if (bWritePerEvent) {
				finalizeProtocol(project, null);
			}
		}
	}

	/**
	 * Encodes a value for use inside a double quoted HTML attribute.
	 */
	private static String escapeAttribute(String value) {
		// String.valueOf turns null into "null" instead of throwing.
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Encodes a value for use as a single quoted JavaScript string literal
	 * inside a double quoted HTML event attribute.
	 */
	private static String escapeScriptAttribute(String value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '\\': sb.append("\\\\"); break;
			case '\'': sb.append("\\'"); break;
			case '"': sb.append("\\\""); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			default: sb.append(c);
			}
		}
		// JavaScript escaping runs first and HTML escaping after it, because the browser decodes
		// the attribute before it runs the script.
		return escapeAttribute(sb.toString());
	}

	/**
	 * Writes the whole DOM into the tpalog.xml file of the item directory.
	 * 
	 * @param project
	 * @param enddate
	 * @throws BuildException
	 */
	public void finalizeProtocol(Project project, Date enddate) throws BuildException {
		if (project == null) {
			throw new BuildException("de.cynotia.plugins.tpa.ProtocolHelper.finalizeProtocol: No project given.");
		}

		// Creates an empty protocol if no entry has been logged yet, so a file is still written.
		if (document == null) {
			try {
				getProtocolDocument(project);
			} catch (ParserConfigurationException e) {
				throw new BuildException(e);
			}
		}

		if (enddate != null) {
			Element root = document.getDocumentElement();
			DateFormat df = SimpleDateFormat.getDateInstance();
			DateFormat tf = SimpleDateFormat.getTimeInstance();
			root.setAttribute("enddate", df.format(enddate));
			root.setAttribute("endtime", tf.format(enddate));
		}

        // Nothing is written when item.dir is not set.
        String osDirectory = project.getProperty("item.dir");
        if(osDirectory!=null){
            File dir = new File(osDirectory);
            if (!dir.exists())
                dir.mkdirs();

            File protocolXml = new File(dir, "tpalog.xml");
            if(protocolXml.exists()){
                // The old file is deleted so the save always starts from a fresh file.
                protocolXml.delete();
            }
            if(dir.exists()){
                XMLUtilities.saveXMLDocument(protocolXml, document);
            }
        }
	}

}
