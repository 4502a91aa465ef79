/*
 * Builds one item from repository XML while a SAX parser walks it. The item element creates the
 * item in the workspace from its OIDs. Description, generator and parameter elements then fill it,
 * and access rights are added to it. Parameter name and value pairs are collected in one
 * Properties object. That object is attached when the query-parameter element ends and again
 * whenever getItem is called. Rights count only inside the access element, and an unknown user or
 * group sets the corrected flag. The generator and rights branches use item without a null check,
 * so the item element must come before them.
 */
package de.cynotia.webline.repository;

import de.cynotia.webline.IItem;
import de.cynotia.webline.InvalidNameException;
import de.cynotia.webline.userdb.IGroup;
import de.cynotia.webline.userdb.IUser;

import java.util.Properties;

import org.xml.sax.Attributes;

public class ItemHandler extends RepositoryHandler {

	/**
	 * Created when the item element starts; a second item element would replace it.
	 */
	IItem item;
	boolean readAccess = false;
	/**
	 * One Properties object serves the whole parse; a repeated parameter name overwrites the
	 * earlier value.
	 */
	Properties properties = new Properties();
	/**
	 * Name of the open parameter, set at its start and used at its end together with the collected
	 * text.
	 */
	String propName;
	/**
	 * Set when any rights element names a user or group that the user database cannot find; never
	 * reset.
	 */
	boolean corrected = false;

	public ItemHandler(IRepository repository) {
		super(repository);
	}

	/**
	 * Attaches the collected parameters before returning, so call it after parsing. If no item
	 * element was seen, item is null and this throws NullPointerException.
	 */
	public IItem getItem() {
		item.setProperties(properties);
		return item;
	}

