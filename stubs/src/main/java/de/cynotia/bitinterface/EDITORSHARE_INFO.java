// Stands in for the interface of the outside test-management server (no published build of it can be had here).
package de.cynotia.bitinterface;

public final class EDITORSHARE_INFO {
	public String user_name;

	public EDITORSHARE_INFO() {
	}

	public EDITORSHARE_INFO(String user_name) {
		this.user_name = user_name;
	}
}
