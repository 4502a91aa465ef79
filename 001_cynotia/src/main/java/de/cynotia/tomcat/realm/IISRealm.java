/*
 * Authorises against Tomcat's own UserDatabase global resource. initInternal fetches that resource
 * through the Catalina Server MBean and keeps it in a static field. hasRole then queries that
 * database directly instead of going through the base-class role check. Any lookup failure ends
 * the whole JVM.
 */
package de.cynotia.tomcat.realm;

import java.security.Principal;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;

import org.apache.catalina.Server;
import org.apache.catalina.UserDatabase;
import org.apache.catalina.realm.UserDatabaseRealm;

/**
 * Realm for Microsoft IIS usermanagement database
 */
public class IISRealm extends UserDatabaseRealm {
	
	/**
	 * Checked before any lookup work; static, so the value is shared by all instances.
	 */
	static boolean isInitialized = false;
	/**
	 * Static, so the first successful lookup is reused by every instance and every later init.
	 */
	static UserDatabase userDb = null;

	@Override
	public final synchronized void initInternal() {
		if(!isInitialized) {
			try {
				super.initInternal();
				if (userDb == null) {
					// Takes the first MBean server found; an empty list makes get(0) throw, which
					// ends in the exit below.
					MBeanServer hServer = (MBeanServer) MBeanServerFactory
							.findMBeanServer(null).get(0);
					ObjectName hMemoryRes = new ObjectName("Catalina",
							"type", "Server");				
					Server hCatalinaServer = (Server)hServer.getAttribute(hMemoryRes, "managedResource");
					// getResourceName is the inherited resource name of this realm, looked up in
					// the server's global JNDI context.
					Object bean = hCatalinaServer.getGlobalNamingContext().lookup(getResourceName());
					
					if (bean != null) {
						userDb = (UserDatabase)bean;
					}
					else {
						// Thrown only to reach the catch below, so a missing resource also stops
						// the process.
						throw new Exception(getResourceName()+" not found!");
					}
				}
			}
			catch (Exception e) {
				System.err.println("FATAL ERROR: Failed to lookup user database!");
				System.err.println(e.getLocalizedMessage());
				System.err.println("Terminate web server!");
				// Exit status 1 terminates the entire JVM, not just this realm.
				System.exit(1);
			}
		}
	}

	@Override
	public Principal authenticate(String username, String password) {
		return super.authenticate(username, password);
	}

	@Override
	public boolean hasRole(org.apache.catalina.Wrapper wrapper, Principal principal, String role) {
		try {
			// Starts initialisation lazily when the lifecycle has not been set up yet.
			if (getState() == org.apache.catalina.LifecycleState.NEW) init();

			// An unknown user, an unknown role or a null database raises an exception, and the
			// catch turns it into false.
			return userDb.findUser(principal.getName()).isInRole(userDb.findRole(role));
			
		} catch (Exception e) {
			System.err.println("FATAL ERROR in IISRealm:"+e.getLocalizedMessage());
			return false;
		}
	}
}
