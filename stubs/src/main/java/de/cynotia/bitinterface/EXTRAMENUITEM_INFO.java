// Stands in for the interface of the outside test-management server (no published build of it can be had here).
package de.cynotia.bitinterface;

public final class EXTRAMENUITEM_INFO {
	public EXTRAMENUBASE_INFO extramenu;
	public String command;
	public String args;
	public long flagged_object_types;
	public String workDir;

	public EXTRAMENUITEM_INFO(EXTRAMENUBASE_INFO extramenu, String command, String args, long flagged_object_types, String workDir) {
		this.extramenu = extramenu;
		this.command = command;
		this.args = args;
		this.flagged_object_types = flagged_object_types;
		this.workDir = workDir;
	}
}
