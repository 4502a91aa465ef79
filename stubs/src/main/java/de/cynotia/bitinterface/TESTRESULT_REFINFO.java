// Stands in for the interface of the outside test-management server (no published build of it can be had here).
package de.cynotia.bitinterface;

public final class TESTRESULT_REFINFO {
	public ITestResult obj;

	public TESTRESULT_REFINFO(ITestResult obj) {
		this.obj = obj;
	}
}
