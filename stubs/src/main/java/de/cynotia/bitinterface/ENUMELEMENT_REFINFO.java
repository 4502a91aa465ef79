// Stands in for the interface of the outside test-management server (no published build of it can be had here).
package de.cynotia.bitinterface;

public final class ENUMELEMENT_REFINFO {
	public String name;

	public ENUMELEMENT_REFINFO(String name) {
		this.name = name;
	}
}
