// Stands in for the interface of the outside test-management server (no published build of it can be had here).
package de.cynotia.bitinterface;

public final class WATCH_LIST1Holder {
	public WATCH_INFO1[] value;

	/**
	 * There is no no-argument constructor and there are no Streamable methods, which a holder has
	 * under the standard IDL mapping.
	 */
	public WATCH_LIST1Holder(WATCH_INFO1[] value) {
		this.value = value;
	}
}
