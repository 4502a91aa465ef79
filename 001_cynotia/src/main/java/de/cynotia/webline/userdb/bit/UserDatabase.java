/*
 * Keeps an in-memory copy of the users, groups and roles of a remote administration service and
 * creates or deletes them there. A process-wide singleton is built once; synchronize() rebuilds
 * all three name-keyed tables from the service's enumerations and empties the per-login membership
 * cache that getUsercache fills lazily. Outside SC-loader mode the administration session (mAdmin)
 * is opened only around a synchronization or a creation; logonIfNeeded and logoffIfNeeded pair up
 * so that only the method that opened it closes it. Lookups that miss trigger one
 * resynchronization, but only while no session is held.
 */
package de.cynotia.webline.userdb.bit;

import de.cynotia.bitinterface.AKTEUR_INFO;
import de.cynotia.bitinterface.GROUP_INFO;
import de.cynotia.bitinterface.GROUP_INFOHolder;
import de.cynotia.bitinterface.IAccessDenied;
import de.cynotia.bitinterface.IAdministration;
import de.cynotia.bitinterface.IBadInvocationOrder;
import de.cynotia.bitinterface.IConstraintViolation;
import de.cynotia.bitinterface.IFatalError;
import de.cynotia.bitinterface.IGroupHelper;
import de.cynotia.bitinterface.IInvalidObjectReference;
import de.cynotia.bitinterface.INoPrivilege;
import de.cynotia.bitinterface.INotFound;
import de.cynotia.bitinterface.IParamError;
import de.cynotia.bitinterface.ITransactionRolledback;
import de.cynotia.bitinterface.IUnknownError;
import de.cynotia.bitinterface.IUserHelper;
import de.cynotia.bitinterface.RUNTIME_KEY;
import de.cynotia.bitinterface.TimeStamp;
import de.cynotia.bitinterface.USER_INFO;
import de.cynotia.bitinterface.USER_INFOHolder;
import de.cynotia.newline.testcenter.BIT;
import de.cynotia.newline.testcenter.NotifyForChange;
import de.cynotia.plugins.testcenter.EMPTY_BASE_INFO;
import de.cynotia.webline.userdb.IGroup;
import de.cynotia.webline.userdb.IRole;
import de.cynotia.webline.userdb.IUser;
import de.cynotia.webline.userdb.IUserDatabase;

import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.logging.Logger;

public class UserDatabase implements IUserDatabase { 

	private static final Logger logger = Logger.getLogger("de.cynotia.webline.client");
	
	/**
	 * Set at the end of the first constructor run; later constructions leave it on the first
	 * instance.
	 */
	private static UserDatabase sMe = null;
	
	private static BIT          sTestCenter = null;
	/**
	 * Chosen once by the first constructor from a non-empty loader string, then read by every
	 * logon and logoff decision.
	 */
	private static boolean 		sCalledFromSCLoader = false;
	
	/**
	 * Non-null only while a session is open: permanently in SC-loader mode, otherwise just inside
	 * synchronize() or a create call.
	 */
	private IAdministration mAdmin = null;

	/**
	 * Static and shared by all instances; it maps a login name to that user's groups and roles,
	 * and synchronize() sets it back to null.
	 */
	private static Hashtable<String, UserCache> usercache = null;
	
	/**
	 * The three table locks guard only the replacement or read of the field, while most public
	 * methods also lock the instance itself.
	 */
	private final Object lockCache = new Object();
	private final Object lockUser = new Object();
	private final Object lockGroups = new Object();
	private final Object lockRoles = new Object();
	
	ResourceBundle mResources;
	
	/**
	 * Keyed by the service's user name, so a duplicate name from the enumeration keeps only the
	 * last entry.
	 */
	Hashtable<String, IUser> mUsers;
	Hashtable<String, IGroup> mGroups;
	Hashtable<String, IRole> mRoles;

	
	/**
	 * Only user-change events are subscribed.
	 */
	static final NotifyForChange.CallbackType[] myCallbacks = { 
		NotifyForChange.CallbackType.UserChange
	};

	/**
	 * Created only in SC-loader mode, so it stays null for other instances.
	 */
	NotifyForChange mNotify = null;
	
	private static boolean sDebugMode = false;
	
	
	public static UserDatabase GetMe() {
		return sMe;
	}
	
	public static boolean getDebugMode() {
		return sDebugMode;
	}
	
