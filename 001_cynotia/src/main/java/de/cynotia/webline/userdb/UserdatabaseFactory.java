package de.cynotia.webline.userdb;

import de.cynotia.webline.client.ServerFactory;
import de.cynotia.webline.userdb.bit.UserDatabase;

import javax.servlet.ServletContext;

/**
 * UserDatabase factory
 */
public class UserdatabaseFactory {
	static IUserDatabase userDb = null;
	
	/**
	 * Get a usermanagement database instance
	 * @return user database object
	 */
	public static IUserDatabase getUserDatabase() {
		return userDb;
	}
	
	/**
	 * Initialize UserDatabase instance from data in servlet context parameters
	 * If no parameters are specified, then a Tomcat user database object is initialized
	 * @param servletContext Servlet context that may define database configuration information as init parameters
	 */
	public static void initUserDatabase(ServletContext servletContext) {
		userDb = UserDatabase.GetMe();
		
		if(userDb==null) {
			String sContextFile = null;
			if(servletContext!=null) {	// in tomcat, get user db from context
				sContextFile = servletContext.getInitParameter("context");
			}
			
			if (sContextFile != null) {
				String sDomainName = servletContext.getInitParameter("domainName");
				String sDomainsDir = servletContext.getInitParameter("domainsdir");
				String sCorba = servletContext.getInitParameter("corba");
				// context file name is also the environment name
				String sEnvName = servletContext.getInitParameter("context");
				String sUser = servletContext.getInitParameter("user");
				String sPassword = servletContext.getInitParameter("password");

				// keep only the part after the last dot of the version
				String sVersion = servletContext.getInitParameter("version");
				// Example: "1.2.7777" becomes "7777". A dot only at index 0, as in ".5", is kept.
				if (sVersion.lastIndexOf('.') > 0) {
					sVersion = sVersion.substring(sVersion.lastIndexOf('.') + 1);
				}
				String sDebugMode = servletContext.getInitParameter("debugging");
				if (sDebugMode != null) {
					ServerFactory.sDebugMode = sDebugMode.startsWith("on");
				}
				ServerFactory.sDebugMode = false;
				userDb = new UserDatabase(sDomainName, sDomainsDir, sCorba, sEnvName, sUser, sPassword, sVersion, ServerFactory.sDebugMode);
			}
			else {
				userDb = new de.cynotia.webline.userdb.tomcat.UserDatabase();
			}			
		}		
	}
}
