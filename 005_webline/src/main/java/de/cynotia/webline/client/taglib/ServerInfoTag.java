/*
 * Fetches the request's ServerBean from BeanLocator and hands it to setInfo under the name in
 * className, then evaluates the body once.
 */
package de.cynotia.webline.client.taglib;

import de.cynotia.webline.IServer;
import de.cynotia.webline.client.beans.BeanLocator;
import de.cynotia.webline.client.beans.ServerBean;

import javax.servlet.jsp.JspException;

/**
 * Verbindet Bean-Informationen ueber den Server.
 */
public class ServerInfoTag extends BeanTag {
	public static final long serialVersionUID = 1l;
	/**
	 * Key passed to setInfo; it holds ServerBean's fully qualified class name.
	 */
	String className = ServerBean.class.getName();
	IServer server;

	
	public ServerInfoTag() {
	}

	public int doStartTag() throws JspException {
		try {
			init();

			ServerBean serverBean = BeanLocator.getServerBean(request);

			setInfo(className, serverBean);
			return EVAL_BODY_INCLUDE;
		} catch (Exception e) {
			throw new JspException(e.getLocalizedMessage());
		}
	}

}
