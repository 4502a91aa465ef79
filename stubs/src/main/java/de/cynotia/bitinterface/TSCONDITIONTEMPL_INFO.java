// Stands in for the interface of the outside test-management server (no published build of it can be had here).
package de.cynotia.bitinterface;

public final class TSCONDITIONTEMPL_INFO {
	public APPSERVBASE_INFO appservbase;
	public int id;
	public String type;
	public String range;
	public String default_value;

	public TSCONDITIONTEMPL_INFO(APPSERVBASE_INFO appservbase, int id, String type, String range, String default_value) {
		this.appservbase = appservbase;
		this.id = id;
		this.type = type;
		this.range = range;
		this.default_value = default_value;
	}
}
