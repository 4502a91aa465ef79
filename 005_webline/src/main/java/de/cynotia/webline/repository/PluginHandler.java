/*
 * Builds one plugin definition from XML while a SAX parser walks it. The plugin element sets the
 * id and the user-enabled flag. Task and type elements add tasks, with type tasks marked as
 * conditions. The implementation element sets the implementation class. Assistant,
 * workspace-assistant and admin elements open an assistant that stays in a field until its end tag
 * adds it to the plugin and clears the field. While an assistant is open, name and description
 * text goes to it; otherwise it goes to the plugin, and page text becomes the assistant's URL.
 */
package de.cynotia.webline.repository;

import de.cynotia.webline.IPlugin;
import de.cynotia.webline.IPluginAssistant;
import de.cynotia.webline.IPluginPage;
import de.cynotia.webline.IPluginTask;
import de.cynotia.webline.Plugin;
import de.cynotia.webline.PluginAssistant;
import de.cynotia.webline.PluginTask;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class PluginHandler extends RepositoryHandler {

	/**
	 * Created up front, so getPlugin never returns null, even if no plugin element was parsed.
	 */
	IPlugin plugin = new Plugin();

	IPluginPage page = null;

	/**
	 * Non-null only between the start and end of an assistant, workspace-assistant or admin
	 * element; it decides where name, description and page text go.
	 */
	IPluginAssistant assistant = null;

	public PluginHandler(IRepository repository) {
		super(repository);
	}

	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		if (qName.equals(bundle.getString("E_PLUGIN"))) {
			String id = attributes.getValue(bundle.getString("A_ID"));
			String user = attributes.getValue(bundle.getString("A_USER"));
			// The user-enabled flag is set only for the value "true", in any case; any other
			// value, or none, leaves the plugin's default.
			if (user != null && user.equalsIgnoreCase("true")) {
				plugin.setUserEnabled(true);
			}
			plugin.setId(id);
		} else if (qName.equals(bundle.getString("E_NAME"))) {
			clearText();
		} else if (qName.equals(bundle.getString("E_DESCRIPTION"))) {
			clearText();
		} else if (qName.equals(bundle.getString("E_TASK"))) {
			String name = attributes.getValue(bundle.getString("A_NAME"));
			String className = attributes.getValue(bundle.getString("A_CLASS"));
			IPluginTask task = new PluginTask();
			task.setName(name);
			task.setClassname(className);
			plugin.addTask(task);
		} else if (qName.equals(bundle.getString("E_TYPE"))) {
			String name = attributes.getValue(bundle.getString("A_NAME"));
			String className = attributes.getValue(bundle.getString("A_CLASS"));
			IPluginTask task = new PluginTask();
			task.setName(name);
			task.setClassname(className);
			// Same as a task element, except that the condition flag is set.
			task.setCondition(true);
			plugin.addTask(task);
		} else if (qName.equals(bundle.getString("E_ASSISTANT"))) {
			String id = attributes.getValue(bundle.getString("A_ID"));
			String lang = attributes.getValue(bundle.getString("A_LANG"));
			// A missing language attribute gives "de"; the same default applies to every kind of
			// assistant.
			if (lang == null) {
				lang = "de";
			}
			assistant = new PluginAssistant();
			assistant.setId(id);
			assistant.setLanguage(lang);
			// Assistant elements get type 1, workspace-assistant elements type 0 and admin
			// elements type 2.
			assistant.setType(1);
		} else if (qName.equals(bundle.getString("E_WORKSPACEASSISTANT"))) {
			String id = attributes.getValue(bundle.getString("A_ID"));
			String lang = attributes.getValue(bundle.getString("A_LANG"));
			if (lang == null) {
				lang = "de";
			}
			assistant = new PluginAssistant();
			assistant.setId(id);
			assistant.setLanguage(lang);
			assistant.setType(0);
		} else if (qName.equals(bundle.getString("E_PAGE"))) {
			clearText();
		} else if (qName.equals(bundle.getString("E_ADMIN"))) {
			// Read by literal attribute names rather than through the bundle.
			String id = attributes.getValue("id");
			String adminonly = attributes.getValue("adminonly");
			String lang = attributes.getValue(bundle.getString("A_LANG"));
			if (lang == null) {
				lang = "de";
			}
			String hidden = attributes.getValue(bundle.getString("A_HIDDEN"));
			assistant = new PluginAssistant();
			assistant.setId(id);
			assistant.setLanguage(lang);
			// Admin-only and hidden are true only for the value "true" in any case; a missing
			// value or any other value gives false.
			if (adminonly != null && adminonly.equalsIgnoreCase("true")) {
				assistant.setAdminOnly(true);
			} else {
				assistant.setAdminOnly(false);
			}
			if (hidden != null && hidden.equalsIgnoreCase("true")) {
				assistant.setHidden(true);
			} else {
				assistant.setHidden(false);
			}
			assistant.setType(2);
		}else if (qName.equals(bundle.getString("E_IMPLEMENTATION"))) {
			String className = attributes.getValue(bundle.getString("A_CLASS"));
			plugin.setPluginImplementation(className);
		}
	}

	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// The text was cleared when the element started, so it holds this element's characters;
		// with no open assistant, it names the plugin.
		if (qName.equals(bundle.getString("E_NAME")) && assistant == null) {
			String name = getText();
			plugin.setDisplayname(name);
		} else if (qName.equals(bundle.getString("E_DESCRIPTION"))
				&& assistant == null) {
			String desc = getText();
			plugin.setDescription(desc);
		} else if (qName.equals(bundle.getString("E_NAME")) && assistant != null) {
			String name = getText();
			assistant.setName(name);
		} else if (qName.equals(bundle.getString("E_DESCRIPTION"))
				&& assistant != null) {
			String desc = getText();
			assistant.setDescription(desc);
		} else if (qName.equals(bundle.getString("E_ASSISTANT"))) {
			// Clearing the field after adding sends later name and description text back to the
			// plugin.
			plugin.addAssistant(assistant);
			assistant = null;
		} else if (qName.equals(bundle.getString("E_ADMIN"))) {
			plugin.addAssistant(assistant);
			assistant = null;
		} else if (qName.equals(bundle.getString("E_WORKSPACEASSISTANT"))) {
			plugin.addAssistant(assistant);
			assistant = null;
		} else if (qName.equals(bundle.getString("E_PAGE"))
				&& assistant != null) {
			// Page text outside an open assistant is ignored.
			assistant.setUrl(getText());
		}
	}

	/**
	 * Returns the single instance built across the whole parse.
	 */
	public IPlugin getPlugin() {
		return plugin;
	}

}
