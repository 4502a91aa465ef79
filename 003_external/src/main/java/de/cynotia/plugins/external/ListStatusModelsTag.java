/*
 * Repeats its body once per ".properties" file in the statemodels folder of the server's external
 * configuration, exposing each file's absolute path, file name and name without ending as request
 * attributes. doStartTag lists the files and shows the first, and doAfterBody advances. index
 * starts at -1 because setFile increments before reading.
 */
package de.cynotia.plugins.external;

import de.cynotia.common.web.taglib.SQSBodyTagSupport;
import de.cynotia.webline.UserContext;
import de.cynotia.webline.client.beans.BeanLocator;

import java.io.File;
import java.io.FileFilter;

import javax.servlet.jsp.JspException;

public class ListStatusModelsTag extends SQSBodyTagSupport {

	private static final long serialVersionUID = 1L;

	File[] file;
	int index;

	@Override
	public int doStartTag() throws JspException {
		init();
		try {
			UserContext uc = BeanLocator.getUserContextBean(this.request).getUserContext();

			File dir = new File(uc.getServer().getConfigDirectory(), "external");

			dir = new File(dir, "statemodels");
			this.file = dir.listFiles(new FileFilter() {
				@Override
				public boolean accept(File pathname) {
					return pathname.getName().endsWith(".properties");
				}
			});

			this.index = -1;
			// A missing folder gives null and an empty one no entries; both skip the body.
			if (this.file == null || this.file.length == 0) {
				return SKIP_BODY;
			}
			setFile();
			return EVAL_BODY_INCLUDE;
		} catch (Exception exc) {
			throw new JspException(exc);
		}
	}

	@Override
	public int doAfterBody() throws JspException {

		// With three files the body runs for index 0, 1 and 2, stopping once 2 is no longer below
		// 2.
		if (this.index < this.file.length - 1) {
			setFile();
			return EVAL_BODY_AGAIN;
		}

		return SKIP_BODY;
	}

	private void setFile() {
		this.index++;

		if (this.index == 0) {
			this.request.setAttribute("isfirst", "true");
		}

		String path = this.file[index].getAbsolutePath();
		String filename = this.file[index].getName();
		String name = filename.replaceAll("\\.properties$", "");
		this.request.setAttribute("path", path);
		this.request.setAttribute("name", name);
		this.request.setAttribute("filename", filename);
	}
}
