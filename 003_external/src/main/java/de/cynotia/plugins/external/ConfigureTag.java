/*
 * Saves the settings posted from the external-application form into the "external" plugin, then
 * prepares the workspace templates. The stored network root is read first. All stored properties
 * are then cleared, and the Office version flag, the Word, PowerPoint, Excel and TCS entries and
 * each extra application posted through a ".key" field are written back one by one, each write
 * going straight to the plugin's file. Finally a folder is created per configured application and
 * the plugin's bundled templates are copied below the templates root.
 */
package de.cynotia.plugins.external;

import de.cynotia.common.web.taglib.SQSTagSupport;
import de.cynotia.webline.IWorkspace;
import de.cynotia.webline.UserContext;
import de.cynotia.webline.client.beans.BeanLocator;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;

import javax.servlet.jsp.JspException;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.Target;
import org.apache.tools.ant.taskdefs.Copy;
import org.apache.tools.ant.types.FileSet;

public class ConfigureTag extends SQSTagSupport {

	public static final long serialVersionUID = -1;

	public int doStartTag() throws JspException {

		try {

			this.init();

			UserContext ctx = BeanLocator.getUserContext(this.request);
			IWorkspace prj = ctx.getWorkspace();
			ExternalPlugin ext = (ExternalPlugin) ctx.getPlugin("external").getPluginClass();
			// the form's network path, else the saved one (read first, so that the file is current)
			String root = ext.getProperty("externalroot");
			// A posted externalroot wins over the stored one even when it is empty; only a missing
			// parameter keeps the stored value.
			root = request.getParameter("externalroot") == null ? root : request.getParameter("externalroot");
			ext.removeAllProperties();
			String version = request.getParameter("officeversion");
			// The chosen version itself becomes a key, e.g. officeversion=office2010 stores
			// office2010=true.
			ext.setProperty(version, "true");
			if (root != null) {
				ext.setProperty("externalroot", root);
			}

			// Word
			String word = getPath("word.path");
			// With neither a new nor an old path, Word falls back to the "start winword" command,
			// so word.path is always written; PowerPoint and Excel below follow the same pattern.
			word = word == null || word.length() == 0 ? "start winword" : word;
			if (word != null && word.length() > 0) {
				ext.setProperty("word.path", word);
				// Only "office2010", in any case, selects docx, pptx and xlsx; every other version
				// gets doc, ppt and xls.
				if (version.equalsIgnoreCase("office2010")) {
					ext.setProperty("word.file", "docx");
				} else {
					ext.setProperty("word.file", "doc");
				}
			}
			// PowerPoint
			String powerpoint = getPath("powerpoint.path");
			powerpoint = powerpoint == null || powerpoint.length() == 0 ? "start powerpnt" : powerpoint;
			if (powerpoint != null && powerpoint.length() > 0) {
				ext.setProperty("powerpoint.path", powerpoint);
				if (version.equalsIgnoreCase("office2010")) {
					ext.setProperty("powerpoint.file", "pptx");
				} else {
					ext.setProperty("powerpoint.file", "ppt");
				}
			}
			// Excel
			String excel = getPath("excel.path");
			excel = excel == null || excel.length() == 0 ? "start excel" : excel;
			if (excel != null && excel.length() > 0) {
				ext.setProperty("excel.path", excel);
				if (version.equalsIgnoreCase("office2010")) {
					ext.setProperty("excel.file", "xlsx");
				} else {
					ext.setProperty("excel.file", "xls");
				}
			}
			/**
			 * TCS Properties
			 */
			// TCS
			String tcs = getPath("tcs.path");
			// TCS has no default command, so its path and the "tfe" ending are stored only when a
			// path was posted or kept.
			tcs = tcs == null || tcs.length() == 0 ? "" : tcs;
			if (tcs != null && tcs.length() > 0) {
				ext.setProperty("tcs.path", tcs);
				ext.setProperty("tcs.file", "tfe");
			}

			/**
			 * Application Standard Properties werden direkt angepasst.
			 */
			Enumeration e = request.getParameterNames();
			// Extra applications arrive as field groups sharing a prefix: "<prefix>.key" holds the
			// property name, "<prefix>.path" or its ".old" twin the path, and "<prefix>.file" the
			// ending.
			while (e.hasMoreElements()) {
				String k = (String) e.nextElement();
				if (!k.endsWith(".key")) {
					continue;
				}
				String v = request.getParameter(k);
				v = v == null || v.length() == 0 ? null : v;
				if (v == null) {
					continue;
				}
				int i = k.indexOf('.');
				// The prefix ends at the first dot, e.g. "app1.key" gives "app1".
				k = k.substring(0, i);
				String key = request.getParameter(k + ".key");
				String val = getPath(k + ".path");
				val = val == null || val.length() == 0 ? "" : val;
				String file = request.getParameter(k + ".file");
				if (val != null && val.length() > 0) {
					// Entries are stored under the key field's value, not the prefix:
					// app1.key=visio stores visio.path and visio.file.
					ext.setProperty(key + ".path", val);
					ext.setProperty(key + ".file", file);
				} else {
					// Hat man in der Oberflaeche Daten geloescht wollen wir
					// sie
					// zum Loeschen markieren.
					ext.removeProperty(key + ".path");
					ext.removeProperty(key + ".file");
				}
			}
			File dir = prj.getTemplatesRoot();

			Enumeration enu = ext.propertyNames();

			while (enu.hasMoreElements()) {
				String key = (String) enu.nextElement();
				if (!key.endsWith(".path")) {
					continue;
				}
				// Only the part before the first dot names the folder, so "word.path" creates
				// templates/word; existing folders are left as they are.
				String[] splits = key.split("\\.");
				String applKey = splits[0];
				File applDir = new File(dir, applKey);
				applDir.mkdirs();
			}

			final class Copier extends Copy {

				public Copier() {
					Project proj = new Project();
					this.setProject(proj);
					this.getProject().init();
					this.setTaskType("unzip");
					this.setTaskName("unzip");
					this.setOwningTarget(new Target());
					// With overwrite off, Ant copies a template only when it is missing in the
					// project or older there, so newer project copies are kept.
					this.setOverwrite(false);
				}
			}

			/**
			 * Wir kopieren direkt unsere Vorlagen ins Projekt-Verzeichnis
			 * unterhalb von /templates.
			 */
			Copier copy = new Copier();
			FileSet fS = new FileSet();
			copy.setTodir(prj.getTemplatesRoot());
			fS.setDir(new File(prj.getPluginRoot(), "external/templates"));
			copy.addFileset(fS);
			copy.execute();

			return EVAL_BODY_INCLUDE;

		}
		catch (Exception exc) {
			// Failures show as an error paragraph and the body is still included. Properties
			// written before the failure stay stored. Only a failure to write the message becomes
			// a JspException.
			try {
				this.pageContext.getOut()
						.println("<p class='error'>" + exc.getLocalizedMessage() + "</p>");
			} catch (IOException ioe) {
				throw new JspException(ioe.getLocalizedMessage());
			}
		}
		return EVAL_BODY_INCLUDE;
	}

	// an empty path field (a file input shows no value) keeps the old path of its ".old" field
	private String getPath(String name) {
		String path = request.getParameter(name);
		return path == null || path.length() == 0 ? request.getParameter(name + ".old") : path;
	}

}
