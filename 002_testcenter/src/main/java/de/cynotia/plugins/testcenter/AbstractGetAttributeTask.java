package de.cynotia.plugins.testcenter;

import de.cynotia.bitinterface.APPSERVBASE_INFO;
import de.cynotia.bitinterface.BASE_INFO;
import de.cynotia.bitinterface.IWorkspace;
import de.cynotia.bitinterface.UDA_INFO;
import de.cynotia.webline.IPlugin;
import de.cynotia.webline.UserContext;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * Common part of the expression functions that read an attribute of a test-management object:
 * the object is looked up by its oid in the server workspace of the job's user context, and the
 * value of the named attribute is written over the given property.
 */
public abstract class AbstractGetAttributeTask extends Task {

	private String attribute = null;
	private String oid = null;
	private String property = null;

	public void setAttribute(String attribute) {
		this.attribute = attribute;
	}

	public void setOid(String oid) {
		this.oid = oid;
	}

	public void setProperty(String property) {
		this.property = property;
	}

	@Override
	public void execute() throws BuildException {
		// All three attributes are checked before the server is touched.
		if (property == null || attribute == null || oid == null)
			throw new BuildException("Attributes 'attribute', 'oid' and 'property' are required!", getLocation());
		// A missing user context is reported the same way as an inactive plugin.
		UserContext uc = (UserContext) getProject().getReference("usercontext");
		IPlugin plugin = uc == null ? null : uc.getPlugin("testcenter");
		if (plugin == null)
			throw new BuildException("Plugin 'testcenter' is not active!", getLocation());
		BITPlugin bitPlugin = (BITPlugin) plugin.getPluginClass();
		// A fresh handle for each run; the workspace it opens is closed in the finally block.
		BITPlugin.WSInfo wsInfo = bitPlugin.getWorkspace();
		try {
			IWorkspace ws = wsInfo.get();
			if (ws == null)
				throw new BuildException("Workspace not found on the test-management server!", getLocation());
			BASE_INFO[] path = ws.FindObject(oid);
			// The object is the last path element. A path of one element or none counts as not
			// found.
			if (path == null || path.length <= 1)
				throw new BuildException("Object " + oid + " not found!", getLocation());
			String value = getAttribute(bitPlugin, ws, path[path.length - 1], attribute);
			if (value == null)
				throw new BuildException("Unknown attribute '" + attribute + "' of object " + oid + "!", getLocation());
			// Ant overwrites an existing property of that name unless it is a user property.
			getProject().setProperty(property, value);
		} catch (BuildException e) {
			// Rethrown unchanged, so the messages above are not wrapped a second time.
			throw e;
		} catch (Exception e) {
			// Server and other exceptions are turned into readable text.
			throw new BuildException(CorbaExceptionHandler.getExceptionMessageText(e), e, getLocation());
		} finally {
			// A failed close is only logged, so it cannot replace the task's result or its first
			// error.
			try {
				wsInfo.closeWorkspace();
			} catch (Exception e) {
				log("Failed to close workspace resource:" + CorbaExceptionHandler.getExceptionMessageText(e));
			}
		}
	}

	/**
	 * Returns the value of the named attribute of the object, or null when it has none.
	 */
	protected abstract String getAttribute(BITPlugin bitPlugin, IWorkspace ws, BASE_INFO object, String name)
			throws Exception;

	/**
	 * The attributes every object has: oid, name, description, path and externalid.
	 */
	protected static String getBaseAttribute(APPSERVBASE_INFO info, String name) {
		// Attribute names are compared ignoring case.
		if (name.equalsIgnoreCase("oid"))
			return BITOID.oidToString(info.base.oid);
		if (name.equalsIgnoreCase("name"))
			return info.base.name;
		if (name.equalsIgnoreCase("description"))
			return info.base.description;
		if (name.equalsIgnoreCase("path"))
			return info.path.name_path;
		if (name.equalsIgnoreCase("externalid"))
			return info.external_id;
		return null;
	}

	/**
	 * The value of the user-defined attribute of that name, without its category prefix.
	 */
	protected static String getUDAValue(UDA_INFO[] udas, String name) {
		// A null array, or no matching name, gives null.
		for (int i = 0; udas != null && i < udas.length; i++) {
			if (udas[i].name.equalsIgnoreCase(name)) {
				String value = udas[i].value;
				// Everything after the first backslash: "Prio\High" gives "High" and "A\B\C" gives
				// "B\C". With no backslash, indexOf is -1 and the whole value is returned.
				return value.substring(value.indexOf('\\') + 1);
			}
		}
		return null;
	}
}
