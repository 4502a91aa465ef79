// Stands in for the interface of the outside test-management server (no published build of it can be had here).
package de.cynotia.bitinterface;

public final class APPSERVBASE_INFO {
	public BASE_INFO base;
	public PATH_INFO path;
	public String external_id;
	public boolean is_blocked;

	public APPSERVBASE_INFO(BASE_INFO base, PATH_INFO path, String external_id, boolean is_blocked) {
		this.base = base;
		this.path = path;
		this.external_id = external_id;
		this.is_blocked = is_blocked;
	}
}
