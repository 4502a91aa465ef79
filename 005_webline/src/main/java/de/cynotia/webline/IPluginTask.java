/*
 * Declares a task a plugin contributes to an Ant build: class name, plain and namespaced names,
 * URI, owning plugin and condition flag.
 */
package de.cynotia.webline;

import org.apache.tools.ant.Project;

public interface IPluginTask {

    public String getClassname();

    public void setClassname(String classname);

    public String getName();

    public String getNSName();
    
    public String getUri();
    
    public void setName(String name);

    public void setPlugin(IPlugin plugin);

    public IPlugin getPlugin();

    public boolean isCondition();

    public void setCondition(boolean isCondition);

    /**
     * Adds the task to the given Ant Project and may throw any exception.
     */
    public void registerTask(Project proj) throws Exception;
}
