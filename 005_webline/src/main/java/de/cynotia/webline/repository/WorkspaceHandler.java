/*
 * Reads a single workspace from a repository XML file during a SAX parse, taking only the project
 * element whose OID equals the name set by setWorkspaceName. Call setWorkspaceName and setServer
 * before parsing. The found flag opens when that project starts and closes when a project ends,
 * and it gates nearly every other element. While open, the handler fills the workspace held in c:
 * name, template flags, access rights, description, folder and item OIDs, plugins, properties and
 * schedules. Text-bodied elements clear the inherited text buffer at their start and read it at
 * their end.
 */
package de.cynotia.webline.repository;

import de.cynotia.webline.IContainer;
import de.cynotia.webline.IItem;
import de.cynotia.webline.ISchedule;
import de.cynotia.webline.IScheduledItem;
import de.cynotia.webline.IServer;
import de.cynotia.webline.IWorkspace;
import de.cynotia.webline.InvalidNameException;
import de.cynotia.webline.SchedulerTask;
import de.cynotia.webline.Workspace;
import de.cynotia.webline.userdb.IGroup;
import de.cynotia.webline.userdb.IUser;
import de.cynotia.webline.userdb.IUserDatabase;

import java.util.Date;
import java.util.ResourceBundle;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class WorkspaceHandler extends ContainerHandler {

	/**
	 * Only the project element whose OID equals this value is read; all others are passed over.
	 */
	String wsName;
	/**
	 * True between the start and end of an access element.
	 */
	boolean readAccess = false;
	/**
	 * True from the matching project start tag until the next project end tag.
	 */
	boolean found = false;
	/**
	 * Name of the open property element, used when its end tag sets the value.
	 */
	String  attrName = null;
	IServer sv;
	/**
	 * Item named by the open scheduled-item element; schedule elements are applied only while it
	 * is non-null.
	 */
	IItem   scheduledItem = null;
	/**
	 * Inherited bundle that maps keys such as E_PROJECT and A_OID to the XML element and attribute
	 * names.
	 */
	ResourceBundle b = bundle;
	/**
	 * Workspace being built, null until the matching project starts; it is kept after the project
	 * ends so getWorkspace can return it.
	 */
	IContainer c;
	
	/**
	 * Constructor WorkspaceHandler.
	 * @param repository
	 */
	public WorkspaceHandler (IRepository repository) {
		super (repository);
	}
	
	/**
	 * Set the OID of the workspace which should be read.
	 * @param wsName
	 */
	public void setWorkspaceName (String wsName) { this.wsName = wsName; }

	/**
	 * Get workspace.
	 */
	@Override
	public IWorkspace getWorkspace () { return (IWorkspace) c; }
	
	/**
	 * The server is handed to the new workspace, and the workspace's server supplies the user
	 * database for access lookups.
	 */
	public void setServer (IServer sv) { this.sv = sv; }
	
	@Override
	public void startElement (String uri, String localName,
			  String qName, Attributes attributes)
	{
		if ( qName.equals (b.getString ("E_PROJECT")) ) {
			
			String name = attributes.getValue (b.getString("A_NAME"));
			String istemplate = attributes.getValue (b.getString ("A_ISTEMPLATE"));
			String usetemplate = attributes.getValue (b.getString ("A_USETEMPLATES"));
			
			// A project without an OID attribute leaves oid null, and the equals call below then
			// throws.
			String oid = attributes.getValue (b.getString("A_OID"));
			// Projects with other OIDs leave c and found untouched.
			if (oid.equals(wsName)) {
				c = Workspace.createNewInstance( sv, "", oid );
				// If the name is rejected, the OID is tried as the name.
				try {
					c.setName (name);
				}
				catch (InvalidNameException ine) {
					try {
						c.setName (oid);
					}
					catch (InvalidNameException ine2) {
						// ignored, the name stays unset
					}
				}
				// Only the exact string "true" counts, so "TRUE" leaves the flag unset.
				if ( istemplate != null && istemplate.equals ("true") ) {
					((IWorkspace)c).setTemplateWorkspace (true);
				}
				if (usetemplate != null && usetemplate.equals ("true")) {
					((IWorkspace)c).setUseTemplates (true);
				}
				found = true;
			}
		}
		else if ( qName.equals (b.getString ("E_READ")) && found ) {
			// When both attributes are present, only the group is used. Names not found in the
			// user database are skipped silently.
			IUserDatabase userdb = c.getServer().getUserdatabase();
			String group = attributes.getValue (b.getString("A_GROUP"));
			
			if (group != null) {
				IGroup g = userdb.findGroup (group);
				if (g != null)
					((IWorkspace)c).getAccessControl().addReadAccess (g);
			}
			else {
				String user = attributes.getValue (b.getString ("A_USER"));
				if (user != null) {
					IUser u = userdb.findUser(user);
					if (u != null)
						((IWorkspace)c).getAccessControl().addReadAccess (u);
				}
			}
		}
		else if ( qName.equals (b.getString ("E_MAINTENANCE")) && found ) {
			// Same lookup as for read access, granting maintenance rights.
			IUserDatabase userdb = c.getServer().getUserdatabase();
			String group = attributes.getValue (b.getString("A_GROUP"));
			
			if (group != null) {
				IGroup g = userdb.findGroup (group);
				if (g != null)
					((IWorkspace)c).getAccessControl().addMaintenanceAccess (g);
			}
			else {
				String user = attributes.getValue (b.getString ("A_USER"));
				if (user != null) {
					IUser u = userdb.findUser(user);
					if (u != null)
						((IWorkspace)c).getAccessControl().addMaintenanceAccess (u);
				}
			}
		}
		else if ( qName.equals (b.getString ("E_EDIT")) && found ) {
			// Same lookup, granting edit rights.
			IUserDatabase userdb = c.getServer().getUserdatabase();
			String group = attributes.getValue (b.getString("A_GROUP"));
			
			if (group != null) {
				IGroup g = userdb.findGroup (group);
				if (g != null)
					((IWorkspace)c).getAccessControl().addEditAccess (g);
			}
			else {
				String user = attributes.getValue (b.getString ("A_USER"));
				if (user != null) {
					IUser u = userdb.findUser(user);
					if (u != null)
						((IWorkspace)c).getAccessControl().addEditAccess (u);
				}
			}
		}
		else if ( qName.equals (b.getString ("E_DELETE")) && found ) {
			// Same lookup, granting delete rights.
			IUserDatabase userdb = c.getServer().getUserdatabase();
			String group = attributes.getValue (b.getString("A_GROUP"));
			
			if (group != null) {
				IGroup g = userdb.findGroup (group);
				if (g != null)
					((IWorkspace)c).getAccessControl().addDeleteAccess (g);
			}
			else {
				String user = attributes.getValue (b.getString ("A_USER"));
				if (user != null) {
					IUser u = userdb.findUser(user);
					if (u != null)
						((IWorkspace)c).getAccessControl().addDeleteAccess (u);
				}
			}
		}
		else if ( qName.equals (b.getString ("E_DESCRIPTION")) && found ) {
			// Empties the text buffer so the end tag reads only this element's content.
			clearText();
		}
		else if ( qName.equals (b.getString ("E_MANAGER")) && found ) {
			clearText();
		}
		else if ( qName.equals (b.getString ("E_MAINTAINER")) && found ) {
			clearText();
		}
		else if ( qName.equals (b.getString ("E_GUEST")) && found ) {
			clearText();
		}
		else if (	qName.equals (b.getString ("E_FOLDER")) && found) {
			// OIDs the repository does not know are dropped, and the inherited corrected flag
			// records that the loaded data differs from the file.
			if (c != null) {
				String oid = attributes.getValue (b.getString ("A_OID"));
				if ( getRepository().exists (getWorkspace(), oid) ) {
					c.addFolderOID (oid);
				}
				else {
					corrected = true;
				}
			}
		}
		else if (	qName.equals (b.getString ("E_ITEM"))   && found) {
			// Same check for items: unknown OIDs are dropped and corrected is set.
			if (c != null) {
				String oid = attributes.getValue (b.getString ("A_OID"));
				if ( getRepository().exists (getWorkspace(), oid) ) {
					c.addItemOID (oid);
				}
				else {
					corrected = true;
				}
			}
		}
		else if ( qName.equals (b.getString ("E_ACCESS")) && found ) {
			// Marks that an access element is open; endElement clears the flag.
			readAccess = true;
		}
		else if ( qName.equals (b.getString ("E_READ")) && readAccess && found ) {
			if (attributes.getIndex(b.getString ("A_USER")) >= 0) {
				String username = attributes.getValue (b.getString ("A_USER"));
				IUser u = getUserdatabase().findUser (username);
				if (u != null) {
					c.getAccessControl().addReadAccess (u);
				}
				else  {
					corrected = true;
				}
			}
			else if (attributes.getIndex(b.getString ("A_GROUP")) >= 0) {
				String groupname = attributes.getValue (b.getString ("A_GROUP"));
				IGroup g = getUserdatabase().findGroup (groupname);
				if (g != null) {
					c.getAccessControl().addReadAccess (g);
				}
				else {
					corrected = true;
				}
			}
		}
		else if ( qName.equals (b.getString ("E_EDIT")) && readAccess && found) {
			if (attributes.getIndex(b.getString ("A_USER")) >= 0) {
				String username = attributes.getValue (b.getString ("A_USER"));
				IUser u = getUserdatabase().findUser (username);
				if (u != null) {
					c.getAccessControl().addEditAccess (u);
				}
				else  {
					corrected = true;
				}
			}
			else if (attributes.getIndex(b.getString ("A_GROUP")) >= 0) {
				String groupname = attributes.getValue (b.getString ("A_GROUP"));
				IGroup g = getUserdatabase().findGroup (groupname);
				if (g != null) {
					c.getAccessControl().addEditAccess (g);
				}
				else {
					corrected = true;
				}
			}
		}
		else if ( qName.equals (b.getString ("E_DELETE")) && readAccess && found ) {
			if (attributes.getIndex(b.getString ("A_USER")) >= 0) {
				String username = attributes.getValue (b.getString ("A_USER"));
				IUser u = getUserdatabase().findUser (username);
				if (u != null) {
					c.getAccessControl().addDeleteAccess (u);
				}
				else  {
					corrected = true;
				}
			}
			else if (attributes.getIndex(b.getString ("A_GROUP")) >= 0) {
				String groupname = attributes.getValue (b.getString ("A_GROUP"));
				IGroup g = getUserdatabase().findGroup (groupname);
				if (g != null) {
					c.getAccessControl().addDeleteAccess (g);
				}
				else {
					corrected = true;
				}
			}
		}
		else if ( qName.equals (b.getString ("E_PLUGIN")) && found ) {
			// The plugin is activated as soon as its start tag is seen.
			String name = attributes.getValue (b.getString ("A_NAME"));
			((IWorkspace)c).activatePlugin (name);
			clearText();
		}
		else if ( qName.equals (b.getString ("E_PROPERTY")) && found ) {
			// The value is collected as text and stored when the end tag arrives.
			attrName = attributes.getValue (b.getString ("A_NAME"));
			clearText();
		}
		else if ( qName.equals (b.getString ("E_SCHEDULEDITEM")) && found) {
			String oid = attributes.getValue (b.getString ("A_OID"));
			// A lookup failure leaves scheduledItem null, so the schedule elements nested in it
			// are ignored.
			try {
				scheduledItem = getWorkspace().findItem (oid);
			}
			catch (Exception e) {
				scheduledItem = null;
			}
		}
		else if ( qName.equals (b.getString ("E_SCHEDULE")) && scheduledItem != null && found) {
			ISchedule ft;
			try
			{
				// A missing or non-numeric interval, unit or start date makes parsing throw, and
				// the catch drops the schedule. Start date is milliseconds since the epoch; active
				// is true only for "true", ignoring case.
				int interval = Integer.parseInt(attributes.getValue(b.getString("A_INTERVAL")));
				int unit = Integer.parseInt(attributes.getValue(b.getString("A_UNIT")));
				long startdate = Long.parseLong(attributes.getValue(b.getString("A_STARTDATE")));
				boolean active = Boolean.parseBoolean(attributes.getValue(b.getString("A_ACTIVE")));
				String user = attributes.getValue (b.getString ("A_USER"));
				
				// Several schedules for one item OID collect on one scheduled item, which is
				// created and registered the first time.
				IScheduledItem scheduledIssue = getWorkspace().findScheduledItem(scheduledItem.getOID());
									
				ft = new SchedulerTask(scheduledItem.getOID(), user, getWorkspace());
				ft.setActive(active);
				ft.setInterval(interval);
				ft.setStartDate(new Date(startdate));
				ft.setUnit(unit);
				
				if (scheduledIssue != null)
				{
					scheduledIssue.addSchedule(ft);
				} else
				{
					scheduledIssue = getWorkspace().createNewScheduledItem(scheduledItem.getOID());
					scheduledIssue.addSchedule(ft);
					getWorkspace().addScheduledItem(scheduledIssue);	
				}
				
			} catch (Exception e)
			{
				return;
			}
		}
		
	}
	
	@Override
	public void endElement (String uri, String localName, String qName)
		throws SAXException
	{
		// Closing any project ends reading, but c keeps the built workspace.
		if ( qName.equals (b.getString ("E_PROJECT")) )
		{
			found = false;
		}
		else if ( qName.equals (b.getString ("E_MANAGER")) && found ) {
			// The element text names a group; managers get read, edit and delete rights, and
			// unknown groups are ignored.
			IGroup e = c.getServer().getUserdatabase().findGroup( getText() );
			if (e != null) {
				((IWorkspace)c).getAccessControl().addReadAccess (e);
				((IWorkspace)c).getAccessControl().addEditAccess (e);
				((IWorkspace)c).getAccessControl().addDeleteAccess (e);
			}
		}
		else if ( qName.equals (b.getString ("E_MAINTAINER")) && found ) {
			// Maintainers and guests get read rights only.
			IGroup e = c.getServer().getUserdatabase().findGroup( getText() );
			if (e != null) {
				((IWorkspace)c).getAccessControl().addReadAccess( e );
			}
		}
		else if ( qName.equals (b.getString ("E_GUEST")) && found ) {
			IGroup e = c.getServer().getUserdatabase().findGroup( getText() );
			if (e != null) {
				((IWorkspace)c).getAccessControl().addReadAccess (e);
			}
		}
		else if ( qName.equals (b.getString ("E_DESCRIPTION")) && found ) {
			c.setDescription( getText() );
		}
		else if ( qName.equals (b.getString ("E_ACCESS")) && found ) {
			readAccess = false;
		}
		else if ( qName.equals (b.getString ("E_PROPERTY")) && found ) {
			// A property with no text gets an empty value; one with no name attribute is not
			// stored.
			String s = getText();
			if (s == null)
				s = "";
			if (attrName != null)
				((IWorkspace)c).setProperty (attrName, s);
		}
		else if ( qName.equals (b.getString ("E_SCHEDULEDITEM")) )
		{
			// Reset even outside the matching project, so a schedule cannot attach to a stale
			// item.
			scheduledItem = null;
		}
		// Cleared after every end tag so text between elements does not carry into the next read.
		clearText();
	}
}
