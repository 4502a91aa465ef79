package de.cynotia.webline.client.taglib;

import de.cynotia.webline.IDocumentType;
import de.cynotia.webline.client.beans.BeanLocator;
import de.cynotia.webline.client.beans.DocumentTypeBean;
import de.cynotia.webline.client.beans.UserContextBean;

import java.util.Iterator;

import javax.servlet.jsp.JspException;

public class DocumentTypeListTag extends BeanTag {
	
	public static final long serialVersionUID = 1L;

	/**
	 * This iterator is shared between doStartTag and doAfterBody and is reset to null when
	 * iteration ends.
	 */
	Iterator<IDocumentType> wsList = null;
	
	private boolean templates = true;

	private boolean own = true;

	public DocumentTypeListTag() {
		super();
	}

	public int doStartTag() throws JspException {
		try {
			init();
			UserContextBean bean = BeanLocator.getUserContextBean(this.request);
			wsList = 
				bean.getWorkspace().documenttypes(bean.getUser());
			
			// "isfirst" is "true" only for the first body pass. doAfterBody sets it to "false".
			if (wsList.hasNext()) {
				this.request.setAttribute("isfirst", "true" );
				if (setDocumentType())
					return EVAL_BODY_INCLUDE;
				else{
					wsList=null;
					return SKIP_BODY;
				}
			} else {
				wsList = null;
				return SKIP_BODY;
			}
		} catch (Exception e) {
			throw new JspException(e.getLocalizedMessage());
		}
	}

	/*
	 * Advances to the next document type that passes the template/own
	 * filters and publishes it; returns false if none is left.
	 */
	boolean setDocumentType() {
		UserContextBean bean = BeanLocator.getUserContextBean(this.request);
		// The caller must have checked hasNext. This call consumes at least one element.
		IDocumentType documenttype = wsList.next();
		//filter typesBase on templates or non-templates
		while(!templates && documenttype.isTemplate() && wsList.hasNext()){
			documenttype=wsList.next();
		}
		if (!templates && documenttype.isTemplate()) return false;
		
		//filter typesBase on own or not own
		while(!own && !documenttype.isTemplate() && wsList.hasNext()){
			documenttype=wsList.next();
		}
		if (!own && !documenttype.isTemplate()) return false;
		
		DocumentTypeBean documenttypebean = new DocumentTypeBean(bean);
		documenttypebean.setDocumentType(documenttype);
		// The bean is exposed both as page attribute "documenttype" and through setInfo.
		this.pageContext.setAttribute("documenttype", documenttypebean);
		setInfo(de.cynotia.webline.client.beans.DocumentTypeBean.class.getName(),
				documenttypebean);
		return true;
	}

	public int doAfterBody() throws JspException {
		try {
			if (wsList.hasNext()) {
				this.request.setAttribute("isfirst", "false" );
				if (setDocumentType()) {
					return EVAL_BODY_AGAIN;
				}
				else{
					wsList=null;
					return SKIP_BODY;
				}
			} else {
				wsList = null;
				return SKIP_BODY;
			}
		} catch (Exception e) {
			wsList = null;
			throw new JspException(e.getLocalizedMessage());
		}
	}

	/**
	 * Whether template document types are listed.
	 */
	public boolean isTemplates() {
		return templates;
	}
	

	/**
	 * @jsp.attribute required = "false" rtexprvalue = "true"
	 */
	public void setTemplates(boolean templates) {
		this.templates = templates;
	}
	
	/**
	 * Whether own (non-template) document types are listed.
	 */
	public boolean isOwn() {
		return own;
	}
	
	

	/**
	 * @jsp.attribute required = "false" rtexprvalue = "true"
	 */
	public void setOwn(boolean own) {
		this.own = own;
	}
	
	
	
	
	

}
