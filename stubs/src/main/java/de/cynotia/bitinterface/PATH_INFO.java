// Stands in for the interface of the outside test-management server (no published build of it can be had here).
package de.cynotia.bitinterface;

public final class PATH_INFO {
	public String name_path;

	public PATH_INFO(String name_path) {
		this.name_path = name_path;
	}
}
