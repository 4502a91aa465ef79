package de.cynotia.webline.userdb;

/**
 * User group object
 */
public interface IGroup extends IPrincipal {
}
