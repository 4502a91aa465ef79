// Stands in for the interface of the outside test-management server (no published build of it can be had here).
package de.cynotia.bitinterface;

public final class WORKSPACE_INFO {
	public APPSERVBASE_INFO appservbase;
	public String shortname;
	public String tpaserver;
	public boolean tpa_enabled;
	public String tpa_result_directory;
	public String standard_export_dir;
	public String standard_import_dir;

	public WORKSPACE_INFO(APPSERVBASE_INFO appservbase, String shortname, String tpaserver, boolean tpa_enabled, String tpa_result_directory, String standard_export_dir, String standard_import_dir) {
		this.appservbase = appservbase;
		this.shortname = shortname;
		this.tpaserver = tpaserver;
		this.tpa_enabled = tpa_enabled;
		this.tpa_result_directory = tpa_result_directory;
		this.standard_export_dir = standard_export_dir;
		this.standard_import_dir = standard_import_dir;
	}
}
