/*
 * Signals that a requested item could not be found.
 */
package de.cynotia.webline;

public class ItemNotFoundException extends NotFoundException
{
	private static final long serialVersionUID = 1L;
}
