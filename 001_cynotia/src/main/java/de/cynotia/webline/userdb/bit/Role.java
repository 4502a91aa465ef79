/*
 * Presents a BIT group record as an IRole, mirroring Group, so a role is backed by a remote group
 * object. The constructor copies name, description and OID, and the getters return those copies.
 * The setters narrow the stored reference, change the local value, then push a BASE_INFO carrying
 * only the changed text. Unlike Group, these setters are not synchronized.
 */
package de.cynotia.webline.userdb.bit;

import de.cynotia.bitinterface.BASE_INFO;
import de.cynotia.bitinterface.GROUP_INFO;
import de.cynotia.bitinterface.IAccessDenied;
import de.cynotia.bitinterface.IBadInvocationOrder;
import de.cynotia.bitinterface.IConstraintViolation;
import de.cynotia.bitinterface.IFatalError;
import de.cynotia.bitinterface.IGroup;
import de.cynotia.bitinterface.IGroupHelper;
import de.cynotia.bitinterface.IInvalidObjectReference;
import de.cynotia.bitinterface.INoPrivilege;
import de.cynotia.bitinterface.INotFound;
import de.cynotia.bitinterface.ITransactionRolledback;
import de.cynotia.bitinterface.IUnknownError;
import de.cynotia.bitinterface.RUNTIME_KEY;
import de.cynotia.bitinterface.TimeStamp;
import de.cynotia.bitinterface.UDO_INFO;
import de.cynotia.webline.userdb.IRole;

import java.util.UUID;

/**
 * Implementation of IRole
 */
public class Role implements IRole {
	/**
	 * Owning database, supplied by the constructor.
	 */
	UserDatabase weblineUserDb = null;
	GROUP_INFO bitGroup = null;

	String name = "";
	String description = "";
	String oid = "";
	/**
	 * Random per instance; it is not derived from the BIT record.
	 */
	UUID uuid = UUID.randomUUID();
	
	public Role(GROUP_INFO bitGroup, UserDatabase weblineUserDb) throws IConstraintViolation, IAccessDenied, INotFound, INoPrivilege, IFatalError, IInvalidObjectReference, ITransactionRolledback, IUnknownError, IBadInvocationOrder {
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
	public void setName(String name) {
		try {
			// The remote object has the bitinterface group type, because roles are stored as
			// groups.
			IGroup bitRole = getBitRole();
			if(bitRole!=null) {
				// Assigned before the remote call, so a failing set_BaseInfo leaves the local name
				// changed while the error is only printed.
				this.name = name;
				bitRole.set_BaseInfo(new BASE_INFO(null, new char[48], name, new TimeStamp("", "", 0, 0), "", "", new RUNTIME_KEY("", "", "", "", ""), new UDO_INFO[0]), 4);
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
	public void setDescription(String description) {
		try {
			IGroup bitRole = getBitRole();
			if(bitRole!=null) {
				this.description = description;
				// The name slot is empty and the integer argument is 512, versus 4 in setName.
				bitRole.set_BaseInfo(new BASE_INFO(null, new char[48], "", new TimeStamp("", "", 0, 0), description, "", new RUNTIME_KEY("", "", "", "", ""), new UDO_INFO[0]), 512);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Get underlying BIT role
	 * @return BIT role
	 */
	public IGroup getBitRole() {
		// A null object reference gives null, which both setters test before changing anything.
		return IGroupHelper.narrow(bitGroup.akteur.base.obj);
	}

	@Override
	public boolean equals(Object obj) {
		// Compares names case-insensitively against any IRole, so "Editor" equals "editor".
		if (obj instanceof IRole) {
			return ((IRole) obj).getName().equalsIgnoreCase(getName());
		}
		return false;
	}
}
