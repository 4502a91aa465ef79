/*
 * Builds a folder from repository XML by extending ContainerHandler. The first folder element in
 * the document creates the folder itself from its attributes. Later folder elements reach the
 * parent handler and become child references. The description text is gathered in the shared text
 * buffer and stored when its element ends. Every other element is passed up to the parent.
 */
package de.cynotia.webline.repository;

import de.cynotia.webline.IFolder;
import de.cynotia.webline.IServer;
import de.cynotia.webline.InvalidNameException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class FolderHandler extends ContainerHandler {

	IServer server;

	public FolderHandler(IRepository repository) {
		super(repository);
	}

	public void setServer(IServer server) {
		this.server = server;
	}

	/**
	 * Returns null until a folder element has been parsed, because the container is created only
	 * in startElement.
	 */
	public IFolder getFolder() {
		return (IFolder) container;
	}

	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		// Only the first folder element creates the container; once it is set, nested folder
		// elements go to the final else and become child references.
		if (qName.equals(bundle.getString("E_FOLDER")) && container == null) {
			if (container == null) {
				String name = attributes.getValue(bundle.getString("A_NAME"));
				String oid = attributes.getValue(bundle.getString("A_OID"));
				String typeAttr = attributes.getValue(bundle
						.getString("A_TYPE"));
				String created = attributes.getValue(bundle
						.getString("A_CREATED"));
				String sortingAttr = attributes.getValue(bundle
						.getString("A_SORTING"));
				String sorting;
				// Case is ignored, so "DESCENDING" yields "descending"; a missing or unrecognised
				// value falls back to "ascending".
				if (sortingAttr == null) {
					sorting = "ascending";
				} else if (sortingAttr.equalsIgnoreCase("ascending")) {
					sorting = "ascending";
				} else if (sortingAttr.equalsIgnoreCase("descending")) {
					sorting = "descending";
				} else {
					sorting = "ascending";
				}
				String type;
				// A missing or empty type attribute gives "folder".
				if (typeAttr == null || typeAttr.length() == 0) {
					type = "folder";
				} else {
					type = typeAttr;
				}
				String parentOid = attributes.getValue(bundle
						.getString("A_PARENTOID"));
				// The workspace creates the folder from the parent OID and OID, so it exists
				// before the name, date and sorting are set on it.
				container = getWorkspace().createNewFolder(parentOid, oid);
				if (created != null) {
					try {
						// A created value that cannot be parsed as a long is ignored, leaving the
						// date that createNewFolder set.
						container.setDateCreated(Long.parseLong(created));
					} catch (Exception e) {
					}
				}
				// A rejected name falls back to the OID; if that is also rejected, no name is set.
				try {
					container.setName(name);
				} catch (InvalidNameException e) {
					try {
						container.setName(oid);
					} catch (InvalidNameException e1) {
					}
				}
				((IFolder) container).setType(type);
				container.setSorting(sorting);
			} else if (container != null) {
				super.startElement(uri, localName, qName, attributes);
			}
		} else if (qName.equals(bundle.getString("E_DESCRIPTION"))) {
			// Empties the buffer so that the description holds only text read after this point.
			clearText();
		} else {
			super.startElement(uri, localName, qName, attributes);
		}
	}

	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Other end tags go to the parent, so closing the access element still resets readAccess.
		if (qName.equals(bundle.getString("E_DESCRIPTION")) && container != null) {
			container.setDescription(getText());

		} else {
			super.endElement(uri, localName, qName);
		}
	}

}
