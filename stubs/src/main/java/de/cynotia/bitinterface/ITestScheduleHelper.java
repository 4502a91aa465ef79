// Stands in for the interface of the outside test-management server (no published build of it can be had here).
package de.cynotia.bitinterface;

public final class ITestScheduleHelper {
	public static ITestSchedule narrow(org.omg.CORBA.Object obj) {
		// Any other object gives BAD_PARAM; the standard IDL mapping's narrow asks it _is_a and
		// wraps it in a stub.
		if (obj == null || obj instanceof ITestSchedule) return (ITestSchedule) obj;
		throw new org.omg.CORBA.BAD_PARAM();
	}
}