	/**
	 * A non-empty loader string selects SC-loader mode. There the administration session stays
	 * open and change notifications trigger synchronize(). Otherwise the session is opened only
	 * for each synchronization or a creation.
	 */
	public UserDatabase(String host, String user, String loader, String config, String secret, String token, String extra, boolean debugMode) { 

    	mResources = ResourceBundle.getBundle("de.cynotia.webline.userdb.bit.messages");
    	mUsers = new Hashtable<String, IUser>();
    	mGroups = new Hashtable<String, IGroup>();
    	mRoles = new Hashtable<String, IRole>();

    	try {
    		// A second construction still gets fresh empty tables, but it returns here without
    		// connecting and without becoming sMe.
    		if (sMe != null) return;
    		sDebugMode = debugMode;
    		sCalledFromSCLoader = loader != null && loader.length() > 0 ? true : false;
    		logger.info("TestCenter instance will be constructed for '" + (sCalledFromSCLoader ? "WebApp PPM" : "WebServer TOMCAT") + "!");
    		// The flag passed last tells the service connection which mode it serves.
    		sTestCenter = BIT.getInstance(host, user, loader, config, secret, token, extra, sCalledFromSCLoader);
    		mAdmin = sTestCenter.getAdministration();
    		// Called while mAdmin is already set, so synchronize() does not log on again; outside
    		// SC-loader mode its finally block logs off and clears mAdmin, and the logoff below
    		// then runs a second time.
    		synchronize();
			if (!sCalledFromSCLoader) {
				sTestCenter.logoff();
				mAdmin = null;
			}
			else {
				// initUserDb runs only in SC-loader mode, after the tables are filled, so its
				// findGroup calls see the synchronized data.
				initUserDb();			    	
		    	mNotify = new NotifyForChange(sTestCenter.getConnection(), myCallbacks, this);
			}
	    	logger.info("Notification of user change is '" + (mNotify == null ? "off" : "on") + "' (" + (sCalledFromSCLoader ? "webapp: ppm" : "tomcat") + ")");
		}
		catch (Exception e) {
			logger.warning("Exeption in constructing user database: " + e.getLocalizedMessage());
			e.printStackTrace();
		}
    		    	
    	// Reached even when construction threw, so a failed instance with empty or partly filled
    	// tables still becomes the singleton.
    	sMe = this;
		
    } 
    
    public synchronized IUser createUser(String username, String password, String fullname) { 
    	boolean tempLogon = false;
    	try {
    		// Returns true only if this call opened the session, so the finally block closes only
    		// sessions it opened.
    		tempLogon = logonIfNeeded();
			USER_INFO user_info_ = new USER_INFO();
			
			user_info_.akteur = new AKTEUR_INFO();
			user_info_.akteur.base = EMPTY_BASE_INFO.newInstance();
			user_info_.akteur.base.time_stamp = new TimeStamp("", "", 0, 0);
			user_info_.akteur.base.oid = new char[48];
			user_info_.akteur.base.dbid = "";
			user_info_.akteur.base.key = new RUNTIME_KEY();
			user_info_.akteur.base.key.id = "";
			user_info_.akteur.base.key.ws_id = "";
			user_info_.akteur.base.key.ws_oid = "";
			user_info_.akteur.base.key.oid = "";
			user_info_.akteur.base.key.servername = "";
			user_info_.email = "";
			user_info_.phone = "";
			user_info_.akteur.base.name = username;
			user_info_.full_name = username;
			user_info_.akteur.base.description = fullname;
			user_info_.passwd = new int[] { };

			int[] passwd = null;
			// Each character is copied as its UTF-16 code into an int; for example "ab" becomes
			// {97, 98}. An empty password keeps the empty array set above.
			if (password.length() != 0) {
				passwd = new int[password.length()];
				for (int i = 0; i < passwd.length; i++)
					passwd[i] = password.charAt(i);
				user_info_.passwd = passwd;
			} 
			
			USER_INFOHolder h_info = new USER_INFOHolder(user_info_);
			// The holder is filled in by the service; its value carries the object reference used
			// just after this.
			mAdmin.CreateUser(h_info, 0);
			user_info_ = h_info.value;
			de.cynotia.bitinterface.IUser bu = IUserHelper.narrow(user_info_.akteur.base.obj);
			bu.set_UserInfo(user_info_, 2560L);
			
			// add to local db
			IUser user = new User(user_info_, this);

			// Every new user joins the "webline" group. A missing group gives findGroup null, and
			// what addGroup does with null is decided in User.
			user.addGroup(findGroup("webline"));
			// Keyed by the name the service reports back, not by the argument passed in.
			getUsers().put(bu.get_Name(), user);
			
			return user;
    	}
    	catch (Exception e){
    		// Any failure yields null, and a user that may already exist remotely is then not
    		// added locally.
    		return null;
    	}
    	finally {
    		logoffIfNeeded(tempLogon);
    	}
    }

