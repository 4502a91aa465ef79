/*
 * Serializable per-user store mapping bundle IDs to key objects, saved through the server
 * repository after each addition.
 */
package de.cynotia.webline;

import de.cynotia.webline.userdb.IUser;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.logging.Logger;

class KeyStore implements IKeyStore, Serializable
{
	private static final long serialVersionUID = -776222713021127899L;

	private Hashtable<String,Object> keys;
	
	/**
	 * Not serialized; after deserialization, call setServer and setUser before addKeys can save
	 * the store.
	 */
	transient IServer sv = null;
	transient IUser user = null;
	
	protected KeyStore(IServer sv, IUser user)
	{
		this.sv = sv;
		this.user = user;
		keys = new Hashtable<String,Object>();
	}
	
	public void addKeys(String bundleID, Object keys)
	{
		this.keys.put(bundleID, keys);
		
		try
		{
			// Storage failures are only logged, so the new key stays in memory even if it was not
			// saved.
			sv.getRepository().storeKeyStore(user, this);
		}
		catch(Exception e)
		{
			Logger.getLogger("de.cynotia.webline").severe("Cannot store keys for user "+user.getName());
		}
	}
	
	public Object getKeys(String bundleID)
	{
		return keys.get(bundleID);
	}
	
	public void setServer(IServer sv)
	{
		this.sv = sv;
	}
	
	public void setUser(IUser user)
	{
		this.user = user;
	}
}
