// Stands in for the interface of the outside test-management server (no published build of it can be had here).
package de.cynotia.bitinterface;

public final class EVENT_TYPE {
	public static final EVENT_TYPE evDeleted = new EVENT_TYPE(1);
	public static final EVENT_TYPE evStored = new EVENT_TYPE(2);

	private final int value;

	private EVENT_TYPE(int value) {
		this.value = value;
	}

	public int value() {
		return value;
	}
}
