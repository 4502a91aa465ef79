/*
 * Prepares the current container for the JSP body. It reuses the ContainerBean stored under the
 * request attribute "container", or creates and stores one, and attaches the user context to it.
 * It then stores two link parameter maps as request attributes for the body's links and publishes
 * the bean through setInfo. The body is always evaluated, even when no container is set.
 */
package de.cynotia.webline.client.taglib;

import de.cynotia.webline.IContainer;
import de.cynotia.webline.client.beans.BeanLocator;
import de.cynotia.webline.client.beans.ContainerBean;
import de.cynotia.webline.client.components.TreeModel;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;

public class ContainerInfoTag extends BeanTag {
	
	public static final long serialVersionUID = 1L;

	// logger
	private static final Logger logger = Logger.getLogger("de.cynotia.webline.client");
	
	/**
	 * Creates a new ContainerInfoTag object.
	 */
	public ContainerInfoTag() {
	}
	
	public int doStartTag() throws JspException {
		try {
			init();

			ContainerBean containerBean = BeanLocator.getContainerBean(this.request);
			// With no bean yet, a new one is stored under "container", which FolderListTag and
			// FolderContentTag read back by that attribute name.
			if (containerBean == null){
				containerBean = new ContainerBean();
				this.request.setAttribute("container",containerBean);
			}
			containerBean.setUsercontext(BeanLocator.getUserContext(this.request));
			IContainer container = containerBean.getContainer();
			if (container!=null) {
				TreeModel model = BeanLocator.getTreeBean(this.request);
				// When the container is the tree's head node, there is no parent above it, so the
				// parent link selects the container itself. Otherwise it selects the parent OID.
				if (model.getHeadoid().equals(container.getOID())){
					//container, folder and parent Link are the same
					Map params = new HashMap();
					params.put("containeroid",container.getOID());
					params.put("selectcontainerbyoid",container.getOID());
					this.request.setAttribute("selectParentLinkMap",params);
				} else{				
					//container folder and parent link are different
					Map params = new HashMap();
					params.put("containeroid",container.getOID());
					params.put("selectcontainerbyoid",container.getParentOID());
					this.request.setAttribute("selectParentLinkMap",params);
					
				}
				// The container link always carries the container's own OID twice: once as
				// containeroid and once as selectfolder.
				Map params = new HashMap();
				params.put("containeroid",container.getOID());
				params.put("selectfolder",container.getOID());
				this.request.setAttribute("containerLinkMap",params);
			}
			else{
				logger.warning("Container not set!");
			}	
			
			setInfo(ContainerBean.class.getName(), containerBean);
			
			return EVAL_BODY_INCLUDE;
		} catch (Exception e) {
			// Any failure is logged and rethrown as a JspException that carries only the localized
			// message text.
			logger.severe("Exception message: '" + e.getLocalizedMessage() + "'");
			throw new JspException(e.getLocalizedMessage());
		}
	}

}
