// Stands in for the interface of the outside test-management server (no published build of it can be had here).
package de.cynotia.bitinterface;

public final class TSCONDITION_INFO {
	public APPSERVBASE_INFO appservbase;
	public int id;
	public String type;

	public TSCONDITION_INFO(APPSERVBASE_INFO appservbase, int id, String type) {
		this.appservbase = appservbase;
		this.id = id;
		this.type = type;
	}
}
