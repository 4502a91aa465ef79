// Stands in for the interface of the outside test-management server (no published build of it can be had here).
package de.cynotia.bitinterface;

public final class TASK_INFO {
	public BASEPLUS_INFO baseplus;
	public int id;
	public WorkStatus_I working_status_flag;

	public TASK_INFO(BASEPLUS_INFO baseplus, int id, WorkStatus_I working_status_flag) {
		this.baseplus = baseplus;
		this.id = id;
		this.working_status_flag = working_status_flag;
	}
}
