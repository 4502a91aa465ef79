// Stands in for the interface of the outside test-management server (no published build of it can be had here).
package de.cynotia.bitinterface;

public final class ExecutionType_I {
	public static final ExecutionType_I extManual = new ExecutionType_I(0);
	public static final ExecutionType_I extAutomatic = new ExecutionType_I(1);

	private final int value;

	private ExecutionType_I(int value) {
		this.value = value;
	}

	public int value() {
		return value;
	}
}
