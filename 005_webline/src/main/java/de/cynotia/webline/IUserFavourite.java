package de.cynotia.webline;

/**
 * 
 * interface for the user favourites
 *
 */
public interface IUserFavourite extends IBase {

	/**
	 * @return the OID of the favourite item
	 */
	public String getFavouriteOID();
	/**
	 * sets the OID of the favourite item
	 * @param OID
	 */
	public void setFavouriteOID(String OID);
	/**
	 * indicates if the favourite is a top level folder/workspace
	 * @return true, if top level
	 */
	public boolean getMakeTop();
	/**
	 * set parameter to mark favourite as top_level/workspace
	 * @param top true, if favourite is an top_level folder
	 */
	public void setMakeTop(boolean top);

}
