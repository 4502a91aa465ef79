// Stands in for the interface of the outside test-management server (no published build of it can be had here).
package de.cynotia.bitinterface;

public final class EXTRAMENUBASE_INFO {
	public APPSERVBASE_INFO appservbase;

	public EXTRAMENUBASE_INFO(APPSERVBASE_INFO appservbase) {
		this.appservbase = appservbase;
	}
}
