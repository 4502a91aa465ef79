// Stands in for the interface of the outside test-management server (no published build of it can be had here).
package de.cynotia.bitinterface;

public final class OPEN_WS_INFO {
	public String key;
	public IWorkspace workspace;

	public OPEN_WS_INFO(String key, IWorkspace workspace) {
		this.key = key;
		this.workspace = workspace;
	}
}
