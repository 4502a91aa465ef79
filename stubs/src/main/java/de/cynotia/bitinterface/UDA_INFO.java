// Stands in for the interface of the outside test-management server (no published build of it can be had here).
package de.cynotia.bitinterface;

public final class UDA_INFO {
	public String name;
	public String value;

	public UDA_INFO(String name, String value) {
		this.name = name;
		this.value = value;
	}
}
