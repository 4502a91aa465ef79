package de.cynotia.orbconnection;

/**
 * Name service lookups below a name prefix (the server context).
 */
public interface INSWrapper {
	public void setNamePrefix(String prefix);

	/**
	 * NSWrapper throws instead of returning null for an unknown name.
	 */
	public org.omg.CORBA.Object resolveName(String name) throws OrbConnectionException;
}
