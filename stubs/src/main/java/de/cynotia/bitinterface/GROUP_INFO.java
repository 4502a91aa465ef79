// Stands in for the interface of the outside test-management server (no published build of it can be had here).
package de.cynotia.bitinterface;

public final class GROUP_INFO {
	public AKTEUR_INFO akteur;

	public GROUP_INFO() {
	}

	public GROUP_INFO(AKTEUR_INFO akteur) {
		this.akteur = akteur;
	}
}
