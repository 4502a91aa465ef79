// Stands in for the interface of the outside test-management server (no published build of it can be had here).
package de.cynotia.bitinterface;

public final class UDADEFINITION_INFO {
	public APPSERVBASE_INFO appservbase;
	public String type;
	public String defaultvalue;

	public UDADEFINITION_INFO(APPSERVBASE_INFO appservbase, String type, String defaultvalue) {
		this.appservbase = appservbase;
		this.type = type;
		this.defaultvalue = defaultvalue;
	}
}
