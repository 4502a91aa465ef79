// Stands in for the interface of the outside test-management server (no published build of it can be had here).
package de.cynotia.bitinterface;

public final class MESSAGE_INFO {
	public EVENT_TYPE event;
	public int data;
	public org.omg.CORBA.Any extended_data;

	public MESSAGE_INFO(EVENT_TYPE event, int data, org.omg.CORBA.Any extended_data) {
		this.event = event;
		this.data = data;
		this.extended_data = extended_data;
	}
}
