// Stands in for the interface of the outside test-management server (no published build of it can be had here).
package de.cynotia.bitinterface;

public final class GROUP_INFOHolder {
	public GROUP_INFO value;

	public GROUP_INFOHolder(GROUP_INFO value) {
		this.value = value;
	}
}
