package de.cynotia.common.util;

/**
 * Helpers for writing text into HTML pages.
 */
public class HTMLUtilities {

	/**
	 * Escapes the characters that HTML reads as markup (&amp;, &lt;, &gt;, &quot;), so the text can
	 * stand in an element or an attribute value.
	 */
	public static String escape(String text) {
		return replaceHTMLCharacters(text);
	}

	public static String replaceHTMLCharacters(String text) {
		// Sized to the input, since escaping only makes it longer.
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// Only these four characters change. Example: a<b & "c" gives a&lt;b &amp;
			// &quot;c&quot;.
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
