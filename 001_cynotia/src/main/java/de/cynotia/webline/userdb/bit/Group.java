/*
 * Wraps one GROUP_INFO record from the BIT interface as an IGroup. The name, description and OID
 * are copied once in the constructor and then served from these fields. Each setter narrows the
 * stored object reference to the remote group and, when that succeeds, updates the local copy and
 * sends a BASE_INFO with the other fields left empty or zeroed. Equality compares names without
 * regard to case.
 */
package de.cynotia.webline.userdb.bit;

import de.cynotia.bitinterface.BASE_INFO;
import de.cynotia.bitinterface.GROUP_INFO;
import de.cynotia.bitinterface.IAccessDenied;
import de.cynotia.bitinterface.IBadInvocationOrder;
import de.cynotia.bitinterface.IConstraintViolation;
import de.cynotia.bitinterface.IFatalError;
import de.cynotia.bitinterface.IGroupHelper;
import de.cynotia.bitinterface.IInvalidObjectReference;
import de.cynotia.bitinterface.INoPrivilege;
import de.cynotia.bitinterface.INotFound;
import de.cynotia.bitinterface.ITransactionRolledback;
import de.cynotia.bitinterface.IUnknownError;
import de.cynotia.bitinterface.RUNTIME_KEY;
import de.cynotia.bitinterface.TimeStamp;
import de.cynotia.bitinterface.UDO_INFO;
import de.cynotia.webline.userdb.IGroup;

import java.util.UUID;

/**
 * Implementation of IGroup
 */
public class Group implements IGroup {
	/**
	 * Owning database, supplied by the constructor.
	 */
	UserDatabase weblineUserDb = null;
	GROUP_INFO bitGroup = null;
	
	String name = "";
	String description = "";
	String oid = "";
	/**
	 * Random per instance, so two Group objects wrapping the same BIT group carry different
	 * values.
	 */
	UUID uuid = UUID.randomUUID();
	
	public Group(GROUP_INFO bitGroup, UserDatabase weblineUserDb) throws IConstraintViolation, IAccessDenied, INotFound, INoPrivilege, IFatalError, IInvalidObjectReference, ITransactionRolledback, IUnknownError, IBadInvocationOrder {
		this.bitGroup = bitGroup;
		this.weblineUserDb = weblineUserDb;
		name = bitGroup.akteur.base.name;
		description = bitGroup.akteur.base.description;
		// The OID is converted into a String once, and getOID returns this copy.
		oid = new String(bitGroup.akteur.base.oid);
	}
	
	@Override
	public String getOID() {
		return oid;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public synchronized void setName(String name) {
		try {
			// This local variable shadows the GROUP_INFO field and holds the narrowed remote
			// interface.
			de.cynotia.bitinterface.IGroup bitGroup = getBitGroup();
			if(bitGroup!=null) {
				// The local name changes before the remote call, so if set_BaseInfo throws, the
				// new name stays here while the exception is only printed.
				this.name = name;
				bitGroup.set_BaseInfo(new BASE_INFO(null, new char[48], name, new TimeStamp("", "", 0, 0), "", "", new RUNTIME_KEY("", "", "", "", ""), new UDO_INFO[0]), 4);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public synchronized void setDescription(String description) {
		try {
			de.cynotia.bitinterface.IGroup bitGroup = getBitGroup();
			if(bitGroup!=null) {
				this.description = description;
				// Same pattern as setName, but the name slot is empty and the integer argument is
				// 512 instead of 4.
				bitGroup.set_BaseInfo(new BASE_INFO(null, new char[48], "", new TimeStamp("", "", 0, 0), description, "", new RUNTIME_KEY("", "", "", "", ""), new UDO_INFO[0]), 512);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Get underlying BIT group
	 * @return BIT group object
	 */
	public de.cynotia.bitinterface.IGroup getBitGroup() {
		// Under the standard CORBA helper mapping, narrow returns null for a null reference, which
		// the setters check for, and throws for an object of another type.
		return IGroupHelper.narrow(bitGroup.akteur.base.obj);
	}

	@Override
	public boolean equals(Object obj) {
		// Matches any IGroup implementation, so "Admins" equals "admins". A null name on either
		// side throws.
		if (obj instanceof IGroup) {
			IGroup group = (IGroup) obj;
			return group.getName().equalsIgnoreCase(getName());
		}
		return false;
	}
}