    /**
     * Roles and groups are both created as service groups; they differ only in the local wrapper
     * and table they go into.
     */
    public synchronized IRole createRole(String name, String descr) {
    	boolean tempLogon = false;
    	try {
    		tempLogon = logonIfNeeded();
			GROUP_INFO	g_info_ = new GROUP_INFO();
			g_info_.akteur = new AKTEUR_INFO();
			g_info_.akteur.base = EMPTY_BASE_INFO.newInstance();
			g_info_.akteur.base.time_stamp = new TimeStamp("", "", 0, 0);
			g_info_.akteur.base.oid = new char[48];
			g_info_.akteur.base.dbid = "";
			g_info_.akteur.base.key = new RUNTIME_KEY();
			g_info_.akteur.base.key.id = "";
			g_info_.akteur.base.key.ws_id = "";
			g_info_.akteur.base.key.ws_oid = "";
			g_info_.akteur.base.key.oid = "";
			g_info_.akteur.base.key.servername = "";
			g_info_.akteur.base.name = name;
			g_info_.akteur.base.description = descr;

			GROUP_INFOHolder	h_ginfo_ = new GROUP_INFOHolder(g_info_);
			mAdmin.CreateGroup(h_ginfo_, 0);
			g_info_ = h_ginfo_.value;
			de.cynotia.bitinterface.IGroup grp = IGroupHelper.narrow(g_info_.akteur.base.obj);
			// The same mask value is used in createGroup.
			grp.set_GroupInfo(g_info_, 512L);
			
			// add to local db
			IRole role = new Role(g_info_, this);
			// Keyed by the requested name, unlike createUser, which uses the name the service
			// returns.
			getRoles().put(name, role);
			return role;
    	}
    	catch (Exception e) {
    		return null;
    	}
    	finally {
    		logoffIfNeeded(tempLogon);
    	}
    }
    
    public synchronized IGroup createGroup(String name, String descr) { 
    	boolean tempLogon = false;
    	try {
    		tempLogon = logonIfNeeded();
			GROUP_INFO	g_info_ = new GROUP_INFO();
			g_info_.akteur = new AKTEUR_INFO();
			g_info_.akteur.base = EMPTY_BASE_INFO.newInstance();
			// Unlike createRole, only the name and description of the base record are filled in
			// here.
			g_info_.akteur.base.name = name;
			g_info_.akteur.base.description = descr;

			GROUP_INFOHolder	h_ginfo_ = new GROUP_INFOHolder(g_info_);
			mAdmin.CreateGroup(h_ginfo_, 0);
			g_info_ = h_ginfo_.value;
			
			de.cynotia.bitinterface.IGroup grp = IGroupHelper.narrow(g_info_.akteur.base.obj);
			grp.set_GroupInfo(g_info_, 512L);
			
			// add to local db
			IGroup group = new Group(g_info_, this);
			getGroups().put(name, group);
			return group;
    	}
    	catch (Exception e) {
    		return null;
    	}
    	finally {
    		logoffIfNeeded(tempLogon);
    	}
    }
    
    /**
     * The lookup is by exact, case-sensitive key, because Hashtable compares keys with equals.
     */
    public synchronized IUser findUser(String username) { 
    	
    	if (username == null) {
    		logger.warning("BIT-UserDatabase: User 'null' not valid. findUser() return null.");
    		return null;
    	}
    	
    	IUser user = getUsers().get(username);
    	
		// Just in case we didn't have an entry yet, retry to find the entry after synchronization
		if (user == null) {
			logger.info("BIT-UserDatabase: User " + username + " not found - Resynchronize!");
			// A resynchronization runs only when no session is held, so in SC-loader mode a miss
			// returns null at once and fresh data has to come from change notifications.
			if (mAdmin == null) synchronize();
			user = getUsers().get(username);
		}
    	
		return user;
    }
    
