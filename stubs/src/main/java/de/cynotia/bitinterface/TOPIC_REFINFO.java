// Stands in for the interface of the outside test-management server (no published build of it can be had here).
package de.cynotia.bitinterface;

public final class TOPIC_REFINFO {
	public SCHEMEBASE_INFO schemebase;

	public TOPIC_REFINFO(SCHEMEBASE_INFO schemebase) {
		this.schemebase = schemebase;
	}
}
