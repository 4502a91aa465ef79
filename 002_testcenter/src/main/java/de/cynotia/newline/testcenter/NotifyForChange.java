/*
 * Registers a CORBA callback with server-side managers so that a given object is told when watched
 * data changes. The constructor builds one Watch per requested kind and then registers against the
 * connection's current server context. Registration resolves each kind's manager by name under
 * that server's naming prefix; for user, group and right changes it takes the administration
 * object from the CORBA session instead. It asks the manager for its CPO list, copies each entry's
 * oid and type value into a watch list, and registers that list with the reference of a shared
 * RefreshCallbackTPA. UnregisterFromNotification removes the watch lists and deactivates that
 * callback, and it does nothing until a registration has created the callback.
 */
package de.cynotia.newline.testcenter;

import de.cynotia.bitinterface.CPO_INFO;
import de.cynotia.bitinterface.IAdministration;
import de.cynotia.bitinterface.IPlatoLifenessManager;
import de.cynotia.bitinterface.IPlatoLifenessManagerHelper;
import de.cynotia.bitinterface.IPlatoSessionManager;
import de.cynotia.bitinterface.IPlatoSessionManagerHelper;
import de.cynotia.bitinterface.IPlatoWorkspaceManager;
import de.cynotia.bitinterface.IPlatoWorkspaceManagerHelper;
import de.cynotia.bitinterface.ISession;
import de.cynotia.bitinterface.WATCH_INFO1;
import de.cynotia.bitinterface.WATCH_LIST1Holder;
import de.cynotia.orbconnection.IContextManager;
import de.cynotia.orbconnection.INSWrapper;
import de.cynotia.orbconnection.IOrbConnection;
import de.cynotia.orbconnection.IRefreshCallback;
import de.cynotia.orbconnection.IServerManager;
import de.cynotia.orbconnection.NSWrapper;
import de.cynotia.orbconnection.OrbConnectionException;
import de.cynotia.orbconnection.ServerManager;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.UserException;

public class NotifyForChange 
{
	/**
	 * Each kind carries the naming-service entry of its manager, and the last four real kinds
	 * share PlatoSessionManager.
	 */
	public static enum CallbackType
	{
		ProcessList		("PlatoLifenessManager"),
		WorkspaceList	("PlatoWorkspaceManager"),
		UserList		("PlatoSessionManager"),
		UserChange		("PlatoSessionManager"),
		GroupChange		("PlatoSessionManager"),
		RightChange		("PlatoSessionManager"),
		//
		// Has to be the last enum value, its ordinal is used as count!
		//
		KindOfCallbackCount	("");
		
		/**
		 * The name is resolved under whatever prefix the wrapper carries. A failed lookup returns
		 * null, which the generated narrow helpers pass on as a null manager.
		 */
		public org.omg.CORBA.Object getManager(INSWrapper ns)
		{
			org.omg.CORBA.Object object = null;
			
			try {
				object = ns.resolveName(managerName);
			} catch (OrbConnectionException e) {
				object = null;
			}
			
			return object;
		}

		CallbackType(String name) { this.managerName = name; }
		private String managerName;
	}
	
	/**
	 * The managers and the watch list of one kind, kept by each NotifyForChange for its own
	 * registration.
	 */
	private static class Watch
	{
		private IPlatoWorkspaceManager	wsm = null;
		private IPlatoLifenessManager	lfm = null;
		private IPlatoSessionManager	sm = null;
		private IAdministration			adminObject = null;
		/**
		 * Stays null while no CPO list has come back for this kind. That skips registration, and
		 * it also makes unregistration touch only the managers that were set.
		 */
		private WATCH_LIST1Holder		watchList = null;
	}
	
	protected	String					className;
	protected 	IOrbConnection			mORB = null;
	protected 	IContextManager			contextManager = null;
	protected 	IServerManager			serverManager = null;
	/**
	 * Order matters: index i here matches watches[i] throughout registration and unregistration.
	 */
	private 	NotifyForChange.CallbackType[]	kindOfCallback = null;
	private 	Watch[]					watches = null;
	private 	IRefreshCallback		contextCallback = null;
	private 	Object					mObjectToNotify;
	/**
	 * Indexed by enum ordinal and sized by the count sentinel. A null slot means the manager is
	 * looked up during registration.
	 */
	private 	org.omg.CORBA.Object[]	managerObjectList = new org.omg.CORBA.Object[CallbackType.KindOfCallbackCount.ordinal()];
	org.omg.CORBA.Object notificationServant = null;
	private 	ISession				activeSession = null;

