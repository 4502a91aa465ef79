/*
 * Iterates over the folders of the container stored under the request attribute "container",
 * running the body once per folder the current user may read. doStartTag collects the readable
 * folders into a list and publishes the first one. doAfterBody publishes each following folder
 * until the iterator is exhausted. Each pass sets "isfirst", a "folderLinkMap" request attribute
 * and a FolderBean through setInfo, so the body always sees the current folder.
 */
package de.cynotia.webline.client.taglib;

import de.cynotia.webline.IFolder;
import de.cynotia.webline.client.beans.BeanLocator;
import de.cynotia.webline.client.beans.ContainerBean;
import de.cynotia.webline.client.beans.FolderBean;
import de.cynotia.webline.client.beans.UserContextBean;
import de.cynotia.webline.userdb.IUser;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.servlet.jsp.JspException;

public class FolderListTag extends BeanTag {
	
	public static final long serialVersionUID = 1L;

	Iterator<IFolder> wsList = null;

	public FolderListTag() {
		super();
	}

	public int doStartTag() throws JspException {
		try {
			init();
			ContainerBean containerBean = (ContainerBean) this.request
					.getAttribute("container");
			IUser contextUser = BeanLocator.getUserContextBean(this.request)
					.getUser();

			// Folders are filtered up front, so the shared iterator holds only folders with read
			// access and the loop methods need no further checks.
			Vector<IFolder> filteredFolders = new Vector<IFolder>();
			// filter children with read access
			java.util.Iterator<IFolder> iter = containerBean.getContainer()
					.folders();
			while (iter.hasNext()) {
				IFolder cont = iter.next();
				if (cont.hasReadAccess(contextUser)) {
					filteredFolders.add(cont);
				}
			}

			wsList = filteredFolders.iterator();
			if (wsList.hasNext()) {
				// "isfirst" is "true" only for the first pass. doAfterBody sets it to "false" for
				// each later pass.
				this.request.setAttribute("isfirst", "true" );
				setFolder();
				return EVAL_BODY_INCLUDE;
			} else {
				return SKIP_BODY;
			}
		} catch (Exception e) {
			throw new JspException(e.getLocalizedMessage());
		}
	}

	/*
	 * Publishes the next folder and its link parameters.
	 */
	void setFolder() {
		UserContextBean userBean = BeanLocator.getUserContextBean(this.request);
		// This advances the shared iterator, so callers must check hasNext before calling
		// setFolder.
		IFolder folder = (IFolder) wsList.next();
		FolderBean bean = new FolderBean();
		bean.setUsercontext(userBean.getUserContext());
		bean.setContainer(folder);
		Map params = new HashMap();
		// The link's containeroid is the folder's parent and selectfolder is the folder itself.
		params.put("containeroid",folder.getParentOID());
		params.put("selectfolder",folder.getOID());
		this.request.setAttribute("folderLinkMap",params);
		setInfo(de.cynotia.webline.client.beans.FolderBean.class.getName(), bean);
	}

	public int doAfterBody() throws JspException {
		try {
			if (wsList.hasNext()) {
				this.request.setAttribute("isfirst", "false" );
				setFolder();
				return EVAL_BODY_AGAIN;
			} else {
				// Clearing the iterator after the last folder drops the reference once the loop
				// ends.
				wsList = null;
				return SKIP_BODY;
			}
		} catch (Exception e) {
			throw new JspException(e.getLocalizedMessage());
		}
	}
}
