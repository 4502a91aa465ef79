// Stands in for the interface of the outside test-management server (no published build of it can be had here).
package de.cynotia.bitinterface;

public final class INotFound extends org.omg.CORBA.UserException {
	public String Text = null;

	public INotFound(String Text) {
		super(Text);
		this.Text = Text;
	}
}