    public synchronized IRole findRole(String name) { 
    	
    	if (name == null) {
    		logger.warning("BIT-UserDatabase: Role 'null' not valid. findRole() return null.");
    		return null;
    	}
    	
    	IRole role = getRoles().get(name);
    	
		// Just in case we didn't have an entry yet, retry to find the entry after synchronization
		if (role == null) {
			logger.info("BIT-UserDatabase: Role " + name + " not found - Resynchronize!");
			if (mAdmin == null) synchronize();
			role = getRoles().get(name);
		}
    	
		return role;
    }

    public synchronized IGroup findGroup(String groupname) { 
    	
    	if (groupname == null) {
    		logger.warning("BIT-UserDatabase: Group 'null' not valid. findGroup() return null.");
    		return null;
    	}
    	
    	IGroup group = getGroups().get(groupname);
    	
		// Just in case we didn't have an entry yet, retry to find the entry after synchronization
		if (group == null) {
			logger.info("BIT-UserDatabase: Group " + groupname + " not found - Resynchronize!");
			// initUserDb depends on this path: in SC-loader mode a missing group is reported as
			// null and then created.
			if (mAdmin == null) synchronize();
			group = getGroups().get(groupname);
		}
    	
		return group;
    }
    
    /**
     * The local entry is removed first, so even if the remote Delete throws, which is silently
     * ignored, the object is gone from the table.
     */
    public synchronized void removeUser(IUser user) {
    	try {
    		// The cast assumes the object came from this database; any other implementation throws
    		// ClassCastException, which is caught.
    		getUsers().remove(user.getName());
    		((User)user).getBitUser().Delete();
    	}
    	catch (Exception e){}
    }
    
    public synchronized void removeRole(IRole role) {
    	try {
    		getRoles().remove(role.getName());
    		((Role)role).getBitRole().Delete();
    	}
    	catch (Exception e){}
    }
    
    public synchronized void removeGroup(IGroup group) {
    	try {
    		getGroups().remove(group.getName());
    		((Group)group).getBitGroup().Delete();
    	}
    	catch (Exception e){}
    }
    
    /**
     * Values are copied into a new Vector, so callers iterate a snapshot that later
     * synchronizations and removals do not change.
     */
    public synchronized Iterator<IUser> users() { 
    	
    	synchronized (lockUser) {
    		Iterator enu = getUsers().entrySet().iterator();
    		Vector<IUser> v = new Vector<IUser>();
    		while (enu.hasNext()) {
    			v.add((IUser)((Map.Entry) enu.next()).getValue());
    		}
        	return v.iterator();
    	}
    }

    public synchronized Iterator<IGroup> groups() {
		
    	synchronized (lockGroups) {
	    	Iterator enu = getGroups().entrySet().iterator();
	    	Vector<IGroup> v = new Vector<IGroup>();
	    	while (enu.hasNext()) {
	    		v.add((IGroup)((Map.Entry) enu.next()).getValue());
	    	}
	    	return v.iterator();
    	}
    }

    public synchronized Iterator<IRole> roles() {
    	
    	synchronized (lockRoles) {
	    	Iterator enu = getRoles().entrySet().iterator();
	    	Vector<IRole> v = new Vector<IRole>();
	    	while (enu.hasNext()) {
	    		v.add((IRole)((Map.Entry) enu.next()).getValue());
	    	}
	    	return v.iterator();
    	}
    }
    
    /**
     * Does nothing; changes are written to the service when they are made.
     */
    public void save() { 
    }
    
    /**
     * Asks the service through the shared BIT instance and does not use the local tables, so it
     * works even if no synchronization has run.
     */
    public boolean checkLogin(String user, String password){
    	try {
    		// Any error gives false; only the unknown error and other throwables are logged, and a
    		// not-found result is not.
    		return BIT.getInstance().getPlatoSessionManager().UserExists(user, password);
    	} catch (IUnknownError e) {
    		logger.severe("Unexspected exeption: " + e.getLocalizedMessage());
    		return false;
		} catch (INotFound e) {
			return false;
		} catch (Throwable th) {
			logger.severe("Unexspected exeption: " + th.getLocalizedMessage());
			return false;
		}
    }
    
