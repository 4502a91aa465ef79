package de.cynotia.plugins.testcenter;

import de.cynotia.bitinterface.BASE_INFO;
import de.cynotia.bitinterface.RUNTIME_KEY;
import de.cynotia.bitinterface.TimeStamp;
import de.cynotia.bitinterface.UDO_INFO;

/**
 * Creates a BASE_INFO whose fields are all set to empty values, so a caller may fill only some
 * of them and send it.
 */
public class EMPTY_BASE_INFO {

	public static BASE_INFO newInstance() {
		// Every string is empty rather than null, every array is empty and the object reference is
		// null.
		return new BASE_INFO(null, new char[48], "", new TimeStamp("", "", 0, 0), "", "",
				new RUNTIME_KEY("", "", "", "", ""), new UDO_INFO[0]);
	}
}
