package de.cynotia.orbconnection;

import de.cynotia.bitinterface.ISession;

import org.omg.PortableServer.POA;

/**
 * Connection to the test-management server of one server context.
 */
public interface IOrbConnection {
	public String getServerContext();

	public IContextManager getContextManager();

	/**
	 * OrbConnection returns null before logon and after logoff.
	 */
	public ISession getCorbaSession();

	/**
	 * The root POA on which callback servants are activated.
	 */
	public POA getPOA();
}
