package de.cynotia.webline;

/**
 * Interface for a plugin assistant that helps to prepare the 
 * workspace for the task.
 * 
 */
public interface IPluginAssistant extends Comparable<IPluginAssistant> {

    /**
     * Ordered through Comparable so assistants can be sorted.
     */
    public String getDescription();

    public void setDescription(String description);

    public String getId();

    public void setId(String id);

    public String getName();

    public void setName(String name);

    public String getUrl();

    public void setUrl(String url);
    
    public void setPlugin(IPlugin plugin);
    
    public IPlugin getPlugin();

    /**
     * The type is a plain int with no range checked here.
     */
    public int getType();

    public void setType(int type);

    /**
     * @return true, if this assistant is only available to Administrator users of
     * {@link IWorkspace}s; false if it's available to <b>all</b>.
     */
    public boolean isAdminOnly();

    public void setAdminOnly(boolean status);

    /**
     * Hiding is separate from the admin-only flag.
     */
    public void setHidden(boolean hidden);

    public boolean getHidden();

    /**
     * Language for which this assistant is offered.
     */
    public String getLanguage();

    public void setLanguage(String language);
}
