/*
 * Resolves the object's oid to a scheme, test set, test cycle or test execution topic, then reads
 * the named attribute from that kind's common info and, failing that, from its user-defined
 * attributes.
 */
package de.cynotia.plugins.testcenter;

import de.cynotia.bitinterface.APPSERVBASE_INFO;
import de.cynotia.bitinterface.BASE_INFO;
import de.cynotia.bitinterface.IWorkspace;
import de.cynotia.bitinterface.UDA_INFO;
import de.cynotia.newline.testcenter.AbstractScheme;

/**
 * Expression function getscheme(attribute, oid): an attribute of a scheme, test set, test cycle
 * or test execution topic; besides the common attributes the user-defined ones.
 */
public class GetSchemeAttributeTask extends AbstractGetAttributeTask {

	@Override
	protected String getAttribute(BITPlugin bitPlugin, IWorkspace ws, BASE_INFO object, String name)
			throws Exception {
		AbstractScheme scheme = bitPlugin.getService().findAbstractScheme(ws, BITOID.oidToString(object.oid));
		APPSERVBASE_INFO info = null;
		// Starts as an empty array rather than null, so a kind that fetches no user-defined
		// attributes still passes an array to getUDAValue.
		UDA_INFO[] udas = new UDA_INFO[0];
		if (scheme.type == AbstractScheme.SCHEME) {
			info = scheme.scheme.get_AppServBaseInfo(2054);
			udas = scheme.scheme.get_SchemeInfo(268435456).userdefined_attributes;
		} else if (scheme.type == AbstractScheme.TESTSET) {
			info = scheme.testset.get_AppServBaseInfo(2054);
			udas = scheme.testset.get_TestSetInfo(1073741824).userdefined_attributes;
		} else if (scheme.type == AbstractScheme.TESTCYCLE) {
			info = scheme.testcycle.get_AppServBaseInfo(2054);
			udas = scheme.testcycle.get_TestCycleInfo(17179869184L).userdefined_attributes;
		} else if (scheme.type == AbstractScheme.TESTEXECUTIONTOPIC) {
			// Only the common info is fetched here, so udas stays empty for topics.
			info = scheme.testexecutiontopic.get_AppServBaseInfo(2054);
		} else {
			// Any other scheme type yields null.
			return null;
		}
		String value = getBaseAttribute(info, name);
		// A common attribute wins over a user-defined one of the same name.
		return value != null ? value : getUDAValue(udas, name);
	}
}
