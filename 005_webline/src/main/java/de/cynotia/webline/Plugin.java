/*
 * Describes one plugin: its names, description, registered tasks and language-matched assistants,
 * and the class name of its implementation. The implementation is created lazily on first use, and
 * the assistant list is handed out only while that implementation's license check passes.
 */
package de.cynotia.webline;

import de.cynotia.common.license.LicenseException;

import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

public class Plugin implements IPlugin {

	String name;
	String displayname;
	String id;
	String description;
	Vector<IPluginTask> plugintasks = new Vector<IPluginTask>();
	Vector<IPluginAssistant> pluginassistants = new Vector<IPluginAssistant>();
	Vector<IPluginAssistant> pluginadmins = new Vector<IPluginAssistant>();
	String admin = "";
	boolean userenabled = false;
	String pluginClass;
	/**
	 * Read once when the class loads, so a later change of the default locale does not affect
	 * addAssistant.
	 */
	private static final Locale loc = Locale.getDefault();
	IPluginImplementation plugin;

	public Plugin() {
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Vector<IPluginTask> getPlugintasks() {
		return plugintasks;
	}

	public void setPlugintasks(Vector<IPluginTask> plugintasks) {
		this.plugintasks = plugintasks;
	}

	public Iterator<IPluginTask> plugintasks() {
		return plugintasks.iterator();
	}

	public void setPluginImplementation(String plugin) {
		this.pluginClass = plugin;
	}

	public String getPluginImplementation() {
		return pluginClass;
	}

	/**
	 * Loads the implementation class on the first call and keeps the instance. If loading or
	 * construction fails, null is returned and the next call tries again.
	 */
	public IPluginImplementation getPluginClass() {
		if (plugin == null) {
			try {
				plugin = (IPluginImplementation) Class.forName(pluginClass).newInstance();
			} catch (Exception e) {
			}
		}
		return plugin;
	}

	public void addTask(IPluginTask pt) {
		pt.setPlugin(this);
		plugintasks.add(pt);
	}

	public void addAssistant(IPluginAssistant pt) {
		// Only assistants whose language equals the default locale's language, ignoring case, are
		// linked and kept; others are dropped.
		if (loc.getLanguage().equalsIgnoreCase(pt.getLanguage())) {
			pt.setPlugin(this);
			pluginassistants.add(pt);
		}
	}

	public Iterator<IPluginAssistant> assistants() {
		try {
			checkLicense();
			return pluginassistants.iterator();
		} catch (LicenseException pex) {
			return new Vector<IPluginAssistant>().iterator();
		}
	}

	public boolean isUserEnabled() {
		return userenabled;
	}

	public void setUserEnabled(boolean userenabled) {
		this.userenabled = userenabled;
	}

	public void setDisplayname(String displayname) {
		this.displayname = displayname;
	}

	public String getDisplayname() {
		return displayname;
	}

	public boolean hasAdmin() {
		return !pluginadmins.isEmpty();
	}

	public String getNamespace() {
		return "http://plugins.vendor.example/" + getName();
	}

	public void checkLicense() throws LicenseException {
		IPluginImplementation pi = getPluginClass();
		// Without a loadable implementation there is nothing to check, so the call passes.
		if (pi != null) {
			pi.checkLicense();
		}
	}
}
