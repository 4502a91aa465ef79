// Stands in for the interface of the outside test-management server (no published build of it can be had here).
package de.cynotia.bitinterface;

public final class WATCH_INFO1 {
	public String oid;
	public int data;

	public WATCH_INFO1() {
	}
}
