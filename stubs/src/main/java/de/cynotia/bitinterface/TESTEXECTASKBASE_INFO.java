// Stands in for the interface of the outside test-management server (no published build of it can be had here).
package de.cynotia.bitinterface;

public final class TESTEXECTASKBASE_INFO {
	public TASK_INFO task;
	public TEST_REFINFO concerned_test;
	public TESTRESULT_REFINFO testresult;
	public EXEC_INFO execinfo;
	public EXECMONITOR_REFINFO execmonitor;
	public boolean executing;
	public ExecutionType_I execution_type_flag;

	public TESTEXECTASKBASE_INFO(TASK_INFO task, TEST_REFINFO concerned_test, TESTRESULT_REFINFO testresult, EXEC_INFO execinfo, EXECMONITOR_REFINFO execmonitor, boolean executing, ExecutionType_I execution_type_flag) {
		this.task = task;
		this.concerned_test = concerned_test;
		this.testresult = testresult;
		this.execinfo = execinfo;
		this.execmonitor = execmonitor;
		this.executing = executing;
		this.execution_type_flag = execution_type_flag;
	}
}
