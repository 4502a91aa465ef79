// Stands in for the interface of the outside test-management server (no published build of it can be had here).
package de.cynotia.bitinterface;

public final class TESTCASE_REFINFO {
	public org.omg.CORBA.Object obj;

	public TESTCASE_REFINFO(org.omg.CORBA.Object obj) {
		this.obj = obj;
	}
}
