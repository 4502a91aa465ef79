// Stands in for the interface of the outside test-management server (no published build of it can be had here).
package de.cynotia.bitinterface;

public final class EXTRAMENU_INFO {
	public APPSERVBASE_INFO appservbase;
	public boolean isFolder;

	public EXTRAMENU_INFO(APPSERVBASE_INFO appservbase, boolean isFolder) {
		this.appservbase = appservbase;
		this.isFolder = isFolder;
	}
}