	public NotifyForChange(IOrbConnection conn, NotifyForChange.CallbackType[] list, Object obj2notify)
	{
		this.mORB = conn;
		className = this.getClass().getSimpleName();
		kindOfCallback = list;
		watches = new Watch[list.length];
		for (int i = 0; i < watches.length; i++ )
			watches[i] = new Watch();
		mObjectToNotify = obj2notify;

		for (int i = 0; i < kindOfCallback.length; i++ )
			managerObjectList[kindOfCallback[i].ordinal()] = null;

		// cleanup first
		UnregisterFromNotification();

		RegisterForNotification(mORB.getServerContext());
	}
	
	/**
	 * Returns true once any kind finishes its loop pass, even when that kind found no manager. For
	 * example, with [ProcessList] and no lifeness manager, infos stays null, nothing is
	 * registered, and the result is still true. An exception stops the remaining kinds, but keeps
	 * true if an earlier kind had already set it.
	 */
	public boolean RegisterForNotification(String serverName)
	{
		// Recomputed so log lines show the runtime subclass name.
		className = this.getClass().getSimpleName();

		boolean result = false;
		
      if (mORB == null) 
      {
      	System.out.println(className + "::" + "RegisterForNotification" + ": " + "Dont register because of missing CORBA connection!");
		} 
		else 
		{
			if (!mORB.getContextManager().isContextActive(serverName))
			{
				System.out.println(className + "::" + "RegisterForNotification" + ": " + "Dont register because environment '" + serverName + "' is inactive!");
			}
			else
			{
				// create customized callback for this server
				if (contextCallback == null)
				{
					// Created once and kept for later calls. After Deactivate, getCallbackRef
					// activates the same servant again.
					contextCallback = new RefreshCallbackTPA(mObjectToNotify);
				}

				try 
				{
					System.out.println(className + "::" + "RegisterForNotification" + ": " + "Register '" + getServerManager().getContext()+ "' for kind of callback: '" + getNotificationList()+ "'");
					// Declared outside the loop and cleared for each kind, so a kind whose manager
					// is missing gets no CPO list.
					CPO_INFO[]	infos = null;

					// The prefix makes each manager name resolve inside the given server's
					// context.
					INSWrapper wrapper = new NSWrapper( mORB );
					wrapper.setNamePrefix(serverName);
					
					for (int i = 0; i < kindOfCallback.length; i++ )
					{
						infos = null;
						// Creating callback interface
						if (managerObjectList[kindOfCallback[i].ordinal()] == null)
						{
							switch (kindOfCallback[i])
							{
								case	ProcessList:
									watches[i].lfm = IPlatoLifenessManagerHelper.narrow(kindOfCallback[i].getManager(wrapper));
									if (watches[i].lfm != null)
									{
										infos = watches[i].lfm.EnumCPOs();
									}
									break;
										
								case	UserList:
									watches[i].sm = IPlatoSessionManagerHelper.narrow(kindOfCallback[i].getManager(wrapper));
									if (watches[i].sm != null)
									{
										infos = watches[i].sm.EnumCPOs();
									}
									break;
										
								case	WorkspaceList:
									watches[i].wsm = IPlatoWorkspaceManagerHelper.narrow(kindOfCallback[i].getManager(wrapper));
									if (watches[i].wsm != null)
									{
										infos = watches[i].wsm.EnumCPOs();
									}
									break;
										
								case	UserChange:
								case	GroupChange:
								case	RightChange:
									// All three change kinds take the same session's
									// administration object, but each gets its own watch and its
									// own registration.
									activeSession = mORB.getCorbaSession();
									if (activeSession != null)
									{
										watches[i].adminObject = activeSession.get_IAdministration();
										if (watches[i].adminObject != null)
										{
											infos = watches[i].adminObject.EnumCPOs();
										}
									}
									break;
							}
						}
	
						// Prepare watchlist
						if (infos != null)
						{
							// The array is new, so each entry starts null and the check below
							// always creates a WATCH_INFO1.
							WATCH_INFO1[] watchInfos = new WATCH_INFO1[infos.length];
	
							watches[i].watchList = new WATCH_LIST1Holder(watchInfos);
							for (int i1 = 0; i1 < infos.length; i1++ )
							{
								if (watches[i].watchList.value[i1] == null)
								{
									watches[i].watchList.value[i1] = new WATCH_INFO1();
								}
								watches[i].watchList.value[i1].oid = infos[i1].oid;
								// Stores the CPO type's integer value, not the enum itself.
								watches[i].watchList.value[i1].data = infos[i1].type.value();
							}
						}
							
						// Register watchlist
						if (watches[i].watchList != null)
						{
							switch (kindOfCallback[i])
							{
								case	ProcessList:
									if (watches[i].lfm != null)
									{
										// The first call to getCallbackRef activates the servant
										// on the root POA. Every kind then registers the same
										// callback reference.
										watches[i].lfm.RegisterWatch(contextCallback.getCallbackRef(mORB), watches[i].watchList);
									}
									break;
											
								case	UserList:
									if (watches[i].sm != null)
									{
										watches[i].sm.RegisterWatch(contextCallback.getCallbackRef(mORB), watches[i].watchList);
									}
									break;
										
								case	WorkspaceList:
									if (watches[i].wsm != null)
									{
										watches[i].wsm.RegisterWatch(contextCallback.getCallbackRef(mORB), watches[i].watchList);
									}
									break;
										
								case	UserChange:
								case	GroupChange:
								case	RightChange:
									if (watches[i].adminObject != null)
									{
										watches[i].adminObject.RegisterWatch(contextCallback.getCallbackRef(mORB), watches[i].watchList);
									}
									break;
							}
						}
	
						result = true;
						System.out.println(className + "::" + "RegisterForNotification" + ": " + "Registration of '" + kindOfCallback[i] + "' successful!");
					}
				} 
				catch (SystemException e) {
					System.out.println(className + "::" + "RegisterForNotification" + ": " + "Used workspace reference invalid!\n'" + e.getLocalizedMessage() + "'");
				} 
				catch (UserException e) {
					System.out.println(className + "::" + "RegisterForNotification" + ": " + "Used workspace reference invalid!\n'" + e.getLocalizedMessage() + "'");
				}
				catch (OrbConnectionException e) {
					System.out.println(className + "::" + "RegisterForNotification" + ": " + e.getLocalizedMessage() );
				}
			}
		}

		return result;
	}

