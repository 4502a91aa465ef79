package de.cynotia.webline.client.taglib;

import de.cynotia.common.web.taglib.SQSBodyTagSupport;
import de.cynotia.webline.IContainer;
import de.cynotia.webline.UserContext;
import de.cynotia.webline.client.beans.BeanLocator;
import de.cynotia.webline.userdb.IUser;

import javax.servlet.jsp.JspException;

/**
 * Check access privileges of the current User on the current Container.
 * 
 * @jsp.tag name="ContainerAccess" body-content = "JSP" tei-class =
 *          "de.cynotia.common.web.taglib.SQSBodyTEI"
 */
public class ContainerAccessTag extends SQSBodyTagSupport {
	
	
	/**
	 * Each access attribute is an optional condition. Null means the right is not checked, and a
	 * non-null value must equal the user's actual right.
	 */
	String read = null;
	String edit = null;
	String delete = null;
	String create = null;
	
	private static final long serialVersionUID = 1L;

	/**
	 * Creates a new ContainerAccessTag object.
	 */
	public ContainerAccessTag() {
	}
	
	
	/*
	 * (non-Javadoc)
	 * @see javax.servlet.jsp.tagext.Tag#doStartTag()
	 */
	public int doStartTag() throws JspException {
		try {
			init();
			boolean ret = true;
			// A missing user context or container throws here. The catch below then writes the
			// error and skips the body.
			UserContext userContext = BeanLocator.getUserContext(this.request);
			IContainer currentContainer = BeanLocator.getContainer(this.request);
			IUser user = userContext.getUser();
			
			
			
			//Check access priviledges:
			if (ret && read!= null && Boolean.parseBoolean(read)!=currentContainer.hasReadAccess(user)) ret=false;
			if (ret && edit!= null && Boolean.parseBoolean(edit)!=currentContainer.hasEditAccess(user)) ret=false;
			if (ret && create!= null && Boolean.parseBoolean(create)!=currentContainer.hasCreateAccess(user)) ret=false;
			if (ret && delete!= null && Boolean.parseBoolean(delete)!=currentContainer.hasDeleteAccess(user)) ret=false;
			
			// The body is shown only if every given condition matched. With no attributes set, it
			// is always shown.
			if(ret) return EVAL_BODY_INCLUDE;
			else return SKIP_BODY;
			
			

		} catch (Exception e) {
			// Failures are rendered as an error in the page instead of aborting the JSP.
			super.writeError(e);
			return SKIP_BODY;
		}
	}

	
	/**
	 * @jsp.attribute required = "false" rtexprvalue = "true"
	 */
	public String getDelete() {
		return delete;
	}

	/**
	 * @param delete The delete to set.
	 */
	public void setDelete(String delete) {
		this.delete = delete;
	}
	/**
	 * @jsp.attribute required = "false" rtexprvalue = "true"
	 */
	public String getEdit() {
		return edit;
	}
	/**
	 * @param edit The edit to set.
	 */
	public void setEdit(String edit) {
		this.edit = edit;
	}
	/**
	 * @jsp.attribute required = "false" rtexprvalue = "true"
	 */
	public String getRead() {
		return read;
	}
	/**
	 * @param read The read to set.
	 */
	public void setRead(String read) {
		this.read = read;
	}
	/**
	 * @jsp.attribute required = "false" rtexprvalue = "true"
	 */
	public String getCreate() {
		return create;
	}
	/**
	 * @param create The create to set.
	 */
	public void setCreate(String create) {
		this.create = create;
	}

	
	
	
}
