// Stands in for the interface of the outside test-management server (no published build of it can be had here).
package de.cynotia.bitinterface;

public final class CPO_TYPE {
	public static final CPO_TYPE cpoUSER = new CPO_TYPE(21);
	public static final CPO_TYPE cpoGROUP = new CPO_TYPE(22);
	public static final CPO_TYPE cpoRIGHT = new CPO_TYPE(23);
	public static final CPO_TYPE cpoUSERLIST = new CPO_TYPE(24);
	public static final CPO_TYPE cpoWSLIST = new CPO_TYPE(25);
	public static final CPO_TYPE cpoPROCESSLIST = new CPO_TYPE(26);

	private final int value;

	private CPO_TYPE(int value) {
		this.value = value;
	}

	public int value() {
		return value;
	}
}
