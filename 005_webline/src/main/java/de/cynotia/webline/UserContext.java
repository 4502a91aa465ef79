package de.cynotia.webline;

import de.cynotia.bitinterface.OPEN_WS_INFO;
import de.cynotia.newline.testcenter.BIT;
import de.cynotia.webline.ant.AntRunner;
import de.cynotia.webline.ant.AntTable;
import de.cynotia.webline.repository.RepositoryException;
import de.cynotia.webline.userdb.IUser;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.UUID;
import java.util.Vector;
import java.util.logging.Logger;

import javax.servlet.http.HttpSession;

/**
 * Holds the state of a web user session: user, workspace, server,
 * current location, clipboard and the plugins activated for the workspace.
 *
 */

public class UserContext {

    private static final Logger logger = Logger.getLogger("de.cynotia.webline.client");
    
	//***************************************************
	// DEKLARATION OF ALL MEMBERS
	//***************************************************
	
	// clipboard operations and instance counters
	public static final int CUT 	= 0;
	public static final int COPY 	= 1;
	/**
	 * Incremented once per constructed instance and never decremented, so it counts all contexts
	 * ever created.
	 */
	public static long created 	= 0;
	/**
	 * Counts live contexts: the constructor increments it and finalize decrements it, so it lags
	 * until the collector finalizes.
	 */
	public static long counter 	= 0;	
		
	// web user
	 IUser 			user 				= null;
	 IWorkspace 		workspace 			= null;
	 IServer			sv					= null;
	 IBase				currentLocation		= null;
	 String 			userHost			= null;
	 String 			userHostIP			= null;
	 UUID 			oid					= null;
	 String			showheader			= "visible";
	 String			showbrowserbuttons	= "hidden";
	 Locale				locale				= Locale.getDefault();
	 /**
	  * Holds CUT or COPY as passed to setClipboard; the value is not checked against those
	  * constants.
	  */
	 int				cliboardoperation;
	 String			clipboardobject;
	 boolean			sessioninvalidated = false;
	 Hashtable<String, IPlugin>	activePlugins = new Hashtable<String, IPlugin>();
	 /**
	  * Taken once at construction; the session-timeout methods skip all work when it is null.
	  */
	 BIT			 						testCenter = BIT.getInstance();
	 private String 	mJSession = null;
	 private HttpSession 	mHTTPSession;
	 private OPEN_WS_INFO	mWSInfo = null;
	 /**
	  * Nesting depth of DisableHTTPSessionTimeout calls that share one opened workspace; the
	  * workspace is closed only when EnableHTTPSessionTimeout brings it back from 1.
	  */
	 private long			mOpenCount = 0;
	 
		
	@Override
	public void finalize() 
		throws Throwable {
		
		// Runs only when the collector finalizes the object, so counter does not drop at the
		// moment a session ends.
		counter--;
		super.finalize();
	}	

    /**
     * Counts the new instance and generates an OID for it.
     *
     */
    public UserContext() {
    	created++;
    	counter++;
    	oid = UUID.randomUUID();       
    }

	public boolean isSessioninvalidated() {
		return sessioninvalidated;
	}
	
	public void setSessioninvalidated(boolean sessioninvalidated) {
		this.sessioninvalidated = sessioninvalidated;
	}
		
	/**
	 * Tries to deactivate all user specific data.
	 * It returns true, if it could deactivate all data and false
	 * if running AntRunner threads hinder the deactivation
	 */
	public synchronized boolean release() {

		// check if context is active in any AntRunner
		// if so, we cannot yet deactivate this user context
		Enumeration enumeration = AntTable.threads();
		AntRunner ar;

		// A context still referenced by a running AntRunner is left untouched, because that thread
		// may not have loaded its context data yet.
		while (enumeration.hasMoreElements()) {
			ar = (AntRunner) enumeration.nextElement();
			if (ar.getUserContext() == this) {
				// this context is used in a running antrunner 
				// du to the fact, that context -specific data might 
				// not yet has been loaded, the formular-creation thread
				// must not deactivate this context
				return false;
			}
		}
				
		/* explicitely inform all active plugins 
		 * that the current context is deactivated now.
		 * A plugin can use this information to clean up any context -specific data
		 */
		Iterator<IPlugin> it = activePlugins.values().iterator();
		IPlugin plugin;
		IPluginImplementation plugcls;
		while (it.hasNext()) {
			plugin = (IPlugin)it.next();
			plugcls = plugin.getPluginClass();		

	 		try {				
				if (plugcls!=null) {
					plugcls.tearDown();
					// getWorkspace() is read inside the loop, so the workspace must stay set until
					// every plugin has been torn down; it is cleared only after the loop.
					logger.info("Plugin '"+plugin.getName()+"' teared down"  + " for workspace '" + getWorkspace().getName() + "'.");
				}
			} catch (Exception e) {
				// One failing plugin is logged and skipped, so the remaining plugins are still
				// torn down.
				logger.severe("Error tear down plugin "+plugin.getName()+ "for workspace '" + getWorkspace().getName() + "': " + e.getMessage());
			}
			
		}
		
		// A new table replaces the old one instead of clearing it, so an iterator already handed
		// out by activeplugins() keeps its entries.
		activePlugins = new Hashtable<String, IPlugin>();
		workspace = null;
		return true;
	}

    
    public void setServer(IServer sv) {
    	this.sv = sv;
    }
    
