package de.cynotia.webline.userdb;

/**
 * User role object
 */
public interface IRole extends IPrincipal {
}
