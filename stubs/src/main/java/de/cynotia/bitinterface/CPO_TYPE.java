// Stands in for the interface of the outside test-management server (no published build of it can be had here).
package de.cynotia.bitinterface;

public final class CPO_TYPE {
	public static final CPO_TYPE cpoNONE = new CPO_TYPE(0);
	public static final CPO_TYPE cpoSCHEME = new CPO_TYPE(3);
	public static final CPO_TYPE cpoSYSTEMELEMENTITEM = new CPO_TYPE(4);
	public static final CPO_TYPE cpoTEST = new CPO_TYPE(6);
	public static final CPO_TYPE cpoTESTCASE = new CPO_TYPE(9);
	public static final CPO_TYPE cpoPARAMETER = new CPO_TYPE(11);
	public static final CPO_TYPE cpoACTIONWORD = new CPO_TYPE(13);
	public static final CPO_TYPE cpoPARAMETERTEMPLATE = new CPO_TYPE(14);
	public static final CPO_TYPE cpoACTIONWORDTEMPLATE = new CPO_TYPE(16);
	public static final CPO_TYPE cpoTEMPLATEFOLDER = new CPO_TYPE(17);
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
