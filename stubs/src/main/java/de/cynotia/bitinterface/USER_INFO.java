// Stands in for the interface of the outside test-management server (no published build of it can be had here).
package de.cynotia.bitinterface;

public final class USER_INFO {
	public AKTEUR_INFO akteur;
	public String full_name;
	public String email;
	public String phone;
	public int[] passwd;

	public USER_INFO() {
	}

	public USER_INFO(AKTEUR_INFO akteur, String full_name, String email, String phone, int[] passwd) {
		this.akteur = akteur;
		this.full_name = full_name;
		this.email = email;
		this.phone = phone;
		this.passwd = passwd;
	}
}
