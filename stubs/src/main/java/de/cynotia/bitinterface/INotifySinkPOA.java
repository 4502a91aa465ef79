// Stands in for the interface of the outside test-management server (no published build of it can be had here).
package de.cynotia.bitinterface;

/**
 * Servant base of a notification sink. An in-process adapter hands the server a reference that
 * forwards Notify to the servant.
 */
public abstract class INotifySinkPOA extends org.omg.PortableServer.Servant implements INotifySinkOperations {
	/**
	 * Unlike an IDL-generated POA, this has no _invoke or _this, so an ORB cannot dispatch
	 * requests to it.
	 */
	private static final String[] ids = { "IDL:de/cynotia/bitinterface/INotifySink:1.0" };

	@Override
	public String[] _all_interfaces(org.omg.PortableServer.POA poa, byte[] objectId) {
		return ids.clone();
	}
}