    /**
     * The lock makes the field read see a table that synchronize() has just replaced; the caller
     * then uses the table without that lock.
     */
    private Hashtable<String, IUser> getUsers() {

    	synchronized (lockUser) {
    		return mUsers;
    	}
    }

    private Hashtable<String, IGroup> getGroups() {

    	synchronized (lockGroups) {
    		return mGroups;
    	}
    }

    private Hashtable<String, IRole> getRoles() {
    	
    	synchronized (lockRoles) {
    		return mRoles;
    	}
    }
    
    /**
     * Makes sure the fixed groups exist, attaches "Administratoren" to "webline", and puts every
     * cached user into "webline"; createGroup's logon step is skipped because this runs only in
     * SC-loader mode, where the session stays open.
     */
    private synchronized void initUserDb() {

    	String groupName = "";
    	String groupDesc = "";
    	IGroup group = null;
    	de.cynotia.bitinterface.IGroup bitGroup = null;
		try {
	    	//
	    	// First check existance of "classic" webline group
	    	//
	    	group = findGroup("webline");
	    	// Keeps the group it created or found, since the attach step and the user loop below
	    	// both need it.
	    	if (group == null) {
	    		// Old Webline-Group does not exist
	    		group = createGroup("webline", "Access SQS-TEST/Professional Workbench/PPM - DO NOT CHANGE OR EDIT");
	    	}
	    	
	    	if (findGroup("sqssystem") == null) {
	    		// sqssystem does not exist => create....
	    		createGroup("sqssystem", "Systemgroup SQS-TEST/Professional Workbench/PPM - DO NOT CHANGE OR EDIT");
	    	}

	    	//
	    	// Check GROUP Administratoren, must be attached to webline
	    	//
	    	IGroup adminGroup = findGroup("Administratoren");
	    	// Without both groups the attach is skipped silently; if "webline" could not be
	    	// created, group is null here.
	    	if (adminGroup != null && group != null) {
	    		bitGroup = ((Group)adminGroup).getBitGroup();	    	
				((Group)group).getBitGroup().AttachGroup(bitGroup);
	    	}

			
	    	//
	    	// Check existance of Document-Administrator-Group
	    	//
	    	groupName = mResources.getString("groups.docadministrator");
	    	groupDesc = mResources.getString("groups.docadministrator.descr");
	    	// Group names and descriptions come from the messages bundle, so the created names
	    	// depend on the bundle that is loaded; a missing key throws and ends the whole method
	    	// in the catch.
	    	if (findGroup(groupName) == null) {
	    		// Document-Administrator-Group does not exist
	    		createGroup(groupName, groupDesc);
	    	}


	    	//
	    	// Check Documents group exist (readonly)
	    	//
	    	groupName = mResources.getString("groups.documents");
	    	groupDesc = mResources.getString("groups.documents.descr");
	    	if (findGroup(groupName) == null) {
	    		// Documents group does not exist
	    		createGroup(groupName, groupDesc);
	    	}

	    	
	    	//
	    	// Check existance of Report-Administrator-Group
	    	//
	    	groupName = mResources.getString("groups.reportadministrator");
	    	groupDesc = mResources.getString("groups.reportadministrator.descr");
	    	if (findGroup(groupName) == null) {
	    		// Report-Administrator-Group does not exist
	    		createGroup(groupName, groupDesc);
	    	}


	    	//
	    	// Check Reports group exist (readonly)
	    	//
	    	groupName = mResources.getString("groups.reports");
	    	groupDesc = mResources.getString("groups.reports.descr");
	    	if (findGroup(groupName) == null) {
	    		// Reports group does not exist
	    		createGroup(groupName, groupDesc);
	    	}

	    	
	    	//
	    	// Check existance of Testdesigner-Group
	    	//
	    	groupName = mResources.getString("groups.testdesigner");
	    	groupDesc = mResources.getString("groups.testdesigner.descr");
	    	if (findGroup(groupName) == null) {
	    		// Testdesigner-Group does not exist
	    		createGroup(groupName, groupDesc);
	    	}


	    	//
	    	// Check existance of Tester-Group
	    	//
	    	groupName = mResources.getString("groups.tester");
	    	groupDesc = mResources.getString("groups.tester.descr");
	    	if (findGroup(groupName) == null) {
	    		// Tester-Group does not exist
	    		createGroup(groupName, groupDesc);
	    	}

	    	
	    	//
	    	// Check existance of TS-Administrator-Group
	    	//
	    	groupName = mResources.getString("groups.tsadministrator");
	    	groupDesc = mResources.getString("groups.tsadministrator.descr");
	    	if (findGroup(groupName) == null) {
	    		// TS-Administrator-Group does not exist
	    		createGroup(groupName, groupDesc);
	    	}
	    	

	    	
	    	//
	    	// Check webline group for all users
	    	//
	    	IUser user;
	    	// Iterates a snapshot, so users created during the loop are not visited.
	    	Iterator usersIter = users();
	    	while(usersIter.hasNext()) {
	    		user = (IUser)usersIter.next();    		
	    		// Skipping users already in the group avoids adding the same membership twice.
	    		if (!user.isInGroup(group)) user.addGroup(group);
	    	}	    	
	    	        	
		}
		catch (Exception e2) {
			logger.warning("Exception during initialisation of user database: " + e2.getLocalizedMessage());
			e2.printStackTrace();
		}
    } 
    
