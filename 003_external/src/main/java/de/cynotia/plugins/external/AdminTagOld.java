/*
 * Writes the whole external-applications settings form as an HTML table straight to the page
 * output. doStartTag loads the default applications.properties from the server config directory,
 * then overlays a per-user properties file whose name is built from the user name. From the merged
 * properties it renders several sections in order: an admin-only "set as default" row, the network
 * root, the Office version select, file inputs for Word, Excel, PowerPoint and the test case
 * specification, and one row per other application. It ends with five blank rows for new entries.
 * Each configured value is HTML-escaped before it is placed into text or a quoted attribute.
 */
package de.cynotia.plugins.external;

import de.cynotia.common.web.taglib.SQSTagSupport;
import de.cynotia.webline.UserContext;
import de.cynotia.webline.client.beans.BeanLocator;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

import javax.servlet.jsp.JspException;

public class AdminTagOld extends SQSTagSupport {

	public static final long serialVersionUID = -1;

	// encodes a value for use in HTML text and quoted attributes
	private static String escapeHtml(String value) {
		// A missing property becomes an empty string, so callers can insert the result into markup
		// without a null check.
		if (value == null) return "";
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&#39;");
	}

	/**
	 * Page processing always continues after the tag.
	 */
	public int doEndTag() throws JspException {
		return EVAL_PAGE;
	}

