package de.cynotia.orbconnection;

/**
 * Knows which server contexts are reachable.
 */
public interface IContextManager {
	/**
	 * The context name is compared as given.
	 */
	public boolean isContextActive(String context);
}
