// Stands in for the interface of the outside test-management server (no published build of it can be had here).
package de.cynotia.bitinterface;

public final class AKTEUR_INFO {
	public BASE_INFO base;

	public AKTEUR_INFO() {
	}

	public AKTEUR_INFO(BASE_INFO base) {
		this.base = base;
	}
}
