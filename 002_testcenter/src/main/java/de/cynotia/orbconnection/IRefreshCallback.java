package de.cynotia.orbconnection;

import de.cynotia.bitinterface.INotifySink;

/**
 * A change notification sink that activates itself on a connection.
 */
public interface IRefreshCallback {
	/**
	 * Throws when the sink cannot be made on that connection.
	 */
	public INotifySink getCallbackRef(IOrbConnection orb) throws OrbConnectionException;

	public void Deactivate();
}
