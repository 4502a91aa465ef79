// Stands in for the interface of the outside test-management server (no published build of it can be had here).
package de.cynotia.bitinterface;

public final class TESTEXECTOPIC_INFO {
	public TOPIC_REFINFO topicreference;
	public EXEC_INFO execinfo;
	public EXECMONITOR_REFINFO execmonitor;
	public boolean executing;

	public TESTEXECTOPIC_INFO(TOPIC_REFINFO topicreference, EXEC_INFO execinfo, EXECMONITOR_REFINFO execmonitor, boolean executing) {
		this.topicreference = topicreference;
		this.execinfo = execinfo;
		this.execmonitor = execmonitor;
		this.executing = executing;
	}
}
