// Stands in for the interface of the outside test-management server (no published build of it can be had here).
package de.cynotia.bitinterface;

public final class USER_INFOHolder {
	public USER_INFO value;

	/**
	 * There is no no-argument constructor and there are no Streamable methods, which a holder has
	 * under the standard IDL mapping.
	 */
	public USER_INFOHolder(USER_INFO value) {
		this.value = value;
	}
}
