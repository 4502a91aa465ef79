/*
 * Describes one task or condition class that a plugin contributes. It registers that class with an
 * Ant project under both a plain name and a name qualified by the plugin's namespace.
 */
package de.cynotia.webline;

import org.apache.tools.ant.Project;

public class PluginTask implements IPluginTask {

	String name;
	String classname;
	boolean condition = false;
	IPlugin plugin;

	public String getClassname() {
		return classname;
	}

	public void setClassname(String classname) {
		this.classname = classname;
	}

	public String getName() {
		return name;
	}

	public String getUri() {
		if (plugin == null)
			return null;
		return "http://plugins.vendor.example/" + plugin.getName();
	}

	/**
	 * With no plugin set, the plain name is returned, so registerTask then registers the same name
	 * twice.
	 */
	public String getNSName() {
		if (plugin == null)
			return name;
		return getUri() + ":" + name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public IPlugin getPlugin() {
		return plugin;
	}

	public void setPlugin(IPlugin plugin) {
		this.plugin = plugin;
	}

	public void registerTask(Project project) throws Exception {
		String name = getName();
		String nsname = getNSName();
		Class clazz = Class.forName(getClassname());
		// Conditions are registered as data types and everything else as tasks. A class that
		// cannot be found throws out of this method.
		if (isCondition()) {
			project.addDataTypeDefinition(nsname, clazz);
			project.addDataTypeDefinition(name, clazz);
		} else {
			project.addTaskDefinition(nsname, clazz);
			project.addTaskDefinition(name, clazz);
		}
	}

	public boolean isCondition() {
		return condition;
	}

	public void setCondition(boolean condition) {
		this.condition = condition;
	}
}
