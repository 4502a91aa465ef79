package de.cynotia.plugins.testcenter;

import de.cynotia.bitinterface.BASE_INFO;
import de.cynotia.bitinterface.ITestHelper;
import de.cynotia.bitinterface.IWorkspace;
import de.cynotia.bitinterface.TEST_INFO;

/**
 * Expression function gettest(attribute, oid): an attribute of a test; besides the common
 * attributes its id.
 */
public class GetTestAttributeTask extends AbstractGetAttributeTask {

	@Override
	protected String getAttribute(BITPlugin bitPlugin, IWorkspace ws, BASE_INFO object, String name)
			throws Exception {
		TEST_INFO info = ITestHelper.narrow(object.obj).get_TestInfo(-1L);
		// The id is checked first, so it shadows any base attribute also named id; names ignore
		// case.
		if (name.equalsIgnoreCase("id"))
			return "" + info.id;
		return getBaseAttribute(info.baseplus.appservbase, name);
	}
}
