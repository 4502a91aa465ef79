package de.cynotia.plugins.testcenter;

import de.cynotia.bitinterface.BASE_INFO;
import de.cynotia.bitinterface.ITestCaseHelper;
import de.cynotia.bitinterface.IWorkspace;
import de.cynotia.bitinterface.TESTCASE_INFO;

/**
 * Expression function gettestcase(attribute, oid): an attribute of a test case; besides the
 * common attributes its id.
 */
public class GetTestcaseAttributeTask extends AbstractGetAttributeTask {

	@Override
	protected String getAttribute(BITPlugin bitPlugin, IWorkspace ws, BASE_INFO object, String name)
			throws Exception {
		TESTCASE_INFO info = ITestCaseHelper.narrow(object.obj).get_TestCaseInfo(-1L);
		// The id is checked first, so it shadows any base attribute also named id; attribute names
		// ignore case.
		if (name.equalsIgnoreCase("id"))
			return "" + info.id;
		return getBaseAttribute(info.baseplus.appservbase, name);
	}
}
