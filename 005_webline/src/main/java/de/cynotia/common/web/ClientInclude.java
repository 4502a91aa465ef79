package de.cynotia.common.web;

import javax.servlet.http.HttpServletRequest;

/**
 * Writes the script elements that include client files into a page. A bundle is a script file
 * that exists per language: the name given plus "_de.inc" for German clients, "_en.inc" for all
 * others. External files are named as they are given; the others are paths below the web
 * application's root (without a leading slash), admin bundles below its "admin" folder.
 */
public class ClientInclude {

	public static String includeExternal(HttpServletRequest request, String[] files) {
		StringBuilder sb = new StringBuilder();
		// Scripts are written in the order given.
		for (String file : files)
			sb.append(script(file));
		return sb.toString();
	}

	public static String includeExternalBundle(HttpServletRequest request, String[] files) {
		StringBuilder sb = new StringBuilder();
		for (String file : files)
			sb.append(script(file + getLanguagePostfix(request)));
		return sb.toString();
	}

	public static String includeBundle(HttpServletRequest request, String[] files) {
		StringBuilder sb = new StringBuilder();
		// The context path starts the src, so the link holds wherever the application is deployed.
		// Example: "/app", "js/main" and a German client give "/app/js/main_de.inc".
		for (String file : files)
			sb.append(script(request.getContextPath() + "/" + file + getLanguagePostfix(request)));
		return sb.toString();
	}

	public static String includeAdminBundle(HttpServletRequest request, String[] files) {
		StringBuilder sb = new StringBuilder();
		for (String file : files)
			sb.append(script(request.getContextPath() + "/admin/" + file + getLanguagePostfix(request)));
		return sb.toString();
	}

	private static String getLanguagePostfix(HttpServletRequest request) {
		// Only the language counts, so de-AT and de-CH get German. Without an Accept-Language
		// header, getLocale gives the server's default locale, which then decides.
		return request.getLocale().getLanguage().equals("de") ? "_de.inc" : "_en.inc";
	}

	private static String script(String src) {
		// Browsers need an explicit closing script tag; a self-closing form is not honoured.
		return "<script language=\"JavaScript\" src=\"" + src + "\">\n</script>\n";
	}
}
