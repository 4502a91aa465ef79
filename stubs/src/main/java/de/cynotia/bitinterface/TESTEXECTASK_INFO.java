// Stands in for the interface of the outside test-management server (no published build of it can be had here).
package de.cynotia.bitinterface;

public final class TESTEXECTASK_INFO {
	public TESTEXECTASKBASE_INFO testexectaskbase;

	public TESTEXECTASK_INFO(TESTEXECTASKBASE_INFO testexectaskbase) {
		this.testexectaskbase = testexectaskbase;
	}
}
