/*
 * Exposes a document type's name, type, oid and description as bean properties for display, each
 * returning "" while no type is set.
 */
package de.cynotia.webline.client.beans;

import de.cynotia.webline.IDocumentType;

/**
 * 
 * used to display document types 
 * 
 * 
 */
public class DocumentTypeBean {
	IDocumentType docType;
	/**
	 * Set only by the constructor.
	 */
	UserContextBean ucb;

	public DocumentTypeBean(UserContextBean ucb) {
		this.ucb = ucb;
	}

	public IDocumentType getDocumentType() {
		return docType;
	}
	public void setDocumentType(IDocumentType dt) {
		docType = dt;
	}

	public String getName() {
		if (docType != null) {
			return docType.getName();
		}
		return "";
	}
	public String getType() {
		if (docType != null) {
			return docType.getType();
		}
		return "";
	}
	public String getOid() {
		if (docType != null) {
			return docType.getOID();
		}
		return "";
	}
	public String getDescription() {
		if (docType != null) {
			return docType.getDescription();
		}
		return "";
	}
	/**
	 * Returns "" whether or not a document type is set.
	 */
	public String _getParameterPageURL() {
		if (docType != null) {
			return "";
		} else {
			return "";
		}
	}
	/**
	 * Forwards the pair to the document type and does nothing when none is set.
	 */
	public void addParameterPageQuery(String key, String value) {
		if (docType != null) {
			docType.addQueryParameter(key,value);
		} 
	}

}
