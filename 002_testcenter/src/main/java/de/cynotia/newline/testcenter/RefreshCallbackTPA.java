/*
 * Acts as the CORBA notify-sink servant that NotifyForChange registers with the managers. Notify
 * forwards each incoming batch to the notifyMe method of whichever BIT or UserDatabase object was
 * passed in. When debugging is on, it first prints each message's CPO type, event and extended
 * data. getCallbackRef activates the servant on the root POA on first use and caches the
 * reference; Deactivate removes it again and clears the cache, so the next getCallbackRef
 * activates anew.
 */
package de.cynotia.newline.testcenter;

import de.cynotia.bitinterface.INotifySink;
import de.cynotia.bitinterface.INotifySinkHelper;
import de.cynotia.bitinterface.INotifySinkOperations;
import de.cynotia.bitinterface.INotifySinkPOA;
import de.cynotia.bitinterface.MESSAGE_INFO;
import de.cynotia.orbconnection.ArgumentManager;
import de.cynotia.orbconnection.IOrbConnection;
import de.cynotia.orbconnection.IRefreshCallback;
import de.cynotia.orbconnection.OrbConnectionException;
import de.cynotia.webline.userdb.bit.UserDatabase;

import org.omg.CORBA.SystemException;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAPackage.ObjectNotActive;
import org.omg.PortableServer.POAPackage.ServantAlreadyActive;
import org.omg.PortableServer.POAPackage.WrongAdapter;
import org.omg.PortableServer.POAPackage.WrongPolicy;

public class RefreshCallbackTPA extends INotifySinkPOA  implements INotifySinkOperations, IRefreshCallback
{
	private BIT					mBitToNotify = null;
	private UserDatabase		mUserDatabaseToNotify = null;
	private POA					rootPOA = null;
	/**
	 * Keeps counting across all Notify calls and numbers the debug lines.
	 */
	private long cnt = 0;
	private org.omg.CORBA.Object servant = null;
	/**
	 * When no ArgumentManager exists, debug output defaults to on; otherwise it follows the
	 * DebugNotify flag.
	 */
	private boolean sDebug = (ArgumentManager.get() != null) ? ArgumentManager.get().GetArgumentAsFlag("DebugNotify") : true;

	/**
	 * At most one target is set. A BIT fills mBitToNotify, a UserDatabase fills
	 * mUserDatabaseToNotify, and any other object leaves both null, so Notify only prints a
	 * message.
	 */
	public RefreshCallbackTPA(Object obj2notify) 
	{
		try{
			mBitToNotify = (BIT)obj2notify;
		}
		catch (java.lang.ClassCastException e)
		{
			try{
				mUserDatabaseToNotify = (UserDatabase)obj2notify;
			}
			catch(java.lang.ClassCastException c)
			{ 
				// Do nothing here
			}
		}
	}

	@Override
	public INotifySink getCallbackRef(IOrbConnection orb) throws OrbConnectionException
	{
		INotifySink result = null;
		
		try 
		{
			// If activation throws ServantAlreadyActive, servant stays null and the narrowed
			// result below is null.
			if (servant == null)
			{
				rootPOA = orb.getPOA();
				
				// Without a root POA the servant cannot be activated, so the caller gets an
				// OrbConnectionException.
				if (rootPOA == null) throw new OrbConnectionException("ERR_CREATE_POA_INIT_1", orb, null, new Object[0]);

				byte[] id = null;
				
				try {
					id = rootPOA.activate_object( this ); 
					servant = rootPOA.id_to_reference(id);
				} 
				catch (ServantAlreadyActive e2)
				{
				}
			}
			result = INotifySinkHelper.narrow (servant);
		} 
		catch (WrongPolicy e1)
		{
			throw new OrbConnectionException("ERR_WRG_POL", orb, e1, new Object[0]);
		} 
		catch (ObjectNotActive e1) 
		{
			throw new OrbConnectionException("ERR_OBJ_NOT_ACTIVE", orb, e1, new Object[0]);
		}
		
		return result;
	}

	@Override
	public void Deactivate()
	{
		try 
		{
			// POA and CORBA errors are ignored. servant is cleared in any case so that the next
			// getCallbackRef activates again.
			if (servant != null)
			{
				byte[] id = rootPOA.reference_to_id(servant);
				rootPOA.deactivate_object(id);
			}
		}
		catch(WrongAdapter e) {} 
		catch (WrongPolicy e) {} 
		catch (ObjectNotActive e) {} 
		catch (SystemException e) {}
		finally
		{
		   servant = null;
		}
	}

