// Stands in for the interface of the outside test-management server (no published build of it can be had here).
package de.cynotia.bitinterface;

/**
 * There is no from_int and there are no int constants, which an enum has under the standard IDL
 * mapping.
 */
public final class TemplateFolderType {
	public static final TemplateFolderType tftTextTemplate = new TemplateFolderType(0);
	public static final TemplateFolderType tftActionWordTemplate = new TemplateFolderType(1);

	private final int value;

	private TemplateFolderType(int value) {
		this.value = value;
	}

	public int value() {
		return value;
	}
}
