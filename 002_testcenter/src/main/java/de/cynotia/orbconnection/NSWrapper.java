package de.cynotia.orbconnection;

import de.cynotia.bitinterface.server.TestManagementServer;

/**
 * Resolves the server's named objects (managers) for the context of a connection.
 */
public class NSWrapper implements INSWrapper {

	private final IOrbConnection mConnection;
	private String mPrefix = null;

	public NSWrapper(IOrbConnection connection) {
		mConnection = connection;
	}

	@Override
	public void setNamePrefix(String prefix) {
		mPrefix = prefix;
	}

	/**
	 * Only the names of the connection's own server context are known.
	 */
	@Override
	public org.omg.CORBA.Object resolveName(String name) throws OrbConnectionException {
		org.omg.CORBA.Object object = null;
		// A null prefix means the connection's own context. Any other prefix resolves nothing and
		// ends in the exception.
		if (mPrefix == null || mPrefix.equals(mConnection.getServerContext())) {
			object = TestManagementServer.get().resolve(name);
		}
		if (object == null) {
			// The argument joins prefix and name: prefix "ctx" and name "Session" give
			// "ctx/Session"; with no prefix it starts with "null/".
			throw new OrbConnectionException("ERR_NAME_NOT_FOUND", mConnection, null, new Object[] { mPrefix + "/" + name });
		}
		return object;
	}
}