    public IServer getServer() {
    	return sv;
    }

    public IUser getUser() {
        return user;
    }
    
    public void setUser(IUser user) {
    	this.user = user;
    }
    
    public IWorkspace getWorkspace() {
    	return workspace;
    }
    
    public void setWorkspace(IWorkspace workspace) {
    	if (this.workspace != null) {
    		// Nothing happens when the name matches, so an already loaded plugin set is kept. A
    		// null argument throws here once a workspace is set.
    		if (!this.workspace.getName().equals(workspace.getName())) {
    			// No switch while an AntRunner uses this context and release() refuses the teardown.
    			if (!release()) return;
    	    	this.workspace = workspace;
    	    	updatePluginRegistry();
    		}
    	} else {
			this.workspace = workspace;    		
    	}

    }

   
    
    /**
     * Returns the users oid.
     * @return UUID
     */
    public UUID getOid() {
        return oid;
    }

    /**
     * @return show or hide html header.
     */
    public String getShowheader() {
		return showheader;
	}

    public void setShowheader(String showheader) {
		this.showheader = showheader;
	}
	
	/**
	 * Gibt das aktuelle Arbeitsobjekt zurück
	 */
	public IBase getCurrentLocation() {
		return currentLocation;
	}

	/**
	 * Setzt das aktuelle Arbeitsobjekt
	 */
	public void setCurrentLocation(IBase currentLocation) {
		this.currentLocation = currentLocation;
	}
	
	public void setClipboard(String OID, int op) {
		cliboardoperation = op;
		clipboardobject = OID;
	}
	
	public int getClipboardOperation() {
		return cliboardoperation;
	}
	
	public String getClipboardObject() {
		return clipboardobject;
	}
	
	public IKeyStore getKeyStore() {
		// Throws NullPointerException when no workspace is set.
		return getWorkspace().getServer().getKeyStore(getUser());
	}

	/**
	 * Tries to activate and deactivate all new or not more activated
	 * plugins fot the current workspace ans user session
	 */
	public synchronized void updatePluginRegistry() {
		
		// User -Kontext ist nicht mehr aktiv !!!
		if (getWorkspace() == null) {

			Enumeration enumeration = activePlugins.keys();
			while (enumeration.hasMoreElements()) {
				String pluginname = (String)enumeration.nextElement();
		 		try {
		 			IPlugin plugin = (IPlugin)activePlugins.get(pluginname);
		 			IPluginImplementation plugcls = plugin.getPluginClass();
					if (plugcls!=null) {
						plugcls.tearDown();
						logger.fine("Plugin '"+plugin.getName()+"' deactivated.");
					}
				} catch (PluginException e) {
					logger.severe("Error tear down plugin '"+pluginname+"': " + e.getMessage());
				}			
	
				// recognize the plugin as deactivated for all following requests
				activePlugins.remove(pluginname);			
			}			
			activePlugins = new Hashtable<String, IPlugin>();			
			return;
		}
		
		Iterator it = getWorkspace().activeplugins();
		String pluginname;
		String pluginnames = "";

		// activate plugins not yet tested for activation-support
		while (it.hasNext()) {
			pluginname = ((String)it.next());
			// A plugin that failed to load is not stored, so it is tried again on every later
			// call.
			if (!activePlugins.containsKey(pluginname)) {
				
				IServer sv = getWorkspace().getServer();
				try {
					// no throw exception --> plugin exists and can be initialized
					IPlugin plugin = sv.getRepository().loadPlugin(sv, pluginname);
					IPluginImplementation plugcls = plugin.getPluginClass();
					if (plugcls!=null) {
						
						// consider any available licenses
						String licensedComponentName = plugcls.getLicenseComponentName();
						if (licensedComponentName != null) {							
							// An empty license name is treated as no license and only affects the
							// log text.
							if (licensedComponentName.length() < 1)
								 licensedComponentName = null;
						}

						logger.fine("Call setUp() for plugin '"+plugin.getName()+"'" + ((licensedComponentName != null) ? " (Used license: "+licensedComponentName+ ")" : "") +"...");					
						
						
						plugcls.setUp(this);						
					}	
					
					if (pluginnames.length() > 0)
						pluginnames = pluginnames + ", " ;
					pluginnames = pluginnames + plugin.getName();
					
					// The key is the loaded plugin's name, not the requested name. If they differ,
					// the plugin is loaded again on each call.
					activePlugins.put(plugin.getName(), plugin);
					
				} catch (RepositoryException e) {
					// not init this plugin
				} catch (PluginException e) {
					// not init this plugin
				}
			}
		}
		if (pluginnames.length() > 0)
			logger.info("Registered plugins: '"+pluginnames+"'");
				
		Enumeration enumeration = activePlugins.keys();

		// deactivate any plugin, which is not more activated 
		// for the current user context
		
		while (enumeration.hasMoreElements()) {
			pluginname = (String)enumeration.nextElement();			
			
			// This second pass tears down plugins the workspace no longer lists as active.
			if (!getWorkspace().isActivePlugin(pluginname)) {

				String wsname = getWorkspace().getName();
			 	try {
			 		IPlugin plugin = (IPlugin)activePlugins.get(pluginname);
			 		IPluginImplementation plugcls = plugin.getPluginClass();
					if (plugcls != null) {
						plugcls.tearDown();
						logger.fine("Plugin '" + plugin.getName() + "' deactivated for workspace '"+ wsname +"'.");
					}
				} catch (PluginException e) {
					logger.severe("Error tear down plugin " + pluginname + "for workspace '"+ wsname +"': " + e.getMessage());
				}	
				
				// recognize the plugin as deactivated for all following requests
				activePlugins.remove(pluginname);
			}
		}
		
	}
	