	/**
	 * Builds the form in one pass. On any exception it replaces the rest of the output with an
	 * error paragraph and still returns EVAL_BODY_INCLUDE.
	 */
	public int doStartTag() throws JspException {
		try {
			init();
			UserContext userCtx = BeanLocator.getUserContext(request);
			// Default settings for all users, read from a fixed path below the server's config
			// directory.
			File ms = new File(userCtx.getWorkspace().getServer()
					.getConfigDirectory(),
					"external/applications.properties");
			Properties prop = new Properties();
			// If the defaults file is absent, the properties stay empty and every field renders
			// blank.
			if (ms.exists()) {
				FileInputStream in = new FileInputStream(ms);
				prop.load(in);
				in.close();
			}

			// user specific settings override the defaults
			String safeUserName = userCtx.getUser().getName().replaceAll(
					"\\/", "_");
			safeUserName = safeUserName.replaceAll("\\\\", "_");
			safeUserName = safeUserName.replaceAll(":", "_");
			safeUserName = safeUserName.replaceAll("\\*", "_");
			safeUserName = safeUserName.replaceAll("\\?", "_");
			safeUserName = safeUserName.replaceAll("\"", "_");
			safeUserName = safeUserName.replaceAll("<", "_");
			safeUserName = safeUserName.replaceAll(">", "_");
			safeUserName = safeUserName.replaceAll("\\|", "_");
			File userFile = new File(userCtx.getWorkspace().getServer()
					.getConfigDirectory(),
					"external/applications_" + safeUserName + ".properties");
			// The per-user file is optional; without it the defaults are used unchanged.
			if (userFile.exists()) {
				FileInputStream tmpis = new FileInputStream(userFile);
				Properties tmpprop = new Properties();
				tmpprop.load(tmpis);
				tmpis.close();
				// putAll replaces a default only where the user file has the same key. Keys that
				// exist only in the defaults remain in the merged set.
				prop.putAll(tmpprop);
			}

			// h is reused as a scratch holder for each raw property value before it is escaped.
			String h = prop.getProperty("word.path");
			String word = h == null ? "" : escapeHtml(h);
			h = prop.getProperty("excel.path");
			String excel = h == null ? "" : escapeHtml(h);
			h = prop.getProperty("powerpoint.path");
			String powerpoint = h == null ? "" : escapeHtml(h);

			// A version is pre-selected when its key exists at all. If several exist, several
			// options carry "selected".
			String office97 = prop.getProperty("office97") != null ? "selected"
					: "";
			String office2000 = prop.getProperty("office2000") != null ? "selected"
					: "";
			String officeXP = prop.getProperty("officeXP") != null ? "selected"
					: "";
			String office2003 = prop.getProperty("office2003") != null ? "selected"
					: "";
			h = prop.getProperty("tcs.path");
			String tcs = h == null ? "" : escapeHtml(h);

			pageContext.getOut().println("	<table>");
			// The "set as default" checkbox is rendered only for users in the role
			// Administratoren, and it is pre-checked.
			if (request.isUserInRole("Administratoren")) {
				pageContext.getOut().println(
						"					<tr>");
				pageContext.getOut().println(
						"						<td colspan='3'>");
				pageContext
						.getOut()
						.println(
								"							<span class='emphasize'>Set As Default</span>");
				pageContext.getOut().println(
						"						</td>	");
				pageContext.getOut().println(
						"					</tr>");
				pageContext.getOut().println(
						"					<tr>");
				pageContext.getOut().println(
						"						<td colspan='2'>");
				pageContext
						.getOut()
						.println(
								"							Set defaults for users that does not habe a user specific configuration:");
				pageContext.getOut().println(
						"						</td>");
				pageContext.getOut().println(
						"						<td>");
				pageContext
						.getOut()
						.println(
								"							<input size='50' type='checkbox' value='default' class='textinput' checked='true' name='default'></input>");
				pageContext.getOut().println(
						"						</td>");
				pageContext.getOut().println(
						"					</tr>		");
			}
			pageContext.getOut().println(
					"					<tr>");
			pageContext.getOut().println(
					"						<td colspan='3'>");
			pageContext
					.getOut()
					.println(
							"							<span class='emphasize'>Network Storage Location</span>");
			pageContext.getOut().println(
					"						</td>	");
			pageContext.getOut().println(
					"					</tr>");
			pageContext.getOut().println(
					"					<tr>");
			pageContext.getOut().println(
					"						<td colspan='2'>");
			pageContext
					.getOut()
					.println(
							"							Network Path:");
			pageContext.getOut().println(
					"						</td>");
			pageContext.getOut().println(
					"						<td>");
			// The network root is written escaped; an unset externalroot gives an empty value.
			pageContext
					.getOut()
					.println(
							"							<input size='50' type='text' value='" + escapeHtml(prop.getProperty("externalroot")) + "' class='textinput' name='externalroot'></input>");
			pageContext.getOut().println(
					"						</td>");
			pageContext.getOut().println(
					"					</tr>		");
			pageContext.getOut().println(
					"					<tr>");
			pageContext.getOut().println(
					"					</tr>");
			pageContext.getOut().println(
					"						<td colspan='3' style='margin-top:10px;padding-top:10px'>");
			pageContext
					.getOut()
					.println(
							"							<span class='emphasize'>Mircosoft Office Suite</span>");
			pageContext.getOut().println(
					"						</td>	");
			pageContext.getOut().println(
					"					</tr>");
			pageContext.getOut().println(
					"					<tr>");
			pageContext.getOut().println(
					"						<td colspan='2'>");
			pageContext
					.getOut()
					.println(
							"							Version:");
			pageContext.getOut().println(
					"						</td>");
			pageContext.getOut().println(
					"						<td style='margin-bottom:10px;padding-bottom:10px'>");
			pageContext
					.getOut()
					.println(
							"							<select class='textinput' name='officeversion'>");
			// Each option gets either "selected" or an empty string before its value attribute,
			// following the flags computed above.
			pageContext.getOut().println(
					"								<option " + office97 + " value='office97'>Microsoft Office 97</option>");
			pageContext.getOut().println(
					"								<option "+ office2000 + " value='office2000'>Microsoft Office 2000</option>");
			pageContext.getOut().println(
					"								<option "+ officeXP + " value='officeXP'>Microsoft Office XP</option>");
			pageContext.getOut().println(
					"								<option "+ office2003 + " value='office2003'>Microsoft Office 2003</option>");
			pageContext.getOut().println(
					"							</select>");
			pageContext.getOut().println(
					"						</td>");
			pageContext.getOut().println(
					"					</tr>");
			pageContext.getOut().println(
					"					<tr>");
			pageContext.getOut().println(
					"						<td colspan='2'>");
			pageContext
					.getOut()
					.println(
							"							Microsoft Word:");
			pageContext.getOut().println(
					"						</td>");
			pageContext.getOut().println(
					"						<td style='margin-bottom:10px;padding-bottom:10px'>");
			// Each fixed application gets a hidden ".old" field holding its current escaped path
			// next to its file input, and the path is also shown as text in parentheses.
			pageContext.getOut().println(
					"							<input type='hidden' name='word.path.old' value='" + word + "'></input>");
			pageContext.getOut().println(
					"							<input class='textinput' size=50 type='file' name='word.path'></input>");
			pageContext.getOut().println(
					"							<br/><span>("
							+ word + ")</span>");
			pageContext.getOut().println(
					"						</td>");
			pageContext.getOut().println(
					"					</tr>");
			pageContext.getOut().println(
					"					<tr>");
			pageContext.getOut().println(
					"						<td colspan='2'>");
			pageContext
					.getOut()
					.println(
							"							Microsoft Excel:");
			pageContext.getOut().println(
					"						</td>");
			pageContext.getOut().println(
					"						<td style='margin-bottom:10px;padding-bottom:10px'>");
			pageContext.getOut().println(
					"							<input type='hidden' name='excel.path.old' value='" + excel + "'></input>");
			pageContext
					.getOut()
					.println(
							"							<input class='textinput' size=50 type='file' name='excel.path' value='"
									+ excel + "'></input>");
			pageContext.getOut().println(
					"							<br/><span>(" + excel
							+ ")</span>");
			pageContext.getOut().println(
					"						</td>");
			pageContext.getOut().println(
					"					</tr>");
			pageContext.getOut().println(
					"					<tr>");
			pageContext.getOut().println(
					"						<td colspan='2'>");
			pageContext
					.getOut()
					.println(
							"							Microsoft PowerPoint XP:");
			pageContext.getOut().println(
					"						</td>");
			pageContext.getOut().println(
					"						<td style='margin-bottom:10px;padding-bottom:10px'>");
			pageContext.getOut().println(
					"							<input type='hidden' name='powerpoint.path.old' value='" + powerpoint + "'></input>");
			pageContext
					.getOut()
					.println(
							"							<input class='textinput' size=30 type='file' name='powerpoint.path' value='"
									+ powerpoint + "'></input>");
			pageContext.getOut().println(
					"							<br/><span>("
							+ powerpoint + ")</span>");
			pageContext.getOut().println(
					"						</td>");
			pageContext.getOut().println(
					"					</tr>");
			pageContext.getOut().println(
					"					<tr>");
			pageContext.getOut().println(
					"					<tr>");
			pageContext.getOut().println(
					"						<td colspan='3' style='margin-top:10px;padding-top:10px'>");
			pageContext
					.getOut()
					.println(
							"							<span class='emphasize'>SQS-TEST/Professional</span>");
			pageContext.getOut().println(
					"						</td>	");
			pageContext.getOut().println(
					"					</tr>");
			pageContext.getOut().println(
					"					<tr>");
			pageContext.getOut().println(
					"						<td colspan='2'>");
			pageContext
					.getOut()
					.println(
							"							Test Case Specification:");
			pageContext.getOut().println(
					"						</td>");
			pageContext.getOut().println(
					"						<td style='margin-bottom:10px;padding-bottom:10px'>");
			pageContext.getOut().println(
					"							<input type='hidden' name='tcs.path.old' value='" + tcs + "'></input>");
			pageContext
					.getOut()
					.println(
							"							<input class='textinput' size=50 type='file' name='tcs.path' value='"
									+ tcs + "'></input>");
			pageContext.getOut().println(
					"							<br/><span>(" + tcs
							+ ")</span>");
			pageContext.getOut().println(
					"						</td>");
			pageContext.getOut().println(
					"					</tr>");
			pageContext.getOut().println(
					"					<tr>");
			pageContext.getOut().println(
					"						<td colspan='3' style='margin-top:10px;padding-top:10px'>");
			pageContext
					.getOut()
					.println(
							"							<span class='emphasize' style='margin-top:10px'>Other Applications</span>");
			pageContext.getOut().println(
					"						</td>	");
			pageContext.getOut().println(
					"					</tr>");
			pageContext.getOut().println(
					"					<tr>");
			pageContext
					.getOut()
					.println(
							"						<td>Key</td>");
			pageContext
					.getOut()
					.println(
							"						<td>File Ending</td>");
			pageContext
					.getOut()
					.println(
							"						<td>Path to the application</td>");
			pageContext.getOut().println(
					"					</tr>");

			// i counts every property name, not only the ones rendered, because it is incremented
			// outside the filter. For example, with properties word.path and foo.path in that
			// enumeration order, the foo row is named appl1.
			int i = 0;
			Enumeration props = prop.propertyNames();
			// The enumeration covers the merged defaults and user settings, so each application
			// appears once even if both files define it.
			while (props.hasMoreElements()) {
				String key = (String) props.nextElement();
				// Unlike the fixed fields above, this filter also excludes tcs, so the test case
				// specification is not listed again among the other applications.
				if (key.endsWith(".path") && !(key.startsWith("word"))
						&& !(key.startsWith("excel"))
						&& !(key.startsWith("tcs"))
						&& !(key.startsWith("powerpoint"))) {
					// The row key is the text before the first dot, so "viewer.path" shows the key
					// "viewer" and looks up "viewer.file" for the ending.
					String appKey = key.substring(0, key.indexOf('.'));
					h = prop.getProperty(key);
					String appPath = h == null ? "" : escapeHtml(h);
					h = prop.getProperty(appKey+ ".file");
					String appFil = h == null ? "" : escapeHtml(h);
					pageContext.getOut().println(
							"					<tr>");
					pageContext.getOut().println(
							"						<td style='vertical-align:middle'>");
					// Row fields are named appl<i>.key, appl<i>.file and appl<i>.path, so one
					// index ties the three inputs of a row together.
					pageContext
							.getOut()
							.println(
									"							<input class='textinput' size=8 type='text' name='appl"
											+ i
											+ ".key' value='" + escapeHtml(appKey) + "'></input>");
					pageContext.getOut().println(
							"						</td>");
					pageContext.getOut().println(
							"						<td style='vertical-align:middle'>");
					pageContext
							.getOut()
							.println(
									"							<input class='textinput' size=8 type='text' name='appl"
											+ i
											+ ".file' value='" + appFil + "'></input>");
					pageContext.getOut().println(
							"						</td>");
					pageContext.getOut().println(
							"						<td style='margin-bottom:10px;padding-bottom:10px'>");
					// The current path is shown as text and also carried in the hidden
					// appl<i>.path.old field alongside the file input.
					pageContext.getOut().println(
							"							<span>" + appPath + "</span><br/>");
					pageContext
					.getOut()
					.println(
							"							<input type='hidden' name='appl"+i+".path.old' value='" + appPath + "'></input>");
					pageContext
					.getOut()
					.println(
							"							<input class='textinput' size=50 type='file' name='appl"
							+ i
							+ ".path' value='" + appPath + "'></input>");
					pageContext.getOut().println(
							"						</td>");
					pageContext.getOut().println(
							"					</tr>");
				}
				i++;
			}
			// empty rows for new applications
			for (int k = 0; k < 5; k++) {
				pageContext.getOut().println(
						"						<tr>");
				pageContext.getOut().println(
						"							<td>");
				pageContext
						.getOut()
						.println(
								"								<input class='textinput' size=8 type='text' name='appl"
										+ i + ".key'></input>");
				pageContext.getOut().println(
						"							</td>");
				pageContext.getOut().println(
						"							<td>");
				pageContext
						.getOut()
						.println(
								"								<input class='textinput' size=8 type='text' name='appl"
										+ i + ".file'></input>");
				pageContext.getOut().println(
						"							</td>");
				pageContext.getOut().println(
						"							<td style='margin-bottom:10px;padding-bottom:10px'>");
				pageContext
						.getOut()
						.println(
								"								<input class='textinput' size=50 type='file' name='appl"
										+ i + ".path'></input>");
				pageContext.getOut().println(
						"							</td>");
				pageContext.getOut().println(
						"						</tr>");
				i++;
			}

			pageContext.getOut().println(
					"				</table>");
		}

		catch (Exception e) {
			// The exception message is written as an error paragraph. Only a failure while writing
			// that message is rethrown as a JspException.
			try {
				pageContext.getOut().println(
						"<p class='errormsg'>" + e.getLocalizedMessage()
								+ "</p>");
			} catch (IOException ex) {
				throw new JspException(ex.getLocalizedMessage());
			}
		}
		return EVAL_BODY_INCLUDE;
	}
}
