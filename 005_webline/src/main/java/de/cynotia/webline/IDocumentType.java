/*
 * Declares a named, serializable document type that carries a type string, a parameter page URL
 * with query parameters, accepted groups, generator and spec XML documents, plugin pages, and
 * template and system flags.
 */
package de.cynotia.webline;

import de.cynotia.webline.userdb.IGroup;

import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Document type to define document specification.
 */
public interface IDocumentType extends IBase,ISerializable {

    public String getType();

    public void setType(String type);

    public String getParameterPageURL();

    public void setParameterPageURL(String parameterPageURL);

    public void addQueryParameter(String name, String value);

    public String getQueryParameter(String name);

    public Iterator<IQueryParam> queryparameters();

    /**
     * The full parameter page URL is built either from explicit query parameters plus an item OID,
     * or from an item, its container and a type string.
     */
    public String getCompleteParameterPageURL(Vector<IQueryParam> queryParams,
            String itemOid);

    public String getCompleteParameterPageURL(IItem item, IContainer container, String type);

    public void addAcceptedGroup(IGroup Group);

    /**
     * Accepted groups are returned as an iterator, with no method here to remove one.
     */
    public Iterator<IGroup> getAcceptedGroups();

    public Document getGeneratorDocument();

    public void setGeneratorDocument(Document genDoc);

    public void setSpecDocument(Document xmldoc);

    public Document getSpecDocument();

    public boolean supportsTarget(String target);

    public IPluginPage getPluginPage(String page);

    public Iterator<IPluginPage> pluginpages();

    public boolean isTemplate();

    public void setTemplate(boolean template);

    public boolean isSystemElement();

    public void setSystemElement(boolean systemElement);

    /**
     * Loads the definition from an XML element within a workspace, with replaceExisting supplied
     * by the caller, and signals bad input with InvalidDocumentTypeException.
     */
    public void setDocumentTypeFromXML(IWorkspace ws, Element doctypeElement,
            boolean replaceExisting) throws InvalidDocumentTypeException;

}
