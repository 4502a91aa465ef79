// Stands in for the interface of the outside test-management server (no published build of it can be had here).
package de.cynotia.bitinterface;

public final class RUNTIME_KEY {
	public String id;
	public String ws_id;
	public String ws_oid;
	public String oid;
	public String servername;

	public RUNTIME_KEY() {
	}

	public RUNTIME_KEY(String id, String ws_id, String ws_oid, String oid, String servername) {
		this.id = id;
		this.ws_id = ws_id;
		this.ws_oid = ws_oid;
		this.oid = oid;
		this.servername = servername;
	}
}
