package de.cynotia.webline;

/**
 * A user favourite pointing to a resource by its OID.
 *
 */

public class UserFavourite extends Base 
	implements IUserFavourite 
{


	String favOID = null;
	/**
	 * Defaults to false, and to null for the OID, until the setters are called.
	 */
	boolean makeTop = false;
	
 	@Override
 	public String getFavouriteOID() {
 		return favOID;
 	}

 	@Override
 	public boolean getMakeTop() {
 		return makeTop;
 	}
 	
 	@Override
 	public void setMakeTop(boolean m) {
 	 		// The flag is only stored here; nothing in this class acts on it.
 	 		makeTop = m;	 	
 	}
 	
 	@Override
 	public void setFavouriteOID(String id) {
 		favOID = id;
 	}
	
}
