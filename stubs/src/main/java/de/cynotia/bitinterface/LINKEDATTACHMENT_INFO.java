// Stands in for the interface of the outside test-management server (no published build of it can be had here).
package de.cynotia.bitinterface;

public final class LINKEDATTACHMENT_INFO {
	public APPSERVBASE_INFO appservbase;

	public LINKEDATTACHMENT_INFO(APPSERVBASE_INFO appservbase) {
		this.appservbase = appservbase;
	}
}
