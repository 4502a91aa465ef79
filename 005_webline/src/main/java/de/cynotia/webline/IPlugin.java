/*
 * Declares a plugin's metadata and parts: identity and display strings, an implementation class
 * name and its IPluginImplementation instance, Ant tasks, assistants, a user-enabled flag, a
 * namespace, and a license check.
 */
package de.cynotia.webline;

import de.cynotia.common.license.LicenseException;

import java.util.Iterator;

public interface IPlugin {

    public String getDescription();

    public void setDescription(String description);

    public String getId();

    public void setId(String id);

    public String getName();

    public void setName(String name);

    public Iterator<IPluginTask> plugintasks();

    /**
     * The implementation is set as a name string, while getPluginClass returns an
     * IPluginImplementation instance.
     */
    public void setPluginImplementation(String pluginImplementation);

    public String getPluginImplementation();

    public IPluginImplementation getPluginClass();

    public void addTask(IPluginTask task);

    public void addAssistant(IPluginAssistant helpPage);

    public Iterator<IPluginAssistant> assistants();

    public boolean isUserEnabled();

    public void setUserEnabled(boolean userEnabled);

    public void setDisplayname(String displayname);

    public String getDisplayname();

    public boolean hasAdmin();
    
    /**
     * IWorkspace activates and deactivates plugins by this namespace string.
     */
    public String getNamespace();
    
    /**
     * Checks if the license for the plugin is valid.
     * @throws LicenseException
     */
    public void checkLicense() throws LicenseException;
}
