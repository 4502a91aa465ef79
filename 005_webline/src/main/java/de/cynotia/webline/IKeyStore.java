/*
 * Declares a key-to-object store, bound to a server and a user through setters.
 */
package de.cynotia.webline;

import de.cynotia.webline.userdb.IUser;

public interface IKeyStore {
    public void addKeys(String key, Object o);

    public Object getKeys(String key);

    public void setServer(IServer server);

    public void setUser(IUser user);
}
