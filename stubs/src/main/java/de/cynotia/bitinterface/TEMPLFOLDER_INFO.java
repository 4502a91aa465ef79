// Stands in for the interface of the outside test-management server (no published build of it can be had here).
package de.cynotia.bitinterface;

public final class TEMPLFOLDER_INFO {
	public APPSERVBASE_INFO appservbase;
	public TemplateFolderType foldertype;
	public int templatefolders_count;

	public TEMPLFOLDER_INFO(APPSERVBASE_INFO appservbase, TemplateFolderType foldertype, int templatefolders_count) {
		this.appservbase = appservbase;
		this.foldertype = foldertype;
		this.templatefolders_count = templatefolders_count;
	}
}
