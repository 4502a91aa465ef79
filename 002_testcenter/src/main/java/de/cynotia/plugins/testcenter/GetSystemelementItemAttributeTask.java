package de.cynotia.plugins.testcenter;

import de.cynotia.bitinterface.BASE_INFO;
import de.cynotia.bitinterface.IWorkspace;

/**
 * Expression function getsystemelement(attribute, oid): the oid, name or description of a system
 * element item.
 */
public class GetSystemelementItemAttributeTask extends AbstractGetAttributeTask {

	@Override
	protected String getAttribute(BITPlugin bitPlugin, IWorkspace ws, BASE_INFO object, String name)
			throws Exception {
		// Names ignore case; only oid, name and description are known, and any other name gives
		// null.
		if (name.equalsIgnoreCase("oid"))
			return BITOID.oidToString(object.oid);
		if (name.equalsIgnoreCase("name"))
			return object.name;
		if (name.equalsIgnoreCase("description"))
			return object.description;
		return null;
	}
}
