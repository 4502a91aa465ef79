// Stands in for the interface of the outside test-management server (no published build of it can be had here).
package de.cynotia.bitinterface;

public final class CPO_INFO {
	public String oid;
	public CPO_TYPE type;

	public CPO_INFO(String oid, CPO_TYPE type) {
		this.oid = oid;
		this.type = type;
	}
}