	public boolean isCorrected() {
		return corrected;
	}

	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		if (qName.equals(bundle.getString("E_ITEM"))) {
			String oid = attributes.getValue(bundle.getString("A_OID"));
			String created = attributes.getValue(bundle.getString("A_CREATED"));
			String parentOid = attributes.getValue(bundle
					.getString("A_PARENTOID"));
			// The workspace creates the item from the parent OID and OID, before the date and name
			// are applied.
			item = getWorkspace().createNewItem(parentOid, oid);
			String name = attributes.getValue(bundle.getString("A_NAME"));
			if (created != null) {
				try {
					// A created value that cannot be parsed is ignored.
					item.setDateCreated(Long.parseLong(created));
				} catch (Exception e) {
				}
			}
			// A rejected name falls back to the OID; if that is also rejected, no name is set.
			try {
				item.setName(name);
			} catch (InvalidNameException e) {
				try {
					item.setName(oid);
				} catch (InvalidNameException e1) {
				}
			}

		} else if (qName.equals(bundle.getString("E_ACCESS"))) {
			readAccess = true;
		} else if (qName.equals(bundle.getString("E_SYSTEMELEMENT"))
				&& readAccess) {
			if (item != null) {
				item.getAccessControl().setSystemElement(true);
			}
		} else if (qName.equals(bundle.getString("E_DESCRIPTION"))) {
			clearText();
		} else if (qName.equals(bundle.getString("E_GENERATOR"))) {
			// The generator's OID attribute becomes the item's document type OID.
			item.setDocTypeOID(attributes.getValue(bundle
					.getString("A_OID")));
			clearText();
		} else if (qName.equals(bundle.getString("E_PARAMETER"))) {
			// The value is the text collected until this element ends.
			propName = attributes.getValue(bundle.getString("A_NAME"));
			clearText();
		} else if (qName.equals(bundle.getString("E_READ")) && readAccess) {
			// A user attribute takes precedence over a group attribute when both are present.
			if (attributes.getIndex(bundle.getString("A_USER")) >= 0) {
				String userName = attributes.getValue(bundle
						.getString("A_USER"));
				IUser user = getUserdatabase().findUser(userName);
				if (user != null) {
					item.getAccessControl().addReadAccess(user);
				} else {
					corrected = true;
				}
			} else if (attributes.getIndex(bundle.getString("A_GROUP")) >= 0) {
				String groupName = attributes.getValue(bundle
						.getString("A_GROUP"));
				de.cynotia.webline.userdb.IGroup group = getUserdatabase()
						.findGroup(groupName);
				if (group != null) {
					item.getAccessControl().addReadAccess(group);
				} else {
					corrected = true;
				}
			}

		} else if (qName.equals(bundle.getString("E_MAINTENANCE"))
				&& readAccess) {
			if (attributes.getIndex(bundle.getString("A_USER")) >= 0) {
				String userName = attributes.getValue(bundle
						.getString("A_USER"));
				IUser user = getUserdatabase().findUser(userName);
				if (user != null) {
					item.getAccessControl().addMaintenanceAccess(user);
				} else {
					corrected = true;
				}
			} else if (attributes.getIndex(bundle.getString("A_GROUP")) >= 0) {
				String groupName = attributes.getValue(bundle
						.getString("A_GROUP"));
				de.cynotia.webline.userdb.IGroup group = getUserdatabase()
						.findGroup(groupName);
				if (group != null) {
					item.getAccessControl().addMaintenanceAccess(group);
				} else {
					corrected = true;
				}
			}

		} else if (qName.equals(bundle.getString("E_EDIT")) && readAccess) {
			if (attributes.getIndex(bundle.getString("A_USER")) >= 0) {
				String userName = attributes.getValue(bundle
						.getString("A_USER"));
				IUser user = getUserdatabase().findUser(userName);
				if (user != null) {
					item.getAccessControl().addEditAccess(user);
				} else {
					corrected = true;
				}
			} else if (attributes.getIndex(bundle.getString("A_GROUP")) >= 0) {
				String groupName = attributes.getValue(bundle
						.getString("A_GROUP"));
				de.cynotia.webline.userdb.IGroup group = getUserdatabase()
						.findGroup(groupName);
				if (group != null) {
					item.getAccessControl().addEditAccess(group);
				} else {
					corrected = true;
				}
			}

		} else if (qName.equals(bundle.getString("E_DELETE")) && readAccess) {
			if (attributes.getIndex(bundle.getString("A_USER")) >= 0) {
				String userName = attributes.getValue(bundle
						.getString("A_USER"));
				IUser user = getUserdatabase().findUser(userName);
				if (user != null) {
					item.getAccessControl().addDeleteAccess(user);
				} else {
					corrected = true;
				}
			} else if (attributes.getIndex(bundle.getString("A_GROUP")) >= 0) {
				String groupName = attributes.getValue(bundle
						.getString("A_GROUP"));
				de.cynotia.webline.userdb.IGroup group = getUserdatabase()
						.findGroup(groupName);
				if (group != null) {
					item.getAccessControl().addDeleteAccess(group);
				} else {
					corrected = true;
				}
			}
		}
	}

	public void endElement(String uri, String localName, String qName) {
		if (qName.equals(bundle.getString("E_ITEM"))) {
			// nothing to do at the end of the item element
		} else if (qName.equals(bundle.getString("E_PARAMETER"))) {
			// For example, a parameter whose name attribute is "x" and whose text is "5" stores
			// x=5.
			properties.setProperty(propName, getText());
			clearText();
		} else if (qName.equals(bundle.getString("E_QUERYPARAMETER"))) {
			// Attaches the parameters gathered up to this point to the item.
			item.setProperties(properties);
			clearText();
		} else if (qName.equals(bundle.getString("E_DESCRIPTION"))
				&& item != null) {
			// The description is stored only if an item element has already created the item.
			item.setDescription(getText());
		} else if (qName.equals(bundle.getString("E_ACCESS"))) {
			// Closing the access element stops rights elements from being applied.
			readAccess = false;
		}
	}
}
