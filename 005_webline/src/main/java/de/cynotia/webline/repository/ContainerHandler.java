/*
 * Fills a container object with references to child folders and items, and with access rights,
 * while a SAX parser walks repository XML. Element and attribute names come from the shared
 * resource bundle. A folder or item reference is kept only if the repository reports that its OID
 * exists in the current workspace; otherwise it is dropped and the corrected flag is set. Rights
 * elements count only between the start and end of the access element, which the readAccess flag
 * tracks. The container is never created here, and every branch does nothing while it is null;
 * FolderHandler assigns it.
 */
package de.cynotia.webline.repository;

import de.cynotia.webline.IContainer;
import de.cynotia.webline.userdb.IGroup;
import de.cynotia.webline.userdb.IUser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ContainerHandler extends RepositoryHandler {

	/**
	 * Target of all additions; while it is null, folder, item and rights elements are skipped.
	 */
	IContainer container;
	/**
	 * True only between the start and end of the access element, so rights elements outside that
	 * block are ignored.
	 */
	boolean readAccess = false;
	/**
	 * Never reset, so one handler instance reports on everything it has parsed.
	 */
	boolean corrected = false;

	public ContainerHandler(IRepository repository) {
		super(repository);
	}

	/**
	 * True if the in-memory container differs from the parsed XML, because a dangling reference or
	 * an unknown edit or delete grantee was dropped.
	 */
	public boolean isCorrected() {
		return corrected;
	}

	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		if (qName.equals(bundle.getString("E_FOLDER"))) {
			if (container != null) {
				String oid = attributes.getValue(bundle.getString("A_OID"));
				// For example, an OID whose object no longer exists in the workspace is not added,
				// and corrected becomes true.
				if (getRepository().exists(getWorkspace(), oid)) {
					container.addFolderOID(oid);
				} else {
					corrected = true;
				}
			}
		} else if (qName.equals(bundle.getString("E_ITEM"))) {
			if (container != null) {
				String oid = attributes.getValue(bundle.getString("A_OID"));
				if (getRepository().exists(getWorkspace(), oid)) {
					container.addItemOID(oid);
				} else {
					corrected = true;
				}
			}
		} else if (qName.equals(bundle.getString("E_ACCESS"))) {
			readAccess = true;
		} else if (qName.equals(bundle.getString("E_SYSTEMELEMENT"))
				&& readAccess) {
			if (container != null) {
				container.getAccessControl().setSystemElement(true);
			}
		} else if (qName.equals(bundle.getString("E_READ")) && readAccess) {
			if (container != null) {
				// getIndex returns -1 for a missing attribute. When both user and group attributes
				// are present, only the user is used.
				if (attributes.getIndex(bundle.getString("A_USER")) >= 0) {
					String userName = attributes.getValue(bundle
							.getString("A_USER"));
					IUser user = getUserdatabase().findUser(userName);
					// For read and maintenance rights, an unknown user or group is skipped without
					// setting corrected; edit and delete rights do set it.
					if (user != null) {
						container.getAccessControl().addReadAccess(user);
					}
				} else if (attributes.getIndex(bundle.getString("A_GROUP")) >= 0) {
					String groupName = attributes.getValue(bundle
							.getString("A_GROUP"));
					de.cynotia.webline.userdb.IGroup group = getUserdatabase()
							.findGroup(groupName);
					if (group != null) {
						container.getAccessControl().addReadAccess(group);
					}
				}
			}

		} else if (qName.equals(bundle.getString("E_MAINTENANCE"))
				&& readAccess) {
			if (container != null) {
				if (attributes.getIndex(bundle.getString("A_USER")) >= 0) {
					String userName = attributes.getValue(bundle
							.getString("A_USER"));
					IUser user = getUserdatabase().findUser(userName);
					if (user != null) {
						container.getAccessControl().addMaintenanceAccess(user);
					}
				} else if (attributes.getIndex(bundle.getString("A_GROUP")) >= 0) {
					String groupName = attributes.getValue(bundle
							.getString("A_GROUP"));
					de.cynotia.webline.userdb.IGroup group = getUserdatabase()
							.findGroup(groupName);
					if (group != null) {
						container.getAccessControl()
								.addMaintenanceAccess(group);
					}
				}
			}

		} else if (qName.equals(bundle.getString("E_EDIT")) && readAccess) {
			if (container != null) {
				if (attributes.getIndex(bundle.getString("A_USER")) >= 0) {
					String userName = attributes.getValue(bundle
							.getString("A_USER"));
					IUser user = getUserdatabase().findUser(userName);
					if (user != null) {
						container.getAccessControl().addEditAccess(user);
					} else {
						corrected = true;
					}
				} else if (attributes.getIndex(bundle.getString("A_GROUP")) >= 0) {
					String groupName = attributes.getValue(bundle
							.getString("A_GROUP"));
					de.cynotia.webline.userdb.IGroup group = getUserdatabase()
							.findGroup(groupName);
					if (group != null) {
						container.getAccessControl().addEditAccess(group);
					} else {
						corrected = true;
					}
				}
			}

		} else if (qName.equals(bundle.getString("E_DELETE")) && readAccess) {
			if (container != null) {
				if (attributes.getIndex(bundle.getString("A_USER")) >= 0) {
					String userName = attributes.getValue(bundle
							.getString("A_USER"));
					IUser user = getUserdatabase().findUser(userName);
					if (user != null) {
						container.getAccessControl().addDeleteAccess(user);
					} else {
						corrected = true;
					}
				} else if (attributes.getIndex(bundle.getString("A_GROUP")) >= 0) {
					String groupName = attributes.getValue(bundle
							.getString("A_GROUP"));
					de.cynotia.webline.userdb.IGroup group = getUserdatabase()
							.findGroup(groupName);
					if (group != null) {
						container.getAccessControl().addDeleteAccess(group);
					} else {
						corrected = true;
					}
				}
			}
		}

	}

	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (qName.equals(bundle.getString("E_ACCESS"))) {
			// Closing the access element ends the window for rights elements.
			readAccess = false;
		}
	}
}
