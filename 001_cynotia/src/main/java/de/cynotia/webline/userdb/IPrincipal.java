/*
 * Name, description and object-id accessors shared by users, groups and roles.
 */
package de.cynotia.webline.userdb;

/**
 * User database object interface
 */
public interface IPrincipal {
	public String getName();
	public void setName(String name);
	public String getDescription();
	public void setDescription(String description);
	public String getOID();
}