	public Iterator<IPlugin> activeplugins() {
		// The registry is synced first, so the result follows the workspace's current plugin
		// settings.
		updatePluginRegistry();
		return activePlugins.values().iterator();
	}

	/**
	 * Returns a list of PluginTasks from all active plugins
	 */

	public Iterator<IPluginTask> plugintasks() {
		Iterator it = activeplugins();		
		Iterator tit;
		Vector<IPluginTask> tasks = new Vector<IPluginTask>();
		
		while (it.hasNext()) {
			tit = ((IPlugin)it.next()).plugintasks();
			while (tit.hasNext()) {
				tasks.add((IPluginTask)tit.next());
			}
		}

		return tasks.iterator();
	}
	
	public IPlugin getPlugin(String name) {

		updatePluginRegistry();
		Object o = activePlugins.get(name);
		// The null check and cast could be a direct return, since the table only holds IPlugin
		// values.
		if (o != null) 
			return (IPlugin)o;
		
		return null;
	}

	/**
	 * @return String show or hide browser buttons (back, forward, home, help,
	 *         etc)
	 */
	public String getShowbrowserbuttons() {
		return showbrowserbuttons;
	}

	public void setShowbrowserbuttons(String showbrowserbuttons) {
		this.showbrowserbuttons = showbrowserbuttons;
	}

	/**
	 * Returns the userHost.
	 * @return String
	 */
	public String getUserHost() {
		return userHost;
	}

	/**
	 * Sets the userHost.
	 * @param userHost The userHost to set
	 */
	public void setUserHost(String userHost) {
		this.userHost = userHost;
	}
	
	public String getUserHostIP() {
		return userHostIP;
	}

	public void setUserHostIP(String userHostIP) {
		this.userHostIP = userHostIP;
	}

	public Locale getLocale() {
		return locale;
	}
	
	public void setLocale(Locale l) {
		locale = l;
	}

	/**
	 * Stores the HTTP session and, if given, its id.
	 * @param aHTTPSession
	 *            The HTTP session of this context.
	 */
	public void setSessionID(HttpSession aHTTPSession) {
		mHTTPSession = aHTTPSession;
		if (aHTTPSession != null) {
			// The previous session id is kept when the session passed in is null.
			mJSession = aHTTPSession.getId();
		}
	}
	
	public String getSessionID() {		
		return mJSession;
	}
	
	public boolean DisableHTTPSessionTimeout() {
		boolean bResult = false;
		if (testCenter != null) {
			bResult = testCenter.DisableHTTPSessionTimeout(mJSession);
			if (bResult) {
				if (getWorkspace() != null) {
					// The workspace is opened while none is open; later calls only raise the
					// count.
					if (mWSInfo == null) {
						mWSInfo = testCenter.openWorkspace(getWorkspace().getName(), mJSession);				
						mOpenCount = 1;
						logger.info("Open workspace '" + getWorkspace().getName() + "' for session '" + mJSession + "'.");						
					} else {
						mOpenCount ++;						
						logger.info("Open workspace '" + getWorkspace().getName() + "' " + mOpenCount + ". times...");
					}
				}
			}
		}
		return bResult;
	}
	
	public boolean EnableHTTPSessionTimeout() {
		boolean bResult = false;
		if (testCenter != null) {
			bResult = testCenter.EnableHTTPSessionTimeout(mJSession);
			if (bResult) {
				if (mWSInfo != null) {
					try {
					// The workspace is closed only at count 1. Any exception from closing is
					// swallowed, leaving mWSInfo and the count unchanged.
					if (mOpenCount == 1) {
						// close last workspace, if required
						testCenter.getWorkspaceManager().CloseWorkspace(mWSInfo.key);
						mOpenCount = 0;
						logger.info("Workspace '" + mWSInfo.key + "' for session '" + mJSession + "' was closed.");
						mWSInfo = null;
					} else {
						mOpenCount--;		
						// Throws NullPointerException if the workspace has been cleared; the
						// surrounding catch swallows it after the count has already dropped.
						logger.info("Workspace '" + getWorkspace().getName() + "' still " + mOpenCount + ". times opened.");
					}
					} catch (Exception e) {
					}
				}
			}
		}
		return bResult;
	}
	
	public HttpSession getHTTPSession() {
		return mHTTPSession;
	}
}
