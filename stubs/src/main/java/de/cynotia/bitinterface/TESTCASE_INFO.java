// Stands in for the interface of the outside test-management server (no published build of it can be had here).
package de.cynotia.bitinterface;

public final class TESTCASE_INFO {
	public BASEPLUS_INFO baseplus;
	public int id;

	public TESTCASE_INFO(BASEPLUS_INFO baseplus, int id) {
		this.baseplus = baseplus;
		this.id = id;
	}
}
