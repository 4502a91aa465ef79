// Stands in for the interface of the outside test-management server (no published build of it can be had here).
package de.cynotia.bitinterface;

public final class TimeStamp {
	public String created_by;
	public String modified_by;
	public int created;
	public int modified;

	public TimeStamp(String created_by, String modified_by, int created, int modified) {
		this.created_by = created_by;
		this.modified_by = modified_by;
		this.created = created;
		this.modified = modified;
	}
}
