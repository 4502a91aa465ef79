// Stands in for the interface of the outside test-management server (no published build of it can be had here).
package de.cynotia.bitinterface;

/**
 * There is no from_int and there are no int constants, which an enum has under the standard IDL
 * mapping.
 */
public final class WorkStatus_I {
	public static final WorkStatus_I wsPlanned = new WorkStatus_I(0);
	public static final WorkStatus_I wsInProgress = new WorkStatus_I(1);
	public static final WorkStatus_I wsPostponed = new WorkStatus_I(2);
	public static final WorkStatus_I wsClosed = new WorkStatus_I(3);
	public static final WorkStatus_I wsCancelled = new WorkStatus_I(4);

	private final int value;

	private WorkStatus_I(int value) {
		this.value = value;
	}

	public int value() {
		return value;
	}
}
