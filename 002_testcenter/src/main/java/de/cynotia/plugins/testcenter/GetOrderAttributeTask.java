package de.cynotia.plugins.testcenter;

import de.cynotia.bitinterface.BASE_INFO;
import de.cynotia.bitinterface.ITestExecTaskHelper;
import de.cynotia.bitinterface.IWorkspace;
import de.cynotia.bitinterface.TESTEXECTASKBASE_INFO;

/**
 * Expression functions getorder(attribute, oid) and getactivity(attribute, oid): an attribute of a
 * test execution task (order); besides the common attributes its id.
 */
public class GetOrderAttributeTask extends AbstractGetAttributeTask {

	@Override
	protected String getAttribute(BITPlugin bitPlugin, IWorkspace ws, BASE_INFO object, String name)
			throws Exception {
		TESTEXECTASKBASE_INFO info = ITestExecTaskHelper.narrow(object.obj).get_TestExecTaskBaseInfo(-1L);
		// "id" is checked first. Every other name goes to the common attributes, which give null
		// for an unknown one.
		if (name.equalsIgnoreCase("id"))
			return "" + info.task.id;
		return getBaseAttribute(info.task.baseplus.appservbase, name);
	}
}
