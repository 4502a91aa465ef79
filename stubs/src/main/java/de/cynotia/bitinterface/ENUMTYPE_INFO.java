// Stands in for the interface of the outside test-management server (no published build of it can be had here).
package de.cynotia.bitinterface;

public final class ENUMTYPE_INFO {
	public APPSERVBASE_INFO appservbase;
	public ENUMELEMENT_REFINFO default_enumelement;

	public ENUMTYPE_INFO(APPSERVBASE_INFO appservbase, ENUMELEMENT_REFINFO default_enumelement) {
		this.appservbase = appservbase;
		this.default_enumelement = default_enumelement;
	}
}
