// Stands in for the interface of the outside test-management server (no published build of it can be had here).
package de.cynotia.bitinterface;

public final class BASEPLUS_INFO {
	public APPSERVBASE_INFO appservbase;

	public BASEPLUS_INFO(APPSERVBASE_INFO appservbase) {
		this.appservbase = appservbase;
	}
}
