// Stands in for the interface of the outside test-management server (no published build of it can be had here).
package de.cynotia.bitinterface;

public final class PHASE_REFINFO {
	public SCHEMEBASE_INFO schemebase;

	public PHASE_REFINFO(SCHEMEBASE_INFO schemebase) {
		this.schemebase = schemebase;
	}
}
