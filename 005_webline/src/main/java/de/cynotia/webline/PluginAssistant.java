/*
 * Holds one assistant entry of a plugin. Setters fill the fields and IPluginAssistant exposes them
 * through the getters. compareTo orders entries by name. name and description start as empty
 * strings, while id, url, language and plugin stay null until set; adminOnly and hidden start
 * false.
 */
package de.cynotia.webline;

/**
 * An assistant page offered by a plugin (workspace, document type or admin assistant).
 * Assistants are sorted by name.
 */
public class PluginAssistant implements IPluginAssistant {

	String id;
	String name = "";
	String description = "";
	String url;
	String language;
	int type;
	boolean adminOnly = false;
	boolean hidden = false;
	IPlugin plugin;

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

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public IPlugin getPlugin() {
		return plugin;
	}

	public void setPlugin(IPlugin plugin) {
		this.plugin = plugin;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isAdminOnly() {
		return adminOnly;
	}

	public void setAdminOnly(boolean status) {
		this.adminOnly = status;
	}

	public boolean getHidden() {
		return hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	/**
	 * A null name on either side counts as "", so unnamed entries sort first. The comparison
	 * ignores case: "Beta" and "beta" give 0 and "alpha" sorts before "Beta". A result of 0
	 * therefore does not mean the two entries are the same.
	 */
	public int compareTo(IPluginAssistant other) {
		String n1 = name == null ? "" : name;
		String n2 = other.getName() == null ? "" : other.getName();
		return n1.compareToIgnoreCase(n2);
	}
}
