/*
 * Shared constants: a character encoding, a Windows command line and three group names read by the
 * access code.
 */
package de.cynotia.webline;

public class Constants {
	public static final String ENCODING = "iso-8859-15"; 
	public static final String EXPLORER = "cmd /C start explorer.exe"; 
	public static final String ADMIN_GROUP = "Administratoren"; 

	public static final String SYSTEM_GROUP = "sqssystem"; 
	public static final String WEBLINE_GROUP = "webline"; 
}
