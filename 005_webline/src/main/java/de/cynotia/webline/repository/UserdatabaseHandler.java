/*
 * Builds a user database from XML while a SAX parser walks the file. startDocument takes the
 * database from the factory, then each role element adds a role and each new user element adds a
 * user with the groups named in a comma-separated attribute. Element and attribute names come from
 * a resource bundle. getUserDatabase returns null until parsing has begun.
 */
package de.cynotia.webline.repository;

import de.cynotia.webline.userdb.IGroup;
import de.cynotia.webline.userdb.IUser;
import de.cynotia.webline.userdb.IUserDatabase;
import de.cynotia.webline.userdb.UserdatabaseFactory;

import java.util.ResourceBundle;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parsing the user database.
 */
public class UserdatabaseHandler extends DefaultHandler {

	/**
	 * Null until startDocument runs.
	 */
	IUserDatabase db;

	/**
	 * Get user database.
	 */
	public IUserDatabase getUserDatabase () {
		return db;
	}

	@Override
	public void startDocument () {
		db = UserdatabaseFactory.getUserDatabase ();
	}

	@Override
	public void startElement (String uri, String localName,
			String qName, Attributes attributes)
	{
		if ( qName.equals (ResourceBundle.getBundle("de/cynotia/webline/repository/xmlres").getString ("E_ROLE")) )
		{
			String name = attributes.getValue (ResourceBundle.getBundle("de/cynotia/webline/repository/xmlres").getString ("A_ROLENAME"));
			if (db.findRole(name) == null) {
				db.createRole (name, "");
			}
		}
		else if (qName.equals(ResourceBundle.getBundle("de/cynotia/webline/repository/xmlres").getString("E_USER")))
		{
			String name = attributes.getValue (ResourceBundle.getBundle("de/cynotia/webline/repository/xmlres").getString("A_USERNAME"));
			// A repeated user name is skipped whole, so its groups attribute is never read.
			if (db.findUser(name) == null) {
				IUser u = db.createUser (name, "", "");
				String groups = attributes.getValue (ResourceBundle.getBundle("de/cynotia/webline/repository/xmlres").getString("A_ROLES"));
				if (groups != null && groups.length() != 0) {
					// Names are not trimmed: "a, b" looks up "a" and " b".
					String [] groupnames = groups.split (",");
					for (int i = 0;i < groupnames.length;++i) {
						IGroup g = db.findGroup (groupnames[i]);
						if (g == null) {
							// Group names not yet in the database get a new group, named after
							// creation.
							g = db.createGroup ("", "");
							g.setName (groupnames[i]);
						}
						u.addGroup ( g );
					}
				}
			}
		}
	}
}
