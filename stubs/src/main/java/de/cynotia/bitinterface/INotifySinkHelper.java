// Stands in for the interface of the outside test-management server (no published build of it can be had here).
package de.cynotia.bitinterface;

public final class INotifySinkHelper {
	public static INotifySink narrow(org.omg.CORBA.Object obj) {
		// Unlike an IDL-generated helper, this skips the _is_a check, so a remote reference throws
		// BAD_PARAM here.
		if (obj == null || obj instanceof INotifySink) return (INotifySink) obj;
		throw new org.omg.CORBA.BAD_PARAM();
	}
}
