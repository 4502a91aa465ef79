/*
 * Authenticates Tomcat logins against the webline user database that UserDatabase.GetMe() returns
 * as a shared instance, and builds a new one from the realm's domain settings when none exists
 * yet. A successful checkLogin leads to getPrincipal, which turns each of the user's group names
 * into a role of the returned GenericPrincipal. The bean-style getters and setters hold the
 * realm's configuration. initInternal runs the base lifecycle setup and clears the user value when
 * it equals the server marker.
 */
package de.cynotia.tomcat.realm;

import de.cynotia.webline.userdb.IGroup;
import de.cynotia.webline.userdb.bit.UserDatabase;

import java.security.Principal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Logger;

import org.apache.catalina.LifecycleException;
import org.apache.catalina.realm.GenericPrincipal;
import org.apache.catalina.realm.RealmBase;

/**
 * Webline Usermanagement-Realm for Tomcat
 */
public class BITRealm extends RealmBase {
	/**
	 * Static, so every realm instance writes to the same named logger.
	 */
	static final Logger logger = Logger.getLogger("de.cynotia.webline");
	/**
	 * A configured user equal to this marker is replaced by null in initInternal; the marker also
	 * appears in the init log lines.
	 */
	private static final String sServerID = "#tomcat";
	
	private String env = "";
	private String user = "ppm";
	private String password = "<password>";
	private String corba;
	private String domainName;
	private String domainsdir;

	/**
	 * Has no setter here, so this default is the version argument whenever authenticate has to
	 * create the database itself.
	 */
	private String version = "7777";
	/**
	 * Reassigned on every authenticate call, and getPrincipal reads whatever value the last call
	 * stored.
	 */
	private UserDatabase userDb = null;

	public BITRealm() {
		super();
	}
	
	public String getCorba() {
		return corba;
	}

	public void setCorba(String corba) {
		this.corba = corba;
	}

	public String getDomainName() {
		return domainName;
	}

	public void setDomainName(String domainName) {
		this.domainName = domainName;
	}

	public void setEnv(String env) {
		this.env = env;
	}

	public String getDomainsdir() {
		return domainsdir;
	}

	public String getVersion() {
		return version;
	}

	public void setDomainsdir(String domainsdir) {
		this.domainsdir = domainsdir;
	}

	@Override
	protected String getName() {		
		return "SQS-TEST/Professional Realm";
	}

	@Override
	public Principal authenticate(String username, String password) {
		// The shared instance is fetched again on each login, so a database created elsewhere
		// after startup is picked up. The fallback passes a null corba argument, empty user and
		// password, and false as the last flag.
		userDb = UserDatabase.GetMe();
		if(userDb==null) {
			userDb = new UserDatabase(getDomainName(), getDomainsdir(), null, getEnvName(),"", "", version, false);
		}

		logger.info("("+(userDb.isFromSCLoader()? "ppm" : "tomcat")+"): Try authentification of '"+username +"'...");
		
		// Locking the database object makes checkLogin and the group lookup in getPrincipal one
		// step against other threads that lock the same object. A null result tells Tomcat that
		// authentication failed.
		synchronized (userDb) {
			if (userDb.checkLogin(username, password)) {
				Principal principal = getPrincipal(username);
				return principal;
			}
			return null;
		}
	}

	/**
	 * findUser must return a user here, which holds because this is only called after checkLogin
	 * succeeds. Example: a user in groups "A" and "B" gets the roles ["A", "B"] and an empty
	 * password.
	 */
	protected Principal getPrincipal(String username) {
		ArrayList<String> group = new ArrayList<String>();	

		for(Iterator<IGroup> i = userDb.findUser(username).groups(); i.hasNext(); ) {
			group.add(i.next().getName());
		}
		return new GenericPrincipal(username, "", group);
	}
	
	/**
	 * Returns null because no stored credential is handed to the base class; logins go through the
	 * authenticate override instead.
	 */
	@Override
	protected String getPassword(String username) {
		return null;
	}

	/**
	 * Reads the same field that setEnv and setEnvName both write.
	 */
	public String getEnvName() {
		return env;
	}

	public void setEnvName(String env) {
		this.env = env;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}
	
	/**
	 * Prepare realm for use
	 */
	@Override public final synchronized void initInternal() {
		try {
			logger.info("BITRealm: Start initialisation!");

			super.initInternal();

			// Only an exact, case-sensitive match is cleared; any other value stays as configured.
			if(user.equals(sServerID)) {
				user = null;
			}
			
			logger.info("BITRealm '"+sServerID+"' was prepared!");
		}
		catch (LifecycleException e) {
			logger.severe("Initialisation of BitRealm '"+sServerID+"' failed!");
			e.printStackTrace(); 
		}
	}
}
