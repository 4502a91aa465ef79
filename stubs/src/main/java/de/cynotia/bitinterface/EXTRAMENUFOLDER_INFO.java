// Stands in for the interface of the outside test-management server (no published build of it can be had here).
package de.cynotia.bitinterface;

public final class EXTRAMENUFOLDER_INFO {
	public EXTRAMENUBASE_INFO extramenu;

	public EXTRAMENUFOLDER_INFO(EXTRAMENUBASE_INFO extramenu) {
		this.extramenu = extramenu;
	}
}
