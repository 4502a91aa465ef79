/*
 * Publishes the request's UserContextBean, obtained from BeanLocator, through setInfo under that
 * bean's class name, and evaluates the body once. Any exception becomes a JspException with its
 * localized message.
 */
package de.cynotia.webline.client.taglib;

import de.cynotia.webline.client.beans.BeanLocator;
import de.cynotia.webline.client.beans.UserContextBean;

import javax.servlet.jsp.JspException;

public class UserContextInfoTag extends BeanTag {

	public static final long serialVersionUID = 1l;

	public UserContextInfoTag() {
	}

	public int doStartTag() throws JspException {
		try {
			init();
			UserContextBean ucBean = BeanLocator.getUserContextBean(request);
			
			setInfo(UserContextBean.class.getName(), ucBean);
			return EVAL_BODY_INCLUDE;
		} catch (Exception e) {
			throw new JspException(e.getLocalizedMessage());
		}
	}

}
