/*
 * Renders its body once per non-template workspace that the server lists for the current user.
 * Each one is published as a WorkspaceBean in the workspace request attribute and through setInfo.
 * doStartTag gets the iterator and loads the first workspace, doAfterBody loads each next one, and
 * isfirst is true only on the first pass.
 */
package de.cynotia.webline.client.taglib;

import de.cynotia.webline.IWorkspace;
import de.cynotia.webline.client.beans.BeanLocator;
import de.cynotia.webline.client.beans.UserContextBean;
import de.cynotia.webline.client.beans.WorkspaceBean;

import java.util.Iterator;

import javax.servlet.jsp.JspException;

public class WorkspaceListTag extends BeanTag {

	public static final long serialVersionUID = 1l;

	Iterator<IWorkspace> wsList = null;

	public WorkspaceListTag() {
	}

	public int doStartTag() throws JspException {
		try {
			init();
			// Get iterator for ListTag
			wsList = BeanLocator.getServer(request).workspaces(
					BeanLocator.getUserContextBean(request).getUser());
			if (setWorkspace()) {
				request.setAttribute("isfirst", "true");
				return EVAL_BODY_INCLUDE;
			}
			wsList = null;
			return SKIP_BODY;
		} catch (Exception e) {
			wsList = null;
			throw new JspException(e.getLocalizedMessage());
		}
	}

	boolean setWorkspace() {
		if (wsList.hasNext()) {

			UserContextBean usercontextbean = BeanLocator.getUserContextBean(request);
			IWorkspace iw = wsList.next();
			
			// Skips template workspaces. For example, with template A, then B, then template C,
			// the first call yields B. The second call takes C, finds it is a template with
			// nothing after it, and returns false, which ends the loop.
			while (iw.isTemplateWorkspace() && wsList.hasNext())
				iw = wsList.next();
			// only template workspaces left
			if (iw.isTemplateWorkspace())
				return false;

			WorkspaceBean workspaceBean = new WorkspaceBean();
			workspaceBean.setUsercontext(usercontextbean.getUserContext());
			workspaceBean.setWorkspace(iw);
			
			request.setAttribute("workspace", workspaceBean);
			setInfo(WorkspaceBean.class.getName(), workspaceBean);
			return true;
		}
		return false;
	}

	public int doAfterBody() throws JspException {
		try {
			if (!setWorkspace()) {
				return SKIP_BODY;
			}
			request.setAttribute("isfirst", "false");
			return EVAL_BODY_AGAIN;
		} catch (Exception e) {
			throw new JspException(e.getLocalizedMessage());
		}
	}

}
