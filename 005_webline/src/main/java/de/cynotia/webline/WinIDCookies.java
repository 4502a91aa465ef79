/*
 * Lists on standard output each request cookie whose name starts with the window-id prefix;
 * getWinID and deleteAllWinIDCookies return zero without reading their arguments.
 */
package de.cynotia.webline;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class WinIDCookies
{
	final static String cookiePrefix = "winID__";
	
	public static void showWinID( HttpServletRequest aRequest )
	{
		long nWinID = 0;
		Cookie aCookies[] = aRequest.getCookies();
		
		String sCookieName;
		// The servlet API returns null rather than an empty array when the request carries no
		// cookies.
		if (aCookies == null)
		{
			System.out.println("No cookies in this session scope!");
			return;
		}
		
		for (Cookie clCurrentCookie : aCookies)
		{
			sCookieName = clCurrentCookie.getName();
			if (sCookieName.startsWith(cookiePrefix))
			{
				sCookieName.replaceFirst(cookiePrefix, "");
				// The post-increment numbers matching cookies from zero, so the first one prints
				// as "0. Cookie found".
				System.out.println(nWinID++ + ". Cookie found: Name: '" + clCurrentCookie.getName() + "': '" + clCurrentCookie.getValue() + "' max Age: " + clCurrentCookie.getMaxAge() );
			}
		}
	}

	public static long getWinID( HttpServletRequest aRequest )
	{
		long nResult = 0;
		
		return nResult;		
	}

	public static long deleteAllWinIDCookies ( HttpServletRequest aRequest, HttpServletResponse aResponse )
	{
		long nResult = 0l;

		return nResult;
	}
}
