/*
 * Holds one document type: its parameter page URL, query parameters, accepted user groups, plugin
 * pages and the targets it supports, most of which setDocumentTypeFromXML fills from a generator
 * XML element. createInstanceFromXML copies that element into a spec document and can first
 * validate it against a DTD built from a generated reports.dtd plus the inline
 * generatorDTDTemplate. It then parses the element, regrouping the target elements under a new Ant
 * project document kept as the generator document. getCompleteParameterPageURL later joins the
 * stored page URL and query parameters with caller-supplied ones into one URL, and write hands the
 * object to the server repository.
 */
package de.cynotia.webline;

import com.sun.org.apache.xpath.internal.XPathAPI;

import de.cynotia.common.util.FileUtilities;
import de.cynotia.common.util.XMLUtilities;
import de.cynotia.webline.ant.AntRunner;
import de.cynotia.webline.repository.RepositoryException;
import de.cynotia.webline.userdb.IGroup;
import de.cynotia.webline.userdb.IUserDatabase;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.UUID;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DocumentType extends Base implements IDocumentType {

    /**
     * Internal DTD subset that checkGenerator places inside the DOCTYPE of the XML it validates;
     * it declares the generator root with its attributes, the properties block, and the
     * parameters, assistant, query and plugin elements, and names target in the generator content
     * model.
     */
    private static final String generatorDTDTemplate = "" + " \n"
            + " <!ELEMENT generator (properties,target+)> \n" + " <!ATTLIST generator \n"
            + " \t  name CDATA #REQUIRED \n" + "      oid CDATA #IMPLIED \n" + "      type CDATA #IMPLIED \n"
            + "      roles CDATA #IMPLIED \n" + "      systemelement CDATA #IMPLIED \n"
            + "      questionnaire CDATA #IMPLIED \n" + " > \n" + " \n"
            + " <!ELEMENT properties  (parameters,plugin*,assistant?)> \n" + "<!ELEMENT parameters (query*)>\t  \n"
            + " <!ATTLIST parameters \n" + "      src CDATA #REQUIRED \n" + " > \n"
            + " <!ELEMENT  assistant EMPTY> \n" + " <!ATTLIST assistant \n" + "       id CDATA #REQUIRED\t  \n"
            + " > \n" + " <!ELEMENT query (#PCDATA)> \n" + " <!ATTLIST  query \n" + "       name CDATA #REQUIRED \n"
            + "       value CDATA #REQUIRED \n" + " > \n" + " <!ELEMENT plugins (plugin+)> \n"
            + " <!ELEMENT plugin (query*)> \n" + " <!ATTLIST plugin \n" + "       id CDATA #IMPLIED \n"
            + " \t   name CDATA #REQUIRED \n" + " \t   lockitem CDATA #IMPLIED \n"
            + " \t   menue CDATA #REQUIRED \n" + "       src CDATA #REQUIRED \n" + " > \n" + " ";

    /**
     * Keyed by group name in a TreeMap, so a second group with the same name replaces the first
     * and getAcceptedGroups yields groups in name order.
     */
    Map<String, IGroup> acceptedGroups = new TreeMap<String, IGroup>();
    /**
     * Starts as the value found under "DEFAULT_TYPE" in str and is overwritten by the type
     * attribute when the type is read from XML.
     */
    String type = str.getString("DEFAULT_TYPE");

    String pageUrl = null;
    /**
     * Keyed by parameter name; a later parameter with the same name replaces the earlier one.
     */
    Hashtable<String, IQueryParam> queryParameters = new Hashtable<String, IQueryParam>();
    Vector<IPluginPage> pluginPages = new Vector<IPluginPage>();
    /**
     * Names of the target elements copied into the generator document; supportsTarget matches
     * against this list exactly and case-sensitively.
     */
    Vector<String> supportedTargets = new Vector<String>();
    /**
     * Ant project document holding the copied target elements; see setDocumentTypeFromXML.
     */
    Document generatorDocument = null;
    /**
     * Standalone copy of the generator element this type was read from.
     */
    Document specDocument = null;
    boolean isTemplate = false;
    boolean isSystemElement = false;

    public static DocumentType createNewInstance(IWorkspace ws) {
        DocumentType rpt = new DocumentType();
        rpt.ws = ws;
        return rpt;
    }

    /**
     * oid must be in UUID text form, otherwise UUID.fromString throws IllegalArgumentException.
     */
    public static DocumentType createNewInstance(IWorkspace ws, String oid) {
        DocumentType rpt = new DocumentType();
        rpt.oid = UUID.fromString(oid);
        rpt.ws = ws;
        return rpt;
    }

    /**
     * Clears the collections and both flags before a new parse so nothing from a previous XML
     * survives; pageUrl, type, name and the two documents are not reset here but are overwritten
     * during the parse.
     */
    void reinit() {
        pluginPages = new Vector<IPluginPage>();
        supportedTargets = new Vector<String>();
        acceptedGroups = new TreeMap<String, IGroup>();
        isTemplate = false;
        isSystemElement = false;
        queryParameters = new Hashtable<String, IQueryParam>();
    }

    public String getParameterPageURL() {
        return pageUrl;
    }

    /**
     * Relative URLs are placed under ${url.reports}; values starting with "$" or "/" and absolute
     * URLs ("http:", "https:" ...) are kept as is. Example: "p.html" becomes "${url.reports}/p.html".
     * A null pageUrl throws NullPointerException.
     */
    public void setParameterPageURL(String pageUrl) {
        if (!pageUrl.startsWith("$") && !pageUrl.startsWith("/") && !pageUrl.matches("[a-zA-Z][a-zA-Z0-9+.-]+:.*")) {
            pageUrl = "${url.reports}/" + pageUrl;
        }
        this.pageUrl = pageUrl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void addAcceptedGroup(IGroup g) {
        // A null group, or one whose name is null, throws NullPointerException, since TreeMap with
        // natural ordering rejects null keys.
        acceptedGroups.put(g.getName(), g);
    }

    public Iterator<IGroup> getAcceptedGroups() {
        return acceptedGroups.values().iterator();
    }

    public void addQueryParameter(String name, String value) {
        IQueryParam p = new QueryParam();
        p.setName(name);
        p.setValue(value);
        // Hashtable rejects null keys, so a null name throws NullPointerException.
        this.queryParameters.put(name, p);
    }

    /**
     * Iteration follows the Hashtable, whose order is not the insertion order, so stored
     * parameters appear in a built URL in no fixed order.
     */
    public Iterator<IQueryParam> queryparameters() {
        return queryParameters.values().iterator();
    }

    public Document getGeneratorDocument() {
        return generatorDocument;
    }

    public void setGeneratorDocument(Document generatorDocument) {
        this.generatorDocument = generatorDocument;
    }

    /**
     * Builds the URL from the page URL with workspace properties replaced, then the stored query
     * parameters except "ucoid" and those the given list has too, then the given list plus a "mode"
     * entry. Example: "a.html" with stored x=1 and mode "edit" gives "a.html?x=1&mode=edit". Names
     * and values are URL-encoded (UTF-8).
     */
    public String getCompleteParameterPageURL(Vector<IQueryParam> parameterList, String mode) {

        // replaceProperties is applied to the stored URL, which setParameterPageURL may have
        // prefixed with ${url.reports}.
        IWorkspace ws = getWorkspace();

        String url = getParameterPageURL();
        url = ws.replaceProperties(url);

        String allParameter = "";
        // A URL that already has a query string continues with "&".
        String sep = (url.indexOf('?') < 0) ? "?" : "&";
        // A passed list is used directly, so the mode entry added below ends up in the caller's
        // own vector.
        Vector<IQueryParam> p = (parameterList == null) ? new Vector<IQueryParam>() : parameterList;
        Vector<String> given = new Vector<String>();
        for (IQueryParam queryParam : p) {
            given.add(queryParam.getName());
        }
        for (Iterator it = queryparameters(); it.hasNext();) {
            IQueryParam queryParam = (IQueryParam) it.next();
            // "ucoid" is dropped in any letter case, but the match against caller names is
            // case-sensitive: a stored "X" survives when the caller passes "x".
            if (queryParam.getName().equalsIgnoreCase("ucoid") || given.contains(queryParam.getName())) {
                continue;
            }

            allParameter += sep + encode(queryParam.getName()) + "=" + encode(queryParam.getValue());
            sep = "&";
        }

        // mode is always the last parameter; a null mode becomes an empty value through encode.
        p.add(new QueryParam("mode", mode));

        // Recomputed because the stored parameters may have introduced the "?"; with "a.html" and
        // nothing stored it is still "?".
        sep = ((url + allParameter).indexOf('?') < 0) ? "?" : "&";
        for (IQueryParam queryParam : p) {
            allParameter += sep + encode(queryParam.getName()) + "=" + encode(queryParam.getValue());
            sep = "&";
        }

        return url + allParameter;
    }

    /**
     * null becomes an empty string; URLEncoder turns spaces into "+" and escapes "&" and "=" so a
     * value cannot split the query.
     */
    static String encode(String s) {
        return URLEncoder.encode(s == null ? "" : s, StandardCharsets.UTF_8);
    }

    /**
     * Item properties, itemoid and containeroid are all passed as caller parameters, so a stored
     * parameter with one of these names is left out in favour of the passed value.
     */
    public String getCompleteParameterPageURL(IItem item, IContainer container, String mode) {

        Vector<IQueryParam> params = new Vector<IQueryParam>();

        if (item != null) {
            Properties props = item.getProperties();

            StringBuffer document = new StringBuffer().append("<queryparameters>");
            // Keys are cast to String, so a non-String key throws ClassCastException; getProperty
            // returns null for a non-String value, which encode turns into an empty value.
            Iterator<Object> it = props.keySet().iterator();
            while (it.hasNext()) {
                String key = (String) it.next();
                String val = props.getProperty(key);
                // item properties are passed as plain query parameters
                params.add(new QueryParam(key, val));
            }
            // Added after the properties, so an item property named itemoid appears twice in the
            // URL.
            params.add(new QueryParam("itemoid", item.getOID()));
        }

        if (container != null) {
            params.add(new QueryParam("containeroid", container.getOID()));
        }

        return getCompleteParameterPageURL(params, mode);
    }

    public boolean supportsTarget(String target) {
        return supportedTargets.contains(target);
    }

    public void setSpecDocument(Document doc) {
        this.specDocument = doc;
    }

    public Document getSpecDocument() {
        return specDocument;
    }

    public static DocumentType createInstanceFromXML(IWorkspace ws, Element rootNode)
            throws InvalidDocumentTypeException {
        return createInstanceFromXML(ws, rootNode, false);
    }

    public static DocumentType createInstanceFromXML(IWorkspace ws, Element rootNode, boolean strictXML)
            throws InvalidDocumentTypeException {
        // With strictXML the element is validated first, so an invalid element fails before any
        // object is built.
        if (strictXML) {
            checkGenerator(ws, rootNode);
        }
        // copy rootNode into new document
        try {
            // The imported copy belongs to a new document, so later changes to rootNode do not
            // reach it.
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            doc.appendChild(doc.importNode(rootNode, true));

            String oid = rootNode.getAttribute("oid");
            DocumentType typ = null;

            // DOM getAttribute returns an empty string for a missing attribute, so the length test
            // is the one that applies; the new instance's getOID value is then written onto the
            // caller's rootNode.
            if (oid == null || oid.length() == 0) {
                typ = DocumentType.createNewInstance(ws);
                rootNode.setAttribute("oid", typ.getOID());
                typ.setSpecDocument(doc);
            }
            else {
                // A malformed oid makes UUID.fromString throw, which the generic catch below wraps
                // in InvalidDocumentTypeException.
                typ = createNewInstance(ws, oid);
                typ.setSpecDocument(doc);
            }
            // This parse copies rootNode again after the oid was set, so the spec document that
            // remains carries the oid; with strictXML the DTD check runs a second time there.
            typ.setDocumentTypeFromXML(ws, rootNode, strictXML);
            return typ;
        }
        catch (InvalidDocumentTypeException e) {
            // Rethrown as is so its message is not wrapped again.
            throw e;
        }
        catch (Exception e) {
            throw new InvalidDocumentTypeException(e.getLocalizedMessage());
        }
    }

    public void setDocumentTypeFromXML(IWorkspace ws, Element rootNode, boolean strictXML)
            throws InvalidDocumentTypeException {
        try {
            // Reset first so reparsing the same object does not accumulate groups, parameters,
            // plugins or targets from an earlier call.
            reinit();
            if (strictXML) {
                checkGenerator(ws, rootNode);
            }

            // copy rootNode into new document
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            doc.appendChild(doc.importNode(rootNode, true));

            DocumentType typ = this;
            typ.setSpecDocument(doc);

            String name = rootNode.getAttribute("name");
            String type = rootNode.getAttribute("type");
            if (rootNode.hasAttribute("systemelement")) {
                String val = rootNode.getAttribute("systemelement");
                // Only "true" in any letter case sets the flag; any other value or a missing
                // attribute clears it.
                typ.setSystemElement(val.equalsIgnoreCase("true"));
            }
            else {
                typ.setSystemElement(false);
            }

            typ.setName(name);
            typ.setType(type);

            String roles = rootNode.getAttribute("roles");
            roles = (roles == null) ? "" : roles;
            // Entries are not trimmed, so "a, b" looks up "a" and " b".
            String[] roleArray = roles.split(",");

            if (roles.length() > 0) {

                IUserDatabase udb = ws.getServer().getUserdatabase();
                for (int ri = 0; ri < roleArray.length; ri++) {
                    // Names without a matching group are skipped without error.
                    IGroup g = udb.findGroup(roleArray[ri]);
                    if (g != null) {
                        typ.addAcceptedGroup(g);
                    }
                }
            }

            // properties/parameters is required: if it is missing, parametersNode is null,
            // getAttribute throws, and the catch at the end reports it as
            // InvalidDocumentTypeException.
            Element parametersNode = (Element) XPathAPI.selectSingleNode(rootNode, "./properties/parameters");
            String pageUrl = parametersNode.getAttribute("src");
            if (pageUrl == null || pageUrl.length() == 0) {
                // An empty src falls back to this page, which setParameterPageURL keeps as is
                // because it starts with "$".
                pageUrl = "${templates}/empty.html";
            }
            typ.setParameterPageURL(pageUrl);

            // get all parameter
            NodeList queryNodes = XPathAPI.selectNodeList(parametersNode, "query");
            // Repeated names keep the last value, since addQueryParameter replaces by name.
            for (int i = 0; i < queryNodes.getLength(); i++) {
                Element qNode = (Element) queryNodes.item(i);
                typ.addQueryParameter(qNode.getAttribute("name"), qNode.getAttribute("value"));
            }

            // get targets
            NodeList generatorNodes = XPathAPI.selectNodeList(rootNode, "target");

            // Builds an Ant-style project element named "sqs" with base directory "." and default
            // target "@update"; each target element is imported beneath it.
            Document generatorDoc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element projectNode = (Element) generatorDoc.appendChild(generatorDoc.createElement("project"));
            projectNode.setAttribute("name", "sqs");
            projectNode.setAttribute("basedir", ".");
            projectNode.setAttribute("default", "@update");

            for (int i = 0; i < generatorNodes.getLength(); i++) {
                Element gNode = (Element) generatorDoc.importNode((Element) generatorNodes.item(i), true);
                String targetName = gNode.getAttribute("name");

                // Duplicate target names are each recorded and each copied.
                typ.supportedTargets.add(targetName);
                projectNode.appendChild(gNode);
            }

            // get plugins
            NodeList plPageNodes = XPathAPI.selectNodeList(rootNode, "./properties/plugin");
            for (int i = 0; i < plPageNodes.getLength(); i++) {
                Element plNode = (Element) plPageNodes.item(i);

                String pagename = plNode.getAttribute("name");
                String display = plNode.getAttribute("display");
                String menue = plNode.getAttribute("menue");
                String page = plNode.getAttribute("src");
                String lockItem = null;
                if (plNode.hasAttribute("lockitem")) {
                    lockItem = plNode.getAttribute("lockitem");
                }
                PluginPage plPage = new PluginPage(typ.getWorkspace());
                plPage.setName(pagename);
                plPage.setPluginpage(page);
                plPage.setMenue(menue);
                plPage.setDisplay(display);
                // lockitem is true when absent; when present only "true" in any letter case gives
                // true, so "yes" gives false.
                if (lockItem != null) {
                    if (lockItem.equalsIgnoreCase("true")) {
                        plPage.setLockitem(true);
                    }
                    else {
                        plPage.setLockitem(false);
                    }
                }
                else {
                    plPage.setLockitem(true);
                }

                // Query children of a plugin go to that page's own parameters, not to this type's.
                NodeList plQueryNodes = XPathAPI.selectNodeList(plNode, "./query");
                for (int j = 0; j < plQueryNodes.getLength(); j++) {
                    Element plqNode = (Element) plQueryNodes.item(j);
                    plPage.addQueryParameter(plqNode.getAttribute("name"), plqNode.getAttribute("value"));
                }
                typ.pluginPages.add(plPage);
            }

            // set the generator document
            typ.setGeneratorDocument(generatorDoc);
        }
        catch (Exception pce) {
            // Any failure, including a missing parameters element, surfaces as
            // InvalidDocumentTypeException with the cause's localized message; fields filled
            // before the failure keep their new values, since reinit already ran.
            throw new InvalidDocumentTypeException(pce.getLocalizedMessage());
        }
    }

    /**
     * Creates the config dtd directory as a side effect; the returned file need not exist yet.
     */
    public static File getDTDFile(IWorkspace ws) throws Exception {
        File configRoot = new File(ws.getConfigRoot(), "dtd");
        configRoot.mkdirs();
        return new File(configRoot, "reports.dtd");
    }

    /**
     * Runs the createDTD target of the application's dtd/createDTD.xml with ws.reports.dtd set to
     * the output path, then reads the result, strips a fixed URL prefix and writes the text back
     * to the same path.
     */
    public static File generateDTD(IWorkspace ws) throws Exception {
        File buildFile = new File(ws.getApplicationRoot(), "dtd/createDTD.xml");
        new File(ws.getConfigRoot(), "dtd").mkdirs();
        File dtdFile = getDTDFile(ws);
        Properties props = new Properties();
        props.setProperty("ws.reports.dtd", dtdFile.getAbsolutePath());
        AntRunner.runBuildFile(ws, buildFile, "createDTD", props);
        String dtd = FileUtilities.readFile(dtdFile.getAbsolutePath());
        // Deleted before rewriting so the stripped text replaces the Ant output.
        dtdFile.delete();
        dtd = dtd.replaceAll("http://plugins\\.vendor\\.example/", "");
        try {
            FileUtilities.writeFile(dtdFile.getAbsolutePath(), dtd);
        }
        catch (IOException e) {
        }
        return dtdFile;
    }

    /**
     * Throws InvalidDocumentTypeException when the DTD cannot be built or the element does not
     * validate.
     */
    public static void checkGenerator(IWorkspace ws, Element rootNode) throws InvalidDocumentTypeException {
        try {
            File dtdFile = getDTDFile(ws);
            // The DTD is generated only when reports.dtd is missing, so an existing file is reused
            // as it stands.
            if (!dtdFile.exists()) {
                generateDTD(ws);
            }

            // remove all processing instructions, including the xml declaration
            String xml = XMLUtilities.xmlToString(rootNode);
            // The element is re-serialised without its own declaration so a new prolog with the
            // DOCTYPE can go first.
            xml = xml.replaceAll("\\<\\?.*\\?\\>", "");
            String swc = "<?xml version='1.0'?>\n";
            // set dtd reference
            swc += "<!DOCTYPE generator SYSTEM \"" + dtdFile.toURI().toURL().toExternalForm() + "\" [";
            // The DOCTYPE combines the external reports.dtd, referenced by file URL, with the
            // inline template as internal subset.
            swc += generatorDTDTemplate;
            swc += "]>\n\n";
            xml = swc + xml;
            // parse xml against custom dtd
            try {
                XMLUtilities.loadXMLDocumentFromString(xml, true);
            }
            catch (Exception ope) {
                throw new InvalidDocumentTypeException(ope.getLocalizedMessage());
            }
        }
        catch (Exception gde) {
            // The InvalidDocumentTypeException thrown just above is also caught here and rewrapped
            // with the same message.
            throw new InvalidDocumentTypeException(gde.getLocalizedMessage());
        }
    }

    public String getQueryParameter(String name) {
        // Lookup is exact and case-sensitive; an unknown name gives null.
        IQueryParam p = (IQueryParam) queryParameters.get(name);
        return (p == null) ? null : p.getValue();
    }

    /**
     * Returns the first page whose name equals pageName exactly, or null when none does.
     */
    public IPluginPage getPluginPage(String pageName) {
        Iterator<IPluginPage> it = pluginpages();
        IPluginPage found = null;
        while (found == null && it.hasNext()) {
            IPluginPage page = it.next();
            if (page.getName().equals(pageName)) {
                found = page;
            }
        }
        return found;
    }

    public Iterator<IPluginPage> pluginpages() {
        return pluginPages.iterator();
    }

    public boolean isTemplate() {
        return isTemplate;
    }

    public void setTemplate(boolean isTemplate) {
        this.isTemplate = isTemplate;
    }

    public boolean isSystemElement() {
        return isSystemElement;
    }

    public void setSystemElement(boolean isSystemElement) {
        this.isSystemElement = isSystemElement;
    }

    /**
     * Delegates to the server's repository, passing this type with its workspace.
     */
    public void write() throws RepositoryException {
        getServer().getRepository().saveDocumentType(getWorkspace(), this);
    }

}
