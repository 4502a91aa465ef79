// Stands in for the interface of the outside test-management server (no published build of it can be had here).
package de.cynotia.bitinterface;

public final class QualityStatus_I {
	public static final QualityStatus_I esSkipEvaluation = new QualityStatus_I(1);

	private final int value;

	private QualityStatus_I(int value) {
		this.value = value;
	}

	public int value() {
		return value;
	}
}
