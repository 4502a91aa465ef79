// Stands in for the interface of the outside test-management server (no published build of it can be had here).
package de.cynotia.bitinterface;

public final class TESTEXECUTION_INFO {
	public SCHEMEBASE_INFO schemebase;

	public TESTEXECUTION_INFO(SCHEMEBASE_INFO schemebase) {
		this.schemebase = schemebase;
	}
}
