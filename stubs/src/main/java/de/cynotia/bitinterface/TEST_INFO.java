// Stands in for the interface of the outside test-management server (no published build of it can be had here).
package de.cynotia.bitinterface;

public final class TEST_INFO {
	public BASEPLUS_INFO baseplus;
	public int id;
	public TESTCASE_REFINFO executes_testcase;

	public TEST_INFO(BASEPLUS_INFO baseplus, int id, TESTCASE_REFINFO executes_testcase) {
		this.baseplus = baseplus;
		this.id = id;
		this.executes_testcase = executes_testcase;
	}
}
