// Stands in for the interface of the outside test-management server (no published build of it can be had here).
package de.cynotia.bitinterface;

/**
 * There is no from_int and there are no int constants, which an enum has under the standard IDL
 * mapping.
 */
public final class TsParameterMode {
	public static final TsParameterMode tpmInput = new TsParameterMode(0);
	public static final TsParameterMode tpmOutput = new TsParameterMode(1);
	public static final TsParameterMode tpmInputOutput = new TsParameterMode(2);

	private final int value;

	private TsParameterMode(int value) {
		this.value = value;
	}

	public int value() {
		return value;
	}
}
