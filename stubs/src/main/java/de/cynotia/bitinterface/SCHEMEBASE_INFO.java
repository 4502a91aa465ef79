// Stands in for the interface of the outside test-management server (no published build of it can be had here).
package de.cynotia.bitinterface;

public final class SCHEMEBASE_INFO {
	public BASEPLUS_INFO baseplus;

	public SCHEMEBASE_INFO(BASEPLUS_INFO baseplus) {
		this.baseplus = baseplus;
	}
}