    /**
     * Discards all three tables and rebuilds them; roles and groups are built from the same
     * service group list, so each service group appears both as a Role and as a Group.
     */
    public synchronized void synchronize() { 
    	// Outside the SC loader the administration is only held for the
    	// duration of the synchronization.
    	if (mAdmin == null && !sCalledFromSCLoader) {
    		// The "tomcat" logon is used for every temporary session in this class.
    		sTestCenter.logon("tomcat");
    		mAdmin = sTestCenter.getAdministration();
    	}
    	
    	try {
	    	logger.info(new Date() + ": Synchronizing user database");
	
	    	synchronized (lockCache) {
	    		// Dropping the membership cache forces getUsercache to rebuild each user's entry
	    		// from fresh data.
	    		usercache = null;
	    	}
	    	
	    	synchronized (lockRoles) {
	        	// refill roles cache
	    		mRoles = new Hashtable<String, IRole>();
		    	
		    	try {
		        	// The table has already been replaced with an empty one, so if enumeration
		        	// fails the roles stay empty until the next synchronization.
		        	GROUP_INFO[] roles = mAdmin.EnumGroups(65535L);
		        	for (int i=0; i<roles.length; i++) {
						IRole role = new Role(roles[i], this);
						mRoles.put(roles[i].akteur.base.name, role);
					}
		    	}
		    	catch (Exception e1) {
		    		logger.warning("Exception during initialisation of roles cache: " + e1.getLocalizedMessage());
		    		e1.printStackTrace();
				}
	    	} 
	    	
	    	synchronized (lockGroups) {
	        	// refill groups cache
	    		mGroups = new Hashtable<String, IGroup>();
		    	
		    	try {
		        	// A second enumeration of the same service groups, wrapped as Group objects.
		        	GROUP_INFO[] groups = mAdmin.EnumGroups(65535L);
		        	for (int i=0; i<groups.length; i++) {
						IGroup group = new Group(groups[i], this);
						mGroups.put(groups[i].akteur.base.name, group);
		        	}
		    	}
		    	catch (Exception e1) {
		    		logger.warning("Exception during initialisation of groups cache: " + e1.getLocalizedMessage());
		    		e1.printStackTrace();
				}
	    	} 
	    	
	    	synchronized (lockUser) {
	        	// refill user cache
	    		mUsers = new Hashtable<String, IUser>();
		    	
		    	try {
		        	// Each user becomes a User wrapper keyed by its base name.
		        	USER_INFO[] users = mAdmin.EnumUsers(65535L);
		        	for (int i=0; i<users.length; i++) {
						IUser user = new User(users[i], this);
						mUsers.put(users[i].akteur.base.name, user);
					}
		    	}
		    	catch (Exception e1) {
		    		logger.warning("Exception during initialisation of user cache: " + e1.getLocalizedMessage());
		    		e1.printStackTrace();
				}
	    	}
		}
		finally {
			// Releases the session whether or not this method opened it, as long as the mode is
			// not SC-loader.
			if (mAdmin != null && !sCalledFromSCLoader) {
				sTestCenter.logoff();
				mAdmin = null;
			}
		}
    }
    
