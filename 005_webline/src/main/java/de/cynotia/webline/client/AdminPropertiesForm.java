/*
 * Holds the nine values edited on the properties page as a Struts form bean. AdminPropertiesAction
 * fills it from the workspace on "open" and reads it back on "ok", while Struts populates it from
 * the submitted request in between. Getters and setters pass values straight through with no
 * validation or conversion.
 */
package de.cynotia.webline.client;

import org.apache.struts.action.ActionForm;

public class AdminPropertiesForm extends ActionForm {

    private static final long serialVersionUID = 1L;
    
    /**
     * These initial values hold only until the action's open branch overwrites every field with
     * workspace values; the string fields start empty and the flags start false.
     */
    String protocolexcludeattributes = "";
    String protocolexcludetasks = "";
    String protocolexcludetargets = "";
    String protocolexcludeprojects = "";
    String explorerstart = "";
    boolean showsitemap = false;
    boolean showsitemapitems = false;
    boolean showsitemaptooltips = false;
    /**
     * Navigator width is kept as text and never parsed here; if it is submitted unchanged, the
     * default "25" is stored as system.sitemap.navigatorsize.
     */
    String navigatorwidth = "25";

    public String getProtocolexcludetasks() {
        return protocolexcludetasks;
    }

    public void setProtocolexcludetasks(String protocolexcludetasks) {
        this.protocolexcludetasks = protocolexcludetasks;
    }

    public String getProtocolexcludeprojects() {
        return protocolexcludeprojects;
    }

    public void setProtocolexcludeprojects(String protocolexcludeprojects) {
        this.protocolexcludeprojects = protocolexcludeprojects;
    }

    public String getProtocolexcludetargets() {
        return protocolexcludetargets;
    }

    public void setProtocolexcludetargets(String protocolexcludetargets) {
        this.protocolexcludetargets = protocolexcludetargets;
    }

    public String getExplorerstart() {
        return explorerstart;
    }

    public void setExplorerstart(String explorerstart) {
        this.explorerstart = explorerstart;
    }

    public boolean isShowsitemap() {
        return showsitemap;
    }

    public void setShowsitemap(boolean showsitemap) {
        this.showsitemap = showsitemap;
    }

    public boolean isShowsitemapitems() {
        return showsitemapitems;
    }

    public void setShowsitemapitems(boolean showsitemapitems) {
        this.showsitemapitems = showsitemapitems;
    }

    public boolean isShowsitemaptooltips() {
        return showsitemaptooltips;
    }

    public void setShowsitemaptooltips(boolean showsitemaptooltips) {
        this.showsitemaptooltips = showsitemaptooltips;
    }

    public String getNavigatorwidth() {
        return navigatorwidth;
    }

    public void setNavigatorwidth(String navigatorwidth) {
        this.navigatorwidth = navigatorwidth;
    }

    public String getProtocolexcludeattributes() {
        return protocolexcludeattributes;
    }

    public void setProtocolexcludeattributes(String protocolexcludeattributes) {
        this.protocolexcludeattributes = protocolexcludeattributes;
    }
}
