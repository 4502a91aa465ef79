/*
 * Fills a WorkspaceBean with the current user context and workspace, reusing the bean in the
 * workspace request attribute when one is present, and passes it to setInfo. It also stores a map
 * in the wsLinkMap request attribute whose containeroid and selectfolder entries both hold the
 * current workspace's OID.
 */
package de.cynotia.webline.client.taglib;

import de.cynotia.webline.UserContext;
import de.cynotia.webline.client.beans.BeanLocator;
import de.cynotia.webline.client.beans.UserContextBean;
import de.cynotia.webline.client.beans.WorkspaceBean;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.jsp.JspException;

public class WorkspaceInfoTag extends BeanTag {

	public static final long serialVersionUID = 1l;

	public WorkspaceInfoTag() {
	}

	public int doStartTag() throws JspException {
		try {
			init();
			UserContextBean ucbean = BeanLocator.getUserContextBean(request);
			// A bean left here by WorkspaceListTag is updated in place, so its workspace is
			// replaced by the current one.
			WorkspaceBean bean = (WorkspaceBean) request.getAttribute("workspace");
			if ((bean == null)
			) {
				bean = new WorkspaceBean();
			}
			bean.setUsercontext(ucbean.getUserContext());
			bean.setWorkspace(ucbean.getWorkspace());
			setInfo(WorkspaceBean.class.getName(), bean);
			
			// link map pointing to the current workspace
			UserContext usercontext = ucbean.getUserContext();
			Map map = new HashMap();
			map.put("containeroid",usercontext.getWorkspace().getOID());
			map.put("selectfolder", usercontext.getWorkspace().getOID());
			request.setAttribute("wsLinkMap", map);

			return EVAL_BODY_INCLUDE;
		} catch (Exception e) {
			throw new JspException(e.getLocalizedMessage());
		}
	}

}
