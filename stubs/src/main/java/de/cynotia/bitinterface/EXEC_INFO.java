// Stands in for the interface of the outside test-management server (no published build of it can be had here).
package de.cynotia.bitinterface;

public final class EXEC_INFO {
	public String execjoboid;
	public int execrc;
	public long execstart;
	public long execend;
	public String execmessage;
	public String execcomments;
	public String execuser;

	public EXEC_INFO(String execjoboid, int execrc, long execstart, long execend, String execmessage, String execcomments, String execuser) {
		this.execjoboid = execjoboid;
		this.execrc = execrc;
		this.execstart = execstart;
		this.execend = execend;
		this.execmessage = execmessage;
		this.execcomments = execcomments;
		this.execuser = execuser;
	}
}
