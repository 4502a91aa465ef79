/*
 * Repeats the JSP body once per plugin assistant of the requested type, published via setInfo
 * under the IPluginAssistant class name. doStartTag collects assistants from the current
 * workspace, or from every plugin of the server when all is set. It drops admin-only assistants
 * unless the user has the "Administratoren" role, sorts the rest, and maps the type attribute to a
 * number. setPluginAssistant then skips ahead to the next assistant with that number, and
 * doAfterBody repeats until none is left.
 */
package de.cynotia.webline.client.taglib;

import de.cynotia.webline.IPlugin;
import de.cynotia.webline.IPluginAssistant;
import de.cynotia.webline.IWorkspace;
import de.cynotia.webline.client.beans.BeanLocator;

import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.IterationTag;
import javax.servlet.jsp.tagext.Tag;

/*
 * Needs an Attribute "type" and iterate over all Plugin Assistents in the current
 * workspace (or, with "all", in the server) of the defined type
 */

public class PluginAssistantListTag extends BeanTag {

	public final static long serialVersionUID = 1;

	String type = "documenttypeassistants";

	// 1 = document type assistants, 2 = admin assistants, 0 = other
	int typeInternal = 1;

	boolean all = false;
	
	/**
	 * Replaced by an iterator over the filtered, sorted copy before the first setPluginAssistant
	 * call, and set to null when the iteration ends.
	 */
	Iterator<IPluginAssistant> assList = null;


	public PluginAssistantListTag() {

		super();
	}

	public int doStartTag() throws JspException {

		try {
			init();

			if (!all) {
				IWorkspace workspace = BeanLocator.getUserContextBean(request).getWorkspace();
				Vector<IPluginAssistant> helper = new Vector<IPluginAssistant>();
				assList = workspace.pluginassistants();
				while (assList.hasNext()) {
					IPluginAssistant ass = assList.next();
					if (ass.isAdminOnly()) {
						if (request.isUserInRole("Administratoren"))
							helper.add(ass);
					} else
						helper.add(ass);
				}
				// Collections.sort uses the assistants' natural ordering, so the elements must be
				// mutually comparable.
				Collections.sort(helper);
				assList = helper.iterator();
			} else {
				Iterator<IPlugin> plugins = (BeanLocator.getServerBean(request)).getServer().allplugins();
				Vector<IPluginAssistant> helper = new Vector<IPluginAssistant>();
				while (plugins.hasNext()) {
					Iterator<IPluginAssistant> as = plugins.next().assistants();
					while (as.hasNext()) {
						IPluginAssistant a = as.next();
						if (a.isAdminOnly()) {
							if (request.isUserInRole("Administratoren"))
								helper.add(a);
						} else
							helper.add(a);
					}
				}
				Collections.sort(helper);
				assList = helper.iterator();
			}

			// Matching ignores case, and any unknown value selects type 0.
			if (type.equalsIgnoreCase("documenttypeassistants"))
				typeInternal = 1;
			else if (type.equalsIgnoreCase("adminassistants"))
				typeInternal = 2;
			else
				typeInternal = 0;

			return (this.setPluginAssistant())?Tag.EVAL_BODY_INCLUDE:Tag.SKIP_BODY;
		} catch (Exception e) {
			// Any failure, including a missing workspace or server, skips the body without
			// reporting an error.
			return Tag.SKIP_BODY;
		}
	}

	boolean setPluginAssistant() {

		boolean found = false;
		// Assistants of other types are consumed and dropped, so a single pass over assList serves
		// the whole iteration.
		while (assList.hasNext() && !found) {
			IPluginAssistant pa = assList.next();
			if (pa.getType() == typeInternal) {
				setInfo(IPluginAssistant.class.getName(), pa);
				found = true;
			}
		}
		return found;
	}

	public int doAfterBody() throws JspException {

		try {
			if (setPluginAssistant())
				return IterationTag.EVAL_BODY_AGAIN;
			else {
				assList = null;
				return Tag.SKIP_BODY;
			}
		} catch (Exception e) {
			assList = null;
			throw new JspException(e.getLocalizedMessage());
		}
	}

	/**
	 * @return the type
	 */
	public String getType() {

		return type;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(String type) {

		this.type = type;
	}

	/**
	 * @return the all
	 */
	public boolean getAll() {

		return all;
	}

	/**
	 * @param all
	 *            the all to set
	 */
	public void setAll(boolean all) {

		this.all = all;
	}
}
