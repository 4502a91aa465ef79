// Stands in for the interface of the outside test-management server (no published build of it can be had here).
package de.cynotia.bitinterface;

public final class TESTSET_INFO {
	public SCHEMEBASE_INFO schemebase;
	public EXEC_INFO execinfo;
	public EXECMONITOR_REFINFO execmonitor;
	public boolean executing;
	public UDA_INFO[] userdefined_attributes;

	public TESTSET_INFO(SCHEMEBASE_INFO schemebase, EXEC_INFO execinfo, EXECMONITOR_REFINFO execmonitor, boolean executing, UDA_INFO[] userdefined_attributes) {
		this.schemebase = schemebase;
		this.execinfo = execinfo;
		this.execmonitor = execmonitor;
		this.executing = executing;
		this.userdefined_attributes = userdefined_attributes;
	}
}
