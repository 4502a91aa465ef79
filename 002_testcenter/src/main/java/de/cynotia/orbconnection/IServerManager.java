package de.cynotia.orbconnection;

/**
 * The server context a connection works with.
 */
public interface IServerManager {
	/**
	 * ServerManager returns an empty string when it has no connection.
	 */
	public String getContext();
}