    /**
     * Scans the full user list on each call and returns the first exact name match, or null if
     * none matches. It needs an open session; with mAdmin null the resulting exception is caught
     * and null is returned.
     */
    de.cynotia.bitinterface.IUser getBITUser(String name)  {
    	try {
	    	USER_INFO[] users = mAdmin.EnumUsers(65535L);
	    	for (int i=0; i<users.length; i++) {
	        	de.cynotia.bitinterface.IUser user = IUserHelper.narrow(users[i].akteur.base.obj);
	        	if(user.get_Name().equals(name))
	        		return user;
	    	}
	    	return null;
    	} catch (Exception e) {
    		return null;
    	}
    }

    /**
     * Same linear scan as getBITUser, over groups; any exception also ends in null.
     */
    de.cynotia.bitinterface.IGroup getBITGroup(String name)  {
    	try {
	    	GROUP_INFO[] groups = mAdmin.EnumGroups(65535L);
	    	for (int i=0; i<groups.length; i++) {
	    		de.cynotia.bitinterface.IGroup group = IGroupHelper.narrow(groups[i].akteur.base.obj); 
	        	if(group.get_Name().equals(name))
	        		return group;
	    	}
    	} catch (Exception e) {
    		
    	}
    	return null;
    }

    /**
     * In SC-loader mode, or when a session is already open, nothing happens and false is returned,
     * so nested calls such as createGroup inside initUserDb never close the outer session.
     */
    private boolean logonIfNeeded() {
    	if (mAdmin != null || sCalledFromSCLoader) return false;
    	sTestCenter.logon("tomcat");
    	mAdmin = sTestCenter.getAdministration();
    	return true;
    }

    /**
     * Takes the value logonIfNeeded returned; with false it leaves the session as it is.
     */
    private void logoffIfNeeded(boolean tempLogon) {
    	if (!tempLogon) return;
    	sTestCenter.logoff();
    	mAdmin = null;
    }

    public boolean isFromSCLoader() {
    	return sCalledFromSCLoader;
    }

    /**
     * Any notification leads to a full resynchronization rather than an update of the one changed
     * entry.
     */
    public void notifyMe() {
    	synchronize();
    }
    
    /**
     * Builds a login's entry only once, from the groups the service reports that user belongs to.
     * Each group is wrapped twice, as a Group and as a Role, with both keyed by its name. The
     * entry then lasts until synchronize() empties the cache.
     */
    public Hashtable<String, UserCache> getUsercache(String name, de.cynotia.bitinterface.IUser ubit) throws IParamError, IConstraintViolation, IAccessDenied, INotFound, INoPrivilege, IFatalError, IInvalidObjectReference, ITransactionRolledback, IUnknownError, IBadInvocationOrder {
    	
    	synchronized (lockCache) {
    	
			// Initialisize usercache the first time
			if (usercache == null)
				usercache = new Hashtable<String, UserCache>(); 
			
			// Each login extends the usercache by an entry
			if (usercache.get(name) == null) {
				// This user is not yet in our cache. We need to add
				// an usercache entry.
				Hashtable<String, IGroup> groupcache = new Hashtable<String, IGroup>();
				Hashtable<String, IRole> rolecache = new Hashtable<String, IRole>();
				// A service error here propagates to the caller, and no entry is stored, so the
				// next call tries again.
				GROUP_INFO[] grps = ubit.EnumMemberOfGroups(65535L);
				for (int i=0; i<grps.length; i++) {
					IGroup group = new Group(grps[i], this);
					groupcache.put(group.getName(), group);
					IRole role = new Role(grps[i], this);
					rolecache.put(role.getName(), role);
				}
				
				// Keyed by the name passed in, not by the name held on ubit.
				usercache.put(name, new UserCache(groupcache, rolecache));
			}
			// Returns the whole shared cache, so callers look up their own entry by name.
			return usercache;
    	}
    }
    
    
    /**
     * Holds one login's memberships; the field initializers are replaced at once by the tables
     * passed to the constructor.
     */
    public class UserCache {
    	
    	Hashtable<String, IGroup> groups = new Hashtable<String, IGroup>();
    	Hashtable<String, IRole> roles = new Hashtable<String, IRole>();
    	
    	UserCache(Hashtable<String, IGroup> g, Hashtable<String, IRole> r){
    		this.groups = g;
    		this.roles = r;
    	}
    	
    	Hashtable<String, IGroup> getGroups() {
    		return this.groups;
    	}

    	Hashtable<String, IRole> getRoles(){
    		return this.roles;
    	}
    	
    }    
}
