/*
 * Repeats its body once per template of the application named by the appl attribute. The ending
 * stored as "<appl>.file" in applications.properties selects files in the templates root's folder
 * of that name. Each file's path, file name and name without ending are set as request attributes.
 * doStartTag shows the first file and doAfterBody the rest, in the order listFiles returns them.
 */
package de.cynotia.plugins.external;

import de.cynotia.common.web.taglib.SQSTagSupport;
import de.cynotia.webline.UserContext;
import de.cynotia.webline.client.beans.BeanLocator;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import javax.servlet.jsp.JspException;

public class ListTemplatesTag extends SQSTagSupport {

	public static final long serialVersionUID = 1L;
	String appl;
	File file[];
	int i;
	String ending = "";

	public int doStartTag() throws JspException {
		this.init();
		try {

			UserContext uc = BeanLocator.getUserContextBean(this.request).getUserContext();
			File dir = new File(uc.getServer().getConfigDirectory(), "external");
			File config = new File(dir, "applications.properties");
			Properties properties = new Properties();
			try (FileInputStream in = new FileInputStream(config)) {
				properties.load(in);
			}

			final String fileEnding = properties.getProperty(this.getAppl() + ".file");
			this.ending = fileEnding;

			// An application with no stored ending is reported as an error, not as an empty list.
			if (fileEnding == null) {
				throw new Exception("No configuration found for " + getAppl());
			}

			this.file = (new File(uc.getServer().getTemplatesRoot(), this.getAppl())).listFiles(new FileFilter() {
				@Override
				public boolean accept(File pathname) {
					return pathname.getName().endsWith("." + fileEnding);
				}
			});

			this.i = -1;
			// A missing folder gives null and skips the body just like an empty one.
			if (this.file == null || this.file.length == 0) {
				return SKIP_BODY;
			}
			setFile();
			return EVAL_BODY_INCLUDE;
		} catch (IOException ioe) {
			throw new JspException(ioe);
		} catch (Exception exc) {
			throw new JspException(exc);
		}
	}

	private void setFile() {
		this.i++;

		if (this.i == 0) {
			this.request.setAttribute("isfirst", "true");
		}

		String path = this.file[i].getAbsolutePath();
		String filename = this.file[i].getName();
		// The ending is cut only at the end of the name, e.g. with ending docx, "offer.docx" gives
		// "offer".
		String name = filename.replaceAll("\\." + this.ending + "$", "");
		this.request.setAttribute("path", path);
		this.request.setAttribute("name", name);
		this.request.setAttribute("filename", filename);
	}

	public int doAfterBody() throws JspException {
		if (this.i < this.file.length - 1) {
			setFile();
			return EVAL_BODY_AGAIN;
		}

		return SKIP_BODY;
	}

	public String getAppl() {
		return this.appl;
	}

	public void setAppl(String appl) {
		this.appl = appl;
	}
}
