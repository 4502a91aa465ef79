// Stands in for the interface of the outside test-management server (no published build of it can be had here).
package de.cynotia.bitinterface;

public final class BASE_INFO {
	public org.omg.CORBA.Object obj;
	public char[] oid;
	public String name;
	public TimeStamp time_stamp;
	public String description;
	public String dbid;
	public RUNTIME_KEY key;
	public UDO_INFO[] udo_list;

	public BASE_INFO(org.omg.CORBA.Object obj, char[] oid, String name, TimeStamp time_stamp, String description, String dbid, RUNTIME_KEY key, UDO_INFO[] udo_list) {
		this.obj = obj;
		this.oid = oid;
		this.name = name;
		this.time_stamp = time_stamp;
		this.description = description;
		this.dbid = dbid;
		this.key = key;
		this.udo_list = udo_list;
	}
}
