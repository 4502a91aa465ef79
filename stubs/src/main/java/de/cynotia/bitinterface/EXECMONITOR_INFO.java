// Stands in for the interface of the outside test-management server (no published build of it can be had here).
package de.cynotia.bitinterface;

public final class EXECMONITOR_INFO {
	public int execremaining;
	public int execfinished;
	public String execlogmessage;
	public String execlogprocedure;
	public String execlogsystem;
	public String execlogtask;

	public EXECMONITOR_INFO(int execremaining, int execfinished, String execlogmessage, String execlogprocedure, String execlogsystem, String execlogtask) {
		this.execremaining = execremaining;
		this.execfinished = execfinished;
		this.execlogmessage = execlogmessage;
		this.execlogprocedure = execlogprocedure;
		this.execlogsystem = execlogsystem;
		this.execlogtask = execlogtask;
	}
}
