package de.cynotia.webline.client.taglib;

import de.cynotia.webline.IPlugin;
import de.cynotia.webline.IServer;
import de.cynotia.webline.client.beans.BeanLocator;
import de.cynotia.webline.client.beans.UserContextBean;

import java.util.Iterator;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

/**
 * ListTag fuer alle Plugins.
 * Liest je nach allplugins ueber alle aktiven Plugins oder ueber alle existieren Plugins. 
 * Fuellt ein {@link de.cynotia.webline.IPlugin} Bean.
 */

public class PluginListTag extends BeanTag {

	public static final long serialVersionUID = 1l;
	Iterator<IPlugin> plList = null;
	private boolean allplugins = false;
	
	public PluginListTag() {}


	/**
	 * Picks active plugins of the user context, or all server plugins when allplugins is set. Any
	 * failure, including a missing bean, is swallowed and the body is simply skipped.
	 */
	public int doStartTag() throws JspException {
		try {
			init();
			IServer server = BeanLocator.getServerBean(request).getServer();
			UserContextBean ucbean = BeanLocator.getUserContextBean(request);
			// Get iterator for ListTag
			if (!isAllplugins()) {
				// ueber aktive Plugins iterieren
				plList = ucbean.getUserContext().activeplugins();
			} else {
				// ueber alle Plugins iterieren
				plList = server.allplugins();
			}
			// An empty iterator skips the body, so "isfirst" is not set for an empty list.
			if (!plList.hasNext()) {
				return Tag.SKIP_BODY;
			}

			request.setAttribute("isfirst", "true");
			setPlugin();
			return Tag.EVAL_BODY_INCLUDE;

		} catch (Throwable e) {
			return Tag.SKIP_BODY;
		}
	}

	/**
	 * Caller must check hasNext first; exposes the next plugin under the IPlugin class name.
	 */
	void setPlugin() {
		IPlugin pluginBean;
		pluginBean = plList.next();
		setInfo(IPlugin.class.getName(), pluginBean);
	}

	/**
	 * plList is cleared at the end and on error, so a reused tag instance starts from doStartTag
	 * again.
	 */
	public int doAfterBody() throws JspException {
		try {
			if (plList.hasNext()) {
				request.setAttribute("isfirst", "false");
				setPlugin();
				return EVAL_BODY_AGAIN;
			} else {
				plList = null;
				return Tag.SKIP_BODY;
			}
		} catch (Exception e) {
			plList = null;
			throw new JspException(e.getLocalizedMessage());
		}
	}

	/**
	 * @return the allplugins
	 */
	public boolean isAllplugins() {
		return allplugins;
	}


	/**
	 * @param allplugins the allplugins to set
	 */
	public void setAllplugins(boolean allplugins) {
		this.allplugins = allplugins;
	}

}
