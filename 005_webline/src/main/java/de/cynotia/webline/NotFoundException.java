/*
 * Checked base exception for lookups that find nothing, with an optional message.
 */
package de.cynotia.webline;

public class NotFoundException extends Exception
{
	public static final long serialVersionUID = 1L;
	
	public NotFoundException()
	{
		super();
	}
	
	public NotFoundException(String msg)
	{
		super(msg);	
	}
}