	public void Notify(MESSAGE_INFO[] info)
	{
		// The message contents never reach the target. They are only printed when debugging.
		if ((mBitToNotify == null) && (mUserDatabaseToNotify == null))
		{
			System.out.println("Nobody to notify! Object pointer invalid! Do nothing!");
			return;
		}
		
		if (sDebug)
		{
			for (int i = 0; i < info.length; i++ )
			{
				// Each line looks like "7: cpoUSER (21): Stored (2) " followed by any
				// extended-data string.
				System.out.println(cnt++ + ": " + ShowCPO(info[i]));
			}
		}

		if (mBitToNotify != null)
		{
			mBitToNotify.notifyMe();
		}

		if (mUserDatabaseToNotify != null)
		{
			mUserDatabaseToNotify.notifyMe();
		}
	}

	/**
	 * Maps the event code to a label with the raw value in brackets, e.g. 3 gives "Read (3)".
	 * Codes outside 0 to 4 give "unknown event type".
	 */
	private String ShowEvent(MESSAGE_INFO info)
	{
		String result = "";
		String msg = " (" + info.event.value() + ")"; 
		
		switch (info.event.value()){
		case 1:
			result = "Deleted" + msg;
			break;
		case 2:
			result = "Stored" + msg;
			break;
		case 3:
			result = "Read" + msg;
			break;
		case 4:
			result = "Cursor" + msg;
			break;
		case 0:
			result = "None" + msg;
			break;
		default:
			result = "unknown event type" + msg;
			break;
		}
		return result;
	}

	/**
	 * Maps info.data to a CPO label, e.g. 26 gives "cpoPROCESSLIST (26)". It then appends the
	 * event label and the extended data.
	 */
	private String ShowCPO(MESSAGE_INFO info)
	{
		String result = "";
		String msg = " (" + info.data + ")"; 
		switch (info.data)
		{
		case 0:
			result = "cpoNONE" + msg;
			break;

		case 21:
			result = "cpoUSER" + msg;
			break;

		case 22:
			result = "cpoGROUP" + msg;
			break;

		case 23:
			result = "cpoRIGHT" + msg;
			break;

		case 1:
			result = "cpoEFFORT" + msg;
			break;

		case 2:
			result = "cpoPATH" + msg;
			break;

		case 3:
			result = "cpoSCHEME" + msg;
			break;

		case 4:
			result = "cpoSYSTEMELEMENTITEM" + msg;
			break;

		case 5:
			result = "cpoSYSTEMELEMENTFOLDER" + msg;
			break;

		case 6:
			result = "cpoTEST" + msg;
			break;

		case 7:
			result = "cpoREQUIREMENTITEM" + msg;
			break;

		case 8:
			result = "cpoREQUIREMENTFOLDER" + msg;
			break;

		case 9:
			result = "cpoTESTCASE" + msg;
			break;

		case 10:
			result = "cpoTESTCASETREENODE" + msg;
			break;

		case 11:
			result = "cpoPARAMETER" + msg;
			break;

		case 12:
			result = "cpoDATASTRUCTURE" + msg;
			break;

		case 13:
			result = "cpoACTIONWORD" + msg;
			break;

		case 14:
			result = "cpoPARAMETERTEMPLATE" + msg;
			break;

		case 15:
			result = "cpoDATASTRUCTURETEMPLATE" + msg;
			break;

		case 16:
			result = "cpoACTIONWORDTEMPLATE" + msg;
			break;

		case 17:
			result = "cpoTEMPLATEFOLDER" + msg;
			break;

		case 18:
			result = "cpoTEXTTEMPLATE" + msg;
			break;

		case 19:
			result = "cpoTCSCONTAINER" + msg;
			break;

		case 20:
			result = "cpoDEFECT" + msg;
			break;

		case 24:
			result = "cpoUSERLIST" + msg;
			break;

		case 25:
			result = "cpoWSLIST" + msg;
			break;

		case 26:
			result = "cpoPROCESSLIST" + msg;
			break;

		default:
			result = "unknown event data" + msg;
			break;
		}
		result += ": " +  ShowEvent(info);
		result += " " + ShowExtentedData(info);
		return result;
	}

	/**
	 * Returns the extended data only when it holds a string. Any extraction error, such as a
	 * non-string Any, yields "".
	 */
	private String ShowExtentedData(MESSAGE_INFO info)
	{
		String result = "";

		try {
			if (info.extended_data != null)
			{
				result = info.extended_data.extract_string();
			}
		}
		catch(Exception e)
		{
		}

		return result;
	}
}