	/**
	 * Each watch unregisters from whichever manager field is set. The finally block deactivates
	 * the callback even after a failure, so a later registration starts from a fresh servant
	 * activation.
	 */
	public void UnregisterFromNotification()
	{
		className = this.getClass().getSimpleName();

		if (contextCallback != null)
		{
			System.out.println(className + "::" + "UnregisterFromNotification" + ": " + "Unregister '" + getServerManager().getContext()+ "' for kind of callback: '" + getNotificationList()+ "'");
			int i = 0;
			try
			{
				for (; i < kindOfCallback.length; i++ )
				{
					if (watches[i].lfm != null) watches[i].lfm.UnregisterWatch(watches[i].watchList.value);
					if (watches[i].wsm != null) watches[i].wsm.UnregisterWatch(watches[i].watchList.value);
					if (watches[i].sm  != null) watches[i].sm.UnregisterWatch(watches[i].watchList.value);
					if (watches[i].adminObject != null) watches[i].adminObject.UnregisterWatch(watches[i].watchList.value);
	
					System.out.println(className + "::" + "UnregisterFromNotification" + ": " + "Deregistration of '" + kindOfCallback[i] + "' successful!");
				}
			}
			catch(NullPointerException e)
			{
				System.out.println(className + "::" + "UnregisterFromNotification" + ": " + "Used workspace reference invalid!\n'" + e.getLocalizedMessage() + "'");
			}
			catch (SystemException e) 
			{
				System.out.println(className + "::" + "UnregisterFromNotification" + ": " + "Used workspace reference invalid!\n'" + e.getLocalizedMessage() + "'");
			}
			catch (UserException e) 
			{
				System.out.println(className + "::" + "UnregisterFromNotification" + ": " + "Used workspace reference invalid!\n'" + e.getLocalizedMessage() + "'");
			}
			finally
			{
				contextCallback.Deactivate();
			}
		}
	}
	
	/**
	 * Lazily built from the connection and cached. createManager clears the cache to force a
	 * rebuild.
	 */
	public ServerManager getServerManager()
	{
		if (serverManager == null)
		{
			serverManager = new ServerManager(mORB);
		}
		return (ServerManager)serverManager;
	}

	protected String getMyContext()
	{
		return mORB.getServerContext();
	}

	protected void createManager()
	{
		contextManager = mORB.getContextManager();
		serverManager = null;
		serverManager = getServerManager();
	}
	
	/**
	 * Joins the kinds with commas, e.g. [ProcessList, UserChange] gives "ProcessList, UserChange".
	 * An empty list gives "".
	 */
	protected String getNotificationList()
	{
		String result = "";
		for (int i = 0; i < kindOfCallback.length; i++ )
		{
			if (i > 0) result += ", ";
			result += kindOfCallback[i];
		}
		return result;
	}


	public void update()
	{
		return;
	}
}
