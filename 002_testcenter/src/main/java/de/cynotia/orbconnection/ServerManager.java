/*
 * Reports the server context of its connection, or an empty string when built without a
 * connection.
 */
package de.cynotia.orbconnection;

public class ServerManager implements IServerManager {

	private final IOrbConnection mConnection;

	public ServerManager(IOrbConnection connection) {
		mConnection = connection;
	}

	@Override
	public String getContext() {
		return mConnection == null ? "" : mConnection.getServerContext();
	}
}
