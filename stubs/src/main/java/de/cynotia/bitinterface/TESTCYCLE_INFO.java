// Stands in for the interface of the outside test-management server (no published build of it can be had here).
package de.cynotia.bitinterface;

public final class TESTCYCLE_INFO {
	public PHASE_REFINFO phase;
	public EXEC_INFO execinfo;
	public EXECMONITOR_REFINFO execmonitor;
	public boolean executing;
	public UDA_INFO[] userdefined_attributes;

	public TESTCYCLE_INFO(PHASE_REFINFO phase, EXEC_INFO execinfo, EXECMONITOR_REFINFO execmonitor, boolean executing, UDA_INFO[] userdefined_attributes) {
		this.phase = phase;
		this.execinfo = execinfo;
		this.execmonitor = execmonitor;
		this.executing = executing;
		this.userdefined_attributes = userdefined_attributes;
	}
}
