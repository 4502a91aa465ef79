// Stands in for the interface of the outside test-management server (no published build of it can be had here).
package de.cynotia.bitinterface;

public final class IActionWordHelper {
	public static IActionWord narrow(org.omg.CORBA.Object obj) {
		if (obj == null || obj instanceof IActionWord) return (IActionWord) obj;
		throw new org.omg.CORBA.BAD_PARAM();
	}

	public static IActionWord narrow(java.lang.Object obj) {
		if (obj == null || obj instanceof IActionWord) return (IActionWord) obj;
		throw new org.omg.CORBA.BAD_PARAM();
	}
}
