// Stands in for the interface of the outside test-management server (no published build of it can be had here).
package de.cynotia.bitinterface;

public final class TESTRESULT_INFO {
	public BASEPLUS_INFO baseplus;
	public String tlog_comment;

	public TESTRESULT_INFO(BASEPLUS_INFO baseplus, String tlog_comment) {
		this.baseplus = baseplus;
		this.tlog_comment = tlog_comment;
	}
}
