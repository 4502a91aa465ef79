/*
 * A mutable name-value pair used in page URL building.
 */
package de.cynotia.webline;

public interface IQueryParam {
    public void setName(String newname);
    public void setValue(String newvalue);
    public String getName();
    public String getValue();
}
