/*
 * Declares a plugin page with its menu and lock-item flag, and builds its full URL from query
 * parameters.
 */
package de.cynotia.webline;

import java.util.Vector;

/**
 * Component for a plugins dynamic page.
 * 
 */
public interface IPluginPage {
    public String getName();
    public String getPluginpage();
    public String getMenue();
    public void setMenue(String menueId);
    public void setName(String name);
    public void setPluginpage(String plugingpage);
    /**
     * Takes the same IQueryParam vector as IDocumentType's URL builder.
     */
    public String getCompletePluginPageURL(Vector<IQueryParam> queryParams);
    public boolean isLockitem();
    public void setLockitem(boolean lock);

}
