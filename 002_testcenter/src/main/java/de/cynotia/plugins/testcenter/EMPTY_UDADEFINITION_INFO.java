package de.cynotia.plugins.testcenter;

import de.cynotia.bitinterface.APPSERVBASE_INFO;
import de.cynotia.bitinterface.PATH_INFO;
import de.cynotia.bitinterface.UDADEFINITION_INFO;

/**
 * Creates a UDADEFINITION_INFO whose fields, the nested ones included, are all set to empty
 * values, so a caller may fill only some of them and send it.
 */
public class EMPTY_UDADEFINITION_INFO {

	public static UDADEFINITION_INFO newInstance() {
		// The nested base comes from EMPTY_BASE_INFO; the path and strings are empty and the flag
		// is false.
		return new UDADEFINITION_INFO(new APPSERVBASE_INFO(EMPTY_BASE_INFO.newInstance(),
				new PATH_INFO(""), "", false), "", "");
	}
}
