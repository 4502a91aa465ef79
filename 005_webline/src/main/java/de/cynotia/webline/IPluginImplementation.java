package de.cynotia.webline;

import de.cynotia.common.license.LicenseException;

import java.util.Enumeration;

import org.apache.tools.ant.Project;

/**
 * Every plugin has to implement the {@link IPluginImplementation} interface
 * to be executed on plugin startup. 
 * 
 */
public interface IPluginImplementation {

    /**
     * called by the startup of the plugin
     */
    public void setUp(UserContext uc) throws PluginException;

    /**
     * called by the stop of the plugin
     */
    public void tearDown() throws PluginException;

    /**
     * The property methods all throw PluginException, so a store failure reaches the caller.
     */
    public String getProperty(String key) throws PluginException;

    public void setProperty(String key, String value) throws PluginException;

    public void removeProperty(String key) throws PluginException;

    public void removeAllProperties() throws PluginException;

    public Enumeration<String> propertyNames() throws PluginException;

    public String getName();

    /**
     * Called for each event during an Ant execution of an item; the termination call follows
     * later.
     */
    public void newExecutionEvent(IItem item, Project proj, ExecutionEvent event) throws PluginException;

    /**
     * Called before the item's Ant project starts running.
     */
    public void executionStarted(IItem item2, Project proj) throws PluginException;

    public void executionTerminated(IItem item1, Project proj) throws PluginException;

    /**
     * Throws LicenseException when the component named by getLicenseComponentName is not licensed.
     */
    public void checkLicense() throws LicenseException;
    
    /**
     * returns the name of the license component
     */
    public String getLicenseComponentName();
}
