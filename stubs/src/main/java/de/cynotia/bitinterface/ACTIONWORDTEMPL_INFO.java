// Stands in for the interface of the outside test-management server (no published build of it can be had here).
package de.cynotia.bitinterface;

public final class ACTIONWORDTEMPL_INFO {
	public TSCONDITIONTEMPL_INFO tsconditiontemplate;
	public int parametertemplates_count;

	public ACTIONWORDTEMPL_INFO(TSCONDITIONTEMPL_INFO tsconditiontemplate, int parametertemplates_count) {
		this.tsconditiontemplate = tsconditiontemplate;
		this.parametertemplates_count = parametertemplates_count;
	}
}
