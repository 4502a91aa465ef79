package de.cynotia.plugins.tpa.actionwords;

import de.cynotia.bitinterface.ACTIONWORDTEMPL_INFO;
import de.cynotia.bitinterface.BASE_INFO;
import de.cynotia.bitinterface.IAccessDenied;
import de.cynotia.bitinterface.IActionWordTemplate;
import de.cynotia.bitinterface.IActionWordTemplateHelper;
import de.cynotia.bitinterface.IBadInvocationOrder;
import de.cynotia.bitinterface.IConstraintViolation;
import de.cynotia.bitinterface.IFatalError;
import de.cynotia.bitinterface.IInvalidObjectReference;
import de.cynotia.bitinterface.INoPrivilege;
import de.cynotia.bitinterface.INotFound;
import de.cynotia.bitinterface.IParamError;
import de.cynotia.bitinterface.IParameterTemplate;
import de.cynotia.bitinterface.IParameterTemplateHelper;
import de.cynotia.bitinterface.ITemplateFolder;
import de.cynotia.bitinterface.ITemplateFolderHelper;
import de.cynotia.bitinterface.ITemplateFolderOperations;
import de.cynotia.bitinterface.ITransactionRolledback;
import de.cynotia.bitinterface.IUnknownError;
import de.cynotia.bitinterface.IWorkspace;
import de.cynotia.bitinterface.PARAMETERTEMPL_INFO;
import de.cynotia.bitinterface.TEMPLFOLDER_INFO;
import de.cynotia.bitinterface.TEMPLUNION_INFO;
import de.cynotia.bitinterface.TemplateFolderType;
import de.cynotia.bitinterface.TsParameterMode;
import de.cynotia.common.util.ParameterResourceBundle;
import de.cynotia.webline.PluginException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Updates Action-Word templates with the contents of an xml file.
 */

public class ActionwordTemplateUpdate2 {
	protected static final ParameterResourceBundle bundle = ParameterResourceBundle.getBundle("de.cynotia.plugins.tpa.messages");

	Vector<TEMPLFOLDER_INFO>     allFolders;
	Hashtable<String,ACTIONWORDTEMPL_INFO> allActionwords;
	
	
	public ActionwordTemplateUpdate2(){
		allFolders = null;
		allActionwords = null;
	}	
	
	
	/**
	 * Loads all folders within the given template folder.
	 * 
	 * @param tf The folder to load.
	 * @return All folders within the specified template folder.
	 * @throws IParamError
	 * @throws IConstraintViolation
	 * @throws IAccessDenied
	 * @throws INotFound
	 * @throws INoPrivilege
	 * @throws IFatalError
	 * @throws IInvalidObjectReference
	 * @throws ITransactionRolledback
	 * @throws IUnknownError
	 * @throws IBadInvocationOrder
	 */
	private Vector<TEMPLFOLDER_INFO> loadAllSubFolder(ITemplateFolderOperations tf)
		throws IParamError,
		IConstraintViolation,
		IAccessDenied,
		INotFound,
		INoPrivilege,
		IFatalError,
		IInvalidObjectReference,
		ITransactionRolledback,
		IUnknownError,
		IBadInvocationOrder
	{
		Vector<TEMPLFOLDER_INFO> folder = new Vector<TEMPLFOLDER_INFO>();
		
		// The given folder comes first, followed by each child and then that child's own subtree.
		// This is a pre-order walk with no cycle check.
		folder.add(tf.get_TemplateFolderInfo(-1L));
		
		TEMPLFOLDER_INFO []sub_folders = 
			tf.EnumTemplateFolders(-1L);
		for(int i=0;i<sub_folders.length;i++){
			folder.add(sub_folders[i]);
			folder.addAll(loadAllSubFolder(ITemplateFolderHelper.narrow(sub_folders[i].appservbase.base.obj)));
		}
		
		return folder;
	}
	
	/**
	 * Loads all folders within the specified template folder.
	 * 
	 * @param tf The folder.
	 * @throws IParamError
	 * @throws IConstraintViolation
	 * @throws IAccessDenied
	 * @throws INotFound
	 * @throws INoPrivilege
	 * @throws IFatalError
	 * @throws IInvalidObjectReference
	 * @throws ITransactionRolledback
	 * @throws IUnknownError
	 * @throws IBadInvocationOrder
	 */
	private void loadAllFolder(ITemplateFolder tf)
		throws IParamError,
		IConstraintViolation,
		IAccessDenied,
		INotFound,
		INoPrivilege,
		IFatalError,
		IInvalidObjectReference,
		ITransactionRolledback,
		IUnknownError,
		IBadInvocationOrder
	{
		TEMPLFOLDER_INFO [] sub_folders = 
			tf.EnumTemplateFolders(-1L);
		// This replaces rather than extends the list. The root folder is included, and each child
		// is added once because loadAllSubFolder adds its own info itself.
		allFolders = new Vector<TEMPLFOLDER_INFO>();
		allFolders.add(tf.get_TemplateFolderInfo(-1L));
		for(int i=0;i<sub_folders.length;i++){
			ITemplateFolder sub = ITemplateFolderHelper.narrow(sub_folders[i].appservbase.base.obj);
			allFolders.addAll(loadAllSubFolder(sub));
		}
	}
	
	/**
	 * Tries to find a specific TSLib template folder by using a hierarchical path.
	 * 
	 * @param root The root folder where to start the search.
	 * @param path_elems The path to search for.
	 * @param pos The current position within the path.
	 * @return The ITemplateFolder or null if a folder with the given path cannot be found.
	 * @throws IParamError
	 * @throws IConstraintViolation
	 * @throws IAccessDenied
	 * @throws INotFound
	 * @throws INoPrivilege
	 * @throws IFatalError
	 * @throws IInvalidObjectReference
	 * @throws ITransactionRolledback
	 * @throws IUnknownError
	 * @throws IBadInvocationOrder
	 */
	private ITemplateFolder findSubFolderByPath(
			ITemplateFolder root,
			String []path_elems,
			int pos
		)
		throws IParamError,
		IConstraintViolation,
		IAccessDenied,
		INotFound,
		INoPrivilege,
		IFatalError,
		IInvalidObjectReference,
		ITransactionRolledback,
		IUnknownError,
		IBadInvocationOrder
	{
		// Every path element has been matched, so root is the folder the path names. An empty
		// remainder, where pos equals the length at the first call, returns the starting folder
		// itself.
		if (pos == path_elems.length) return root;
		
		TEMPLFOLDER_INFO []sub_folders = root.EnumTemplateFolders(-1L);
		ITemplateFolder ret = null;
		// The loop stops at the first child whose name matches exactly (case-sensitive) and whose
		// descent succeeds. If several children share a name, the others are still tried until one
		// of them reaches the end of the path.
		for(int i=0;i<sub_folders.length&&ret==null;i++){
			if (sub_folders[i].appservbase.base.name.equals(path_elems[pos])){
				ITemplateFolder sub = ITemplateFolderHelper.narrow(sub_folders[i].appservbase.base.obj);
				ret = findSubFolderByPath(sub,path_elems,pos+1);
			}
		}
		return ret;
	}
	
	/**
	 * Tries to find a specific TSLib template folder by using a hierarchical path.
	 * 
	 * @param root The workspace where to get the template root folders from.
	 * @param path The path to the folder to finde. The path contains a prefix of the Action-Word template folder already.
	 * @return The ITemplateFolder or null.
	 * @throws IParamError
	 * @throws IConstraintViolation
	 * @throws IAccessDenied
	 * @throws INotFound
	 * @throws INoPrivilege
	 * @throws IFatalError
	 * @throws IInvalidObjectReference
	 * @throws ITransactionRolledback
	 * @throws IUnknownError
	 * @throws IBadInvocationOrder
	 */
	private ITemplateFolder findFolderByPath(
			IWorkspace root,
			String path
		)
		throws IParamError,
		IConstraintViolation,
		IAccessDenied,
		INotFound,
		INoPrivilege,
		IFatalError,
		IInvalidObjectReference,
		ITransactionRolledback,
		IUnknownError,
		IBadInvocationOrder
	{
		TEMPLFOLDER_INFO []folders = root.EnumTemplateFolders(-1L);
		
		ITemplateFolder ret = null;
		for(int i=0;i<folders.length&&ret==null;i++){
			TEMPLFOLDER_INFO fi = folders[i];
			if (fi.foldertype==TemplateFolderType.tftActionWordTemplate){
				// The path must start with a backslash followed by the Action-Word folder name,
				// because elements 0 and 1 are skipped by starting at position 2. Only the first
				// root folder of type tftActionWordTemplate is searched, and its name is not
				// compared with element 1.
				String []path_elems = path.split("\\\\");
				return findSubFolderByPath(ITemplateFolderHelper.narrow(fi.appservbase.base.obj),path_elems,2);
			}
		}
		
		return ret;
	}
	
	/**
	 * Tries to create a specific TSLib template folder by using a hierarchical path.
	 * 
	 * @param root The root folder where to start the search.
	 * @param path_elems The path to search for.
	 * @param pos The current position within the path.
	 * @return The ITemplateFolder or null if a folder with the given path and a specified template folder type could not be created.
	 * @throws IParamError
	 * @throws IConstraintViolation
	 * @throws IAccessDenied
	 * @throws INotFound
	 * @throws INoPrivilege
	 * @throws IFatalError
	 * @throws IInvalidObjectReference
	 * @throws ITransactionRolledback
	 * @throws IUnknownError
	 * @throws IBadInvocationOrder
	 */
	private ITemplateFolder createSubFolderByPath(
			ITemplateFolder root,
			String []path_elems,
			int pos
		)
		throws IParamError,
		IConstraintViolation,
		IAccessDenied,
		INotFound,
		INoPrivilege,
		IFatalError,
		IInvalidObjectReference,
		ITransactionRolledback,
		IUnknownError,
		IBadInvocationOrder
	{
		if (pos == path_elems.length) return root;
		
		TEMPLFOLDER_INFO []sub_folders = root.EnumTemplateFolders(-1L);
		ITemplateFolder ret = null;
		for(int i=0;i<sub_folders.length&&ret==null;i++){
			if (sub_folders[i].appservbase.base.name.equals(path_elems[pos])){
				ITemplateFolder sub = ITemplateFolderHelper.narrow(sub_folders[i].appservbase.base.obj);
				ret = createSubFolderByPath(sub,path_elems,pos+1);
			}
		}
		// No existing child matched, or a matching child's subtree could not be completed, so a
		// new folder named path_elems[pos] is created here. Every missing level is created the
		// same way on the way down, so the result is non-null unless creation itself fails.
		if (ret==null){
			TEMPLFOLDER_INFO fi = root.CreateTemplateFolder(path_elems[pos], null, -1L);
			ret = createSubFolderByPath(ITemplateFolderHelper.narrow(fi.appservbase.base.obj),path_elems,pos+1);
		}
		
		return ret;
	}
	
	/**
	 * Tries to create a specific TSLib template folder by using a hierarchical path.
	 * 
	 * @param root The workspace where to get the template root folders from.
	 * @param path The path to the folder to finde. The path contains a prefix of the Action-Word template folder already.
	 * @return The ITemplateFolder or null.
	 * @throws IParamError
	 * @throws IConstraintViolation
	 * @throws IAccessDenied
	 * @throws INotFound
	 * @throws INoPrivilege
	 * @throws IFatalError
	 * @throws IInvalidObjectReference
	 * @throws ITransactionRolledback
	 * @throws IUnknownError
	 * @throws IBadInvocationOrder
	 */
	private ITemplateFolder createFolderByPath(
			IWorkspace root,
			String path
		)
		throws IParamError,
		IConstraintViolation,
		IAccessDenied,
		INotFound,
		INoPrivilege,
		IFatalError,
		IInvalidObjectReference,
		ITransactionRolledback,
		IUnknownError,
		IBadInvocationOrder
	{
		TEMPLFOLDER_INFO []folders = root.EnumTemplateFolders(-1L);
		
		ITemplateFolder ret = null;
		for(int i=0;i<folders.length&&ret==null;i++){
			TEMPLFOLDER_INFO fi = folders[i];
			if (fi.foldertype==TemplateFolderType.tftActionWordTemplate){
				// Same path convention as findFolderByPath: elements 0 and 1 are skipped, and the
				// first root folder of type tftActionWordTemplate is used as the start.
				String []path_elems = path.split("\\\\");
				return createSubFolderByPath(ITemplateFolderHelper.narrow(fi.appservbase.base.obj),path_elems,2);
			}
		}
		
		return ret;
	}
	
	/**
	 * Tries to find an Action-Word-Template by path.
	 * 
	 * @param path The path to the Action-Word-Template. 
	 * @return The resource object or null.
	 */
	private IActionWordTemplate findTemplateByPath(String path){
		Iterator <ACTIONWORDTEMPL_INFO>it = allActionwords.values().iterator();
		IActionWordTemplate template = null;
		boolean finished = false;
		
		// Returns the first match found in Hashtable iteration order. That order is unspecified,
		// so duplicate paths that differ only in case give an arbitrary result.
		while(!finished&&it.hasNext()){
			ACTIONWORDTEMPL_INFO atinfo = (ACTIONWORDTEMPL_INFO)it.next();
			String curr = 
				atinfo.tsconditiontemplate.appservbase.path.name_path + "\\" + atinfo.tsconditiontemplate.appservbase.base.name;
			if (curr.equalsIgnoreCase(path)){
				finished = true;
				template = IActionWordTemplateHelper.narrow(atinfo.tsconditiontemplate.appservbase.base.obj);
			}
		}
		
		return template;
	}
	
	/**
	 * Tries to find an Action-Word-Template by id.
	 * 
	 * @param id The id to the Action-Word-Template. 
	 * @return The resource object or null.
	 */
	private IActionWordTemplate findTemplateById(String id){
		IActionWordTemplate template = null;
		
		// id must be the decimal string form of the template id, as stored by loadAllActionwords.
		// loadAllActionwords must have run first, otherwise allActionwords is null.
		ACTIONWORDTEMPL_INFO atinfo = allActionwords.get(id);
		if (atinfo!=null){
			template = IActionWordTemplateHelper.narrow(atinfo.tsconditiontemplate.appservbase.base.obj);
		}
		
		return template;
	}
	
	/**
	 * Loads all Action-Words within the loaded folders.
	 * 
	 * @throws IParamError
	 * @throws IConstraintViolation
	 * @throws IAccessDenied
	 * @throws INotFound
	 * @throws INoPrivilege
	 * @throws IFatalError
	 * @throws IInvalidObjectReference
	 * @throws ITransactionRolledback
	 * @throws IUnknownError
	 * @throws IBadInvocationOrder
	 */
	private void loadAllActionwords()
		throws IParamError,
		IConstraintViolation,
		IAccessDenied,
		INotFound,
		INoPrivilege,
		IFatalError,
		IInvalidObjectReference,
		ITransactionRolledback,
		IUnknownError,
		IBadInvocationOrder
	{
		// Keyed by template id as a decimal string, matching the XML "id" attribute. Entries that
		// are not action word templates are skipped.
		allActionwords = new Hashtable<String,ACTIONWORDTEMPL_INFO>();
		Iterator<TEMPLFOLDER_INFO> folderIt = allFolders.iterator();
		
		while(folderIt.hasNext()){
			TEMPLFOLDER_INFO fInfo = (TEMPLFOLDER_INFO)folderIt.next();
			ITemplateFolder folder = ITemplateFolderHelper.narrow(fInfo.appservbase.base.obj);
			TEMPLUNION_INFO[] templates = folder.EnumTemplates(-1L);
			for(int i=0;i<templates.length;i++){
				if(templates[i].is_actionwordtemplate()){
					allActionwords.put(templates[i].actionwordtemplate().tsconditiontemplate.id + "",templates[i].actionwordtemplate());
				}
			}
		}
	}
	
	/**
	 * Loads an XML document from disk.
	 * 
	 * @param xmlFile The file to be loaded.
	 * @return The Document object
	 * @throws SAXException
	 * @throws IOException
	 * @throws ParserConfigurationException
	 */
	private Document loadAWLibrary(
			File xmlFile
		)
		throws SAXException,
			IOException,
			ParserConfigurationException
	{
		// External entities are disabled before parsing so that the document cannot make the
		// parser read other files or URLs.
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// do not resolve external entities
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		Document doc = factory.newDocumentBuilder().parse(xmlFile);
		return doc;
	}


	private void saveAWLibrary(
			File xmlFile,
			Document doc
		)
		throws TransformerFactoryConfigurationError,
		TransformerException,
		IOException
	{
		Transformer t = TransformerFactory.newInstance().newTransformer();
		// The output is written in ISO-8859-15. Characters outside that set are written as
		// character references by the serializer.
		t.setOutputProperty(OutputKeys.ENCODING, "iso-8859-15");
		FileOutputStream fos = new FileOutputStream(xmlFile);
		StreamResult sr = new StreamResult(fos);
		t.transform(new DOMSource(doc),sr);
		// The stream is not closed if transform throws.
		fos.close();
	}
	
	/**
	 * Creates and updates a new Parameter-Template.
	 * 
	 * @param act The Action-Word-Template to create and update the Parameter-Template for.
	 * @param elem The Node within the xml document which contains the data.
	 * @throws PluginException
	 */
	private PARAMETERTEMPL_INFO createAndUpdateParameterTemplate(
			String name,
			IActionWordTemplate act,
			IParameterTemplate prevParam,
			Element elem
		)
		throws PluginException 
	{
		PARAMETERTEMPL_INFO pinfo = null;
		
		try {
			// The new template is created right after prevParam. A null prevParam is passed
			// through unchanged.
			pinfo = act.CreateParameterTemplate(name, prevParam, -1L);
		}catch(IParamError e){
			throw new PluginException(bundle.getString("importactionword.error.failedtoupdateparamtemplate",new String[]{name,e.Text}));
		}catch(IConstraintViolation e){
			throw new PluginException(bundle.getString("importactionword.error.failedtoupdateparamtemplate",new String[]{name,e.Text}));
		}catch(IAccessDenied e){
			throw new PluginException(bundle.getString("importactionword.error.failedtoupdateparamtemplate",new String[]{name,e.Text}));
		}catch(INotFound e){
			throw new PluginException(bundle.getString("importactionword.error.failedtoupdateparamtemplate",new String[]{name,e.Text}));
		}catch(INoPrivilege e){
			throw new PluginException(bundle.getString("importactionword.error.failedtoupdateparamtemplate",new String[]{name,e.Text}));
		}catch(IFatalError e){
			throw new PluginException(bundle.getString("importactionword.error.failedtoupdateparamtemplate",new String[]{name,e.Text}));
		}catch(IInvalidObjectReference e){
			throw new PluginException(bundle.getString("importactionword.error.failedtoupdateparamtemplate",new String[]{name,e.Text}));
		}catch(ITransactionRolledback e){
			throw new PluginException(bundle.getString("importactionword.error.failedtoupdateparamtemplate",new String[]{name,e.Text}));
		}catch(IUnknownError e){
			throw new PluginException(bundle.getString("importactionword.error.failedtoupdateparamtemplate",new String[]{name,e.Text}));
		}catch(IBadInvocationOrder e){
			throw new PluginException(bundle.getString("importactionword.error.failedtoupdateparamtemplate",new String[]{name,e.Text}));
		}
		
		updateParameterTemplate(pinfo,elem);
	
		return pinfo;
	}

	
	private void updateParameterTemplate(
			PARAMETERTEMPL_INFO pinfo,
			Element elem
		)
		throws PluginException
	{
		// Bit mask passed to set_ParameterTemplateInfo together with pinfo. Its meaning is defined
		// by the server interface.
		long flags = 4504683012L;
		
		String attr = null;
		
		String paramName = elem.getAttribute("name");
		pinfo.tsconditiontemplate.appservbase.base.name = paramName;

		attr = elem.getAttribute("description");
		// DOM getAttribute returns "" rather than null for a missing attribute, so a missing
		// description is stored as an empty string.
		if (attr==null) attr = "";
		pinfo.tsconditiontemplate.appservbase.base.description = attr;
		// The description is stored both as description and as range, so the two always stay equal
		// after an import.
		pinfo.tsconditiontemplate.range = attr;
		
		attr = elem.getAttribute("type");
		if (attr==null) attr = "";
		// The type attribute may begin with a mode token: "I", "O" or "IO" alone or followed by a
		// space. The rest, trimmed, becomes the type. For example "IO int" gives mode InputOutput
		// and type "int". Any other value, such as "Input", is kept whole as the type with mode
		// Input. The "I " check cannot catch "IO ..." because the character after "I" must be a
		// space.
		if (attr.startsWith("I ")||attr.equals("I")){
			attr = attr.substring(1).trim();
			pinfo.tsconditiontemplate.type = attr;
			pinfo.parameter_mode = TsParameterMode.tpmInput;
		}else if (attr.startsWith("O ")||attr.equals("O")){
			attr = attr.substring(1).trim();
			pinfo.tsconditiontemplate.type = attr;
			pinfo.parameter_mode = TsParameterMode.tpmOutput;
		}else if (attr.startsWith("IO ")||attr.equals("IO")){
			attr = attr.substring(2).trim();
			pinfo.tsconditiontemplate.type = attr;
			pinfo.parameter_mode = TsParameterMode.tpmInputOutput;
		}else{
			pinfo.tsconditiontemplate.type = attr;
			pinfo.parameter_mode = TsParameterMode.tpmInput;
		}
		
		// getTextContent gathers all descendant text, including whitespace, and it becomes the
		// default value as is.
		attr = elem.getTextContent();
		if (attr==null) attr = "";
		pinfo.tsconditiontemplate.default_value = attr;

		IParameterTemplate pt = IParameterTemplateHelper.narrow(pinfo.tsconditiontemplate.appservbase.base.obj);
		try {
			pt.set_ParameterTemplateInfo(pinfo, flags);
		}catch(IParamError e){
			throw new PluginException(bundle.getString("importactionword.error.failedtoupdateparamtemplate",new String[]{paramName,e.Text}));
		}catch(IConstraintViolation e){
			throw new PluginException(bundle.getString("importactionword.error.failedtoupdateparamtemplate",new String[]{paramName,e.Text}));
		}catch(IAccessDenied e){
			throw new PluginException(bundle.getString("importactionword.error.failedtoupdateparamtemplate",new String[]{paramName,e.Text}));
		}catch(INotFound e){
			throw new PluginException(bundle.getString("importactionword.error.failedtoupdateparamtemplate",new String[]{paramName,e.Text}));
		}catch(INoPrivilege e){
			throw new PluginException(bundle.getString("importactionword.error.failedtoupdateparamtemplate",new String[]{paramName,e.Text}));
		}catch(IFatalError e){
			throw new PluginException(bundle.getString("importactionword.error.failedtoupdateparamtemplate",new String[]{paramName,e.Text}));
		}catch(IInvalidObjectReference e){
			throw new PluginException(bundle.getString("importactionword.error.failedtoupdateparamtemplate",new String[]{paramName,e.Text}));
		}catch(ITransactionRolledback e){
			throw new PluginException(bundle.getString("importactionword.error.failedtoupdateparamtemplate",new String[]{paramName,e.Text}));
		}catch(IUnknownError e){
			throw new PluginException(bundle.getString("importactionword.error.failedtoupdateparamtemplate",new String[]{paramName,e.Text}));
		}catch(IBadInvocationOrder e){
			throw new PluginException(bundle.getString("importactionword.error.failedtoupdateparamtemplate",new String[]{paramName,e.Text}));
		}
		// The server id is written back into the XML. The reorder pass and later imports rely on
		// it to match this template by id.
		elem.setAttribute("id", "" + pinfo.tsconditiontemplate.id);
	}
	
	/**
	 * Finds a Parameter-Template by its name.
	 * 
	 * @param ht The Parameter-Templates to search.
	 * @param name The name to search for.
	 * @return The Parameter-Template or null.
	 */
	private PARAMETERTEMPL_INFO findParameterTemplateByName(
			Hashtable<String,PARAMETERTEMPL_INFO> ht,
			String name
		)
	{
		Iterator<PARAMETERTEMPL_INFO>it = ht.values().iterator();
		PARAMETERTEMPL_INFO p = null;
		
		// The name comparison is case-sensitive, and the first match in iteration order is
		// returned.
		while (p==null&&it.hasNext()){
			PARAMETERTEMPL_INFO curr = it.next();
			if (curr.tsconditiontemplate.appservbase.base.name.equals(name)){
				p=curr;
			}
		}
		
		return p;
	}
	

	private Hashtable<String,PARAMETERTEMPL_INFO> loadAllParameters(IActionWordTemplate act)
		throws IParamError,
		IConstraintViolation,
		IAccessDenied,
		INotFound,
		INoPrivilege,
		IFatalError,
		IInvalidObjectReference,
		ITransactionRolledback,
		IUnknownError,
		IBadInvocationOrder
	{
		PARAMETERTEMPL_INFO [] tpInfo = act.EnumParameterTemplates(-1L);
		
		Hashtable<String,PARAMETERTEMPL_INFO> ht = new Hashtable<String,PARAMETERTEMPL_INFO>();
		
		for(int i=0;i<tpInfo.length;i++){
			// Keyed by the id as a decimal string, so lookups can use the XML "id" attribute
			// directly.
			ht.put(tpInfo[i].tsconditiontemplate.id + "", tpInfo[i]);
		}
		
		return ht;
	}
	
	/**
	 * Updates all Parameter-Templates of the given Action-Word-Template.
	 * @param act The Action-Word-template to update.
	 * @param root The Node within the xml document which contains the data.
	 * @throws PluginException
	 */
	private void updateParameterTemplates(
			IActionWordTemplate act,
			Element root
		)
		throws PluginException 
	{
		String name = "UNKNOWN";
		
		Hashtable<String,PARAMETERTEMPL_INFO> ht = null;
		try {
			name = act.get_Name();
			ht = loadAllParameters(act);
		}catch(IParamError e){
			throw new PluginException(bundle.getString("importactionword.error.failedtoloadparameters",new String[]{name,e.Text}));
		}catch(IConstraintViolation e){
			throw new PluginException(bundle.getString("importactionword.error.failedtoloadparameters",new String[]{name,e.Text}));
		}catch(IAccessDenied e){
			throw new PluginException(bundle.getString("importactionword.error.failedtoloadparameters",new String[]{name,e.Text}));
		}catch(INotFound e){
			throw new PluginException(bundle.getString("importactionword.error.failedtoloadparameters",new String[]{name,e.Text}));
		}catch(INoPrivilege e){
			throw new PluginException(bundle.getString("importactionword.error.failedtoloadparameters",new String[]{name,e.Text}));
		}catch(IFatalError e){
			throw new PluginException(bundle.getString("importactionword.error.failedtoloadparameters",new String[]{name,e.Text}));
		}catch(IInvalidObjectReference e){
			throw new PluginException(bundle.getString("importactionword.error.failedtoloadparameters",new String[]{name,e.Text}));
		}catch(ITransactionRolledback e){
			throw new PluginException(bundle.getString("importactionword.error.failedtoloadparameters",new String[]{name,e.Text}));
		}catch(IUnknownError e){
			throw new PluginException(bundle.getString("importactionword.error.failedtoloadparameters",new String[]{name,e.Text}));
		}catch(IBadInvocationOrder e){
			throw new PluginException(bundle.getString("importactionword.error.failedtoloadparameters",new String[]{name,e.Text}));
		}
		
		/*
		 * Parameter-Templates can be identified via
		 * - The ID of the template (inluded within the xml)
		 * - 'name' if 'id' is not found
		 */
		
		IParameterTemplate prevParam = null;

		// getElementsByTagName returns all descendant "element" nodes in document order, including
		// nested ones.
		NodeList list = root.getElementsByTagName("element");
		Hashtable<String,Element> namesFound = new Hashtable<String,Element>();
		Element elem = null;
		
		for(int i=0;i<list.getLength();i++){
			elem = (Element)list.item(i);
			String atname = elem.getAttribute("name");
			
			if (atname!=null&&atname.length()>0){
				namesFound.put(atname, elem);
				String id = elem.getAttribute("id");
				PARAMETERTEMPL_INFO p = null;
				
				// Lookup is by id first and falls back to the name if the id is unknown. A name
				// match uses the first template found by iterating the Hashtable, so with
				// duplicate names the result is not determined.
				if (id!=null&&id.length()>0){
					p = (PARAMETERTEMPL_INFO)ht.get(id);
					if (p==null){
						String name2 = elem.getAttribute("name");
						if (name2!=null&&name2.length()>0){
							p = findParameterTemplateByName(ht, name2);
						}
					}
				}else{
					String name2 = elem.getAttribute("name");
					if (name2!=null&&name2.length()>0){
						p = findParameterTemplateByName(ht, name2);
					}
				}
				
				// prevParam tracks the last template handled in XML order. New templates are
				// created after it, so creation order roughly follows the XML before the explicit
				// reorder below.
				if (p!=null){
					prevParam = IParameterTemplateHelper.narrow(p.tsconditiontemplate.appservbase.base.obj);
					updateParameterTemplate(p,elem);
				}else{
					String name2 = elem.getAttribute("name");
					if (name2!=null&&name2.length()>0){
						PARAMETERTEMPL_INFO tempInfo = createAndUpdateParameterTemplate(name2,act,prevParam,elem);
						prevParam = IParameterTemplateHelper.narrow(tempInfo.tsconditiontemplate.appservbase.base.obj);
					}
				}
			}
		}
		/*
		 * Delete template which are not in the xml file anymore.
		 */
		try {
			// Reloading picks up templates created in the loop above, so deletion decisions are
			// based on the current server state. Anything whose name was not listed in the XML is
			// deleted, whether it was matched by id or not.
			ht = loadAllParameters(act);
		}catch(IParamError e){
			throw new PluginException(bundle.getString("importactionword.error.failedtoloadparameters",new String[]{name,e.Text}));
		}catch(IConstraintViolation e){
			throw new PluginException(bundle.getString("importactionword.error.failedtoloadparameters",new String[]{name,e.Text}));
		}catch(IAccessDenied e){
			throw new PluginException(bundle.getString("importactionword.error.failedtoloadparameters",new String[]{name,e.Text}));
		}catch(INotFound e){
			throw new PluginException(bundle.getString("importactionword.error.failedtoloadparameters",new String[]{name,e.Text}));
		}catch(INoPrivilege e){
			throw new PluginException(bundle.getString("importactionword.error.failedtoloadparameters",new String[]{name,e.Text}));
		}catch(IFatalError e){
			throw new PluginException(bundle.getString("importactionword.error.failedtoloadparameters",new String[]{name,e.Text}));
		}catch(IInvalidObjectReference e){
			throw new PluginException(bundle.getString("importactionword.error.failedtoloadparameters",new String[]{name,e.Text}));
		}catch(ITransactionRolledback e){
			throw new PluginException(bundle.getString("importactionword.error.failedtoloadparameters",new String[]{name,e.Text}));
		}catch(IUnknownError e){
			throw new PluginException(bundle.getString("importactionword.error.failedtoloadparameters",new String[]{name,e.Text}));
		}catch(IBadInvocationOrder e){
			throw new PluginException(bundle.getString("importactionword.error.failedtoloadparameters",new String[]{name,e.Text}));
		}
		
		Iterator<PARAMETERTEMPL_INFO> it = ht.values().iterator();
		/*
		 * Now delete all
		 */
		while(it.hasNext()){
			PARAMETERTEMPL_INFO pinfo = (PARAMETERTEMPL_INFO)it.next();
			String n1 = pinfo.tsconditiontemplate.appservbase.base.name;
			// Matching is by name only and is case-sensitive. A template renamed through an id
			// match keeps its new name, which is in namesFound, so it survives.
			if (!namesFound.containsKey(n1)){
				IParameterTemplate pt2 = IParameterTemplateHelper.narrow(pinfo.tsconditiontemplate.appservbase.base.obj);
				try {
					pt2.Delete();
				}catch(IConstraintViolation e){
					throw new PluginException(bundle.getString("importactionword.error.failedtoupdateparamtemplate",new String[]{n1,e.Text}));
				}catch(IAccessDenied e){
					throw new PluginException(bundle.getString("importactionword.error.failedtoupdateparamtemplate",new String[]{n1,e.Text}));
				}catch(INotFound e){
					throw new PluginException(bundle.getString("importactionword.error.failedtoupdateparamtemplate",new String[]{n1,e.Text}));
				}catch(INoPrivilege e){
					throw new PluginException(bundle.getString("importactionword.error.failedtoupdateparamtemplate",new String[]{n1,e.Text}));
				}catch(IFatalError e){
					throw new PluginException(bundle.getString("importactionword.error.failedtoupdateparamtemplate",new String[]{n1,e.Text}));
				}catch(IInvalidObjectReference e){
					throw new PluginException(bundle.getString("importactionword.error.failedtoupdateparamtemplate",new String[]{n1,e.Text}));
				}catch(ITransactionRolledback e){
					throw new PluginException(bundle.getString("importactionword.error.failedtoupdateparamtemplate",new String[]{n1,e.Text}));
				}catch(IUnknownError e){
					throw new PluginException(bundle.getString("importactionword.error.failedtoupdateparamtemplate",new String[]{n1,e.Text}));
				}catch(IBadInvocationOrder e){
					throw new PluginException(bundle.getString("importactionword.error.failedtoupdateparamtemplate",new String[]{n1,e.Text}));
				}
			}
		}
		
		/*
		 * Now ensure the order of the parameter templates
		 */

		try {
			ht = loadAllParameters(act);
		}catch(IParamError e){
			throw new PluginException(bundle.getString("importactionword.error.failedtoloadparameters",new String[]{name,e.Text}));
		}catch(IConstraintViolation e){
			throw new PluginException(bundle.getString("importactionword.error.failedtoloadparameters",new String[]{name,e.Text}));
		}catch(IAccessDenied e){
			throw new PluginException(bundle.getString("importactionword.error.failedtoloadparameters",new String[]{name,e.Text}));
		}catch(INotFound e){
			throw new PluginException(bundle.getString("importactionword.error.failedtoloadparameters",new String[]{name,e.Text}));
		}catch(INoPrivilege e){
			throw new PluginException(bundle.getString("importactionword.error.failedtoloadparameters",new String[]{name,e.Text}));
		}catch(IFatalError e){
			throw new PluginException(bundle.getString("importactionword.error.failedtoloadparameters",new String[]{name,e.Text}));
		}catch(IInvalidObjectReference e){
			throw new PluginException(bundle.getString("importactionword.error.failedtoloadparameters",new String[]{name,e.Text}));
		}catch(ITransactionRolledback e){
			throw new PluginException(bundle.getString("importactionword.error.failedtoloadparameters",new String[]{name,e.Text}));
		}catch(IUnknownError e){
			throw new PluginException(bundle.getString("importactionword.error.failedtoloadparameters",new String[]{name,e.Text}));
		}catch(IBadInvocationOrder e){
			throw new PluginException(bundle.getString("importactionword.error.failedtoloadparameters",new String[]{name,e.Text}));
		}
		
		// The NodeList is fetched again so the ids written into the elements during the update
		// pass are read. ht was reloaded just before, so it holds only the templates that survived
		// deletion.
		list = root.getElementsByTagName("element");

		// Each parameter is moved with a null anchor, going from the last XML element to the
		// first. This reproduces the XML order, provided a null anchor places the moved template
		// at one fixed end. It depends on every element having had its "id" set by
		// updateParameterTemplate. An element without a name, or one whose id is not in ht, makes
		// p2 null and causes a NullPointerException.
		for(int i=list.getLength()-1;i>=0;i--){
			Element e = (Element)list.item(i);
			String id = e.getAttribute("id");
			String name2 = e.getAttribute("name");
			PARAMETERTEMPL_INFO p2 = ht.get(id);
			IParameterTemplate pt2 = IParameterTemplateHelper.narrow(p2.tsconditiontemplate.appservbase.base.obj);
			try {
				act.MoveParameterTemplates(new IParameterTemplate[]{pt2},null);
			}catch(IParamError e2){
				throw new PluginException(bundle.getString("importactionword.error.failedtoupdateparamtemplate",new String[]{name2,e2.Text}));
			}catch(IConstraintViolation e2){
				throw new PluginException(bundle.getString("importactionword.error.failedtoupdateparamtemplate",new String[]{name2,e2.Text}));
			}catch(IAccessDenied e2){
				throw new PluginException(bundle.getString("importactionword.error.failedtoupdateparamtemplate",new String[]{name2,e2.Text}));
			}catch(INotFound e2){
				throw new PluginException(bundle.getString("importactionword.error.failedtoupdateparamtemplate",new String[]{name2,e2.Text}));
			}catch(INoPrivilege e2){
				throw new PluginException(bundle.getString("importactionword.error.failedtoupdateparamtemplate",new String[]{name2,e2.Text}));
			}catch(IFatalError e2){
				throw new PluginException(bundle.getString("importactionword.error.failedtoupdateparamtemplate",new String[]{name2,e2.Text}));
			}catch(IInvalidObjectReference e2){
				throw new PluginException(bundle.getString("importactionword.error.failedtoupdateparamtemplate",new String[]{name2,e2.Text}));
			}catch(ITransactionRolledback e2){
				throw new PluginException(bundle.getString("importactionword.error.failedtoupdateparamtemplate",new String[]{name2,e2.Text}));
			}catch(IUnknownError e2){
				throw new PluginException(bundle.getString("importactionword.error.failedtoupdateparamtemplate",new String[]{name2,e2.Text}));
			}catch(IBadInvocationOrder e2){
				throw new PluginException(bundle.getString("importactionword.error.failedtoupdateparamtemplate",new String[]{name2,e2.Text}));
			}
		}
			
	}
	
	
	
	/**
	 * Updates an Action-Word-Template out of the given XML Node definition.
	 * 
	 * @param act The Action-Word-Template to update.
	 * @param root The xml Element object which holds description for this Action-Word-Template.
	 * @throws PluginException
	 */
	private void updateActionwordTemplate(
			IActionWordTemplate act,
			Element root
		)
		throws PluginException 
	{
		String name = "UNKNWOWN";
		try {
			name = act.get_Name();
		}catch(Exception e){
			// The resource key is empty here, unlike the other error paths, so the message depends
			// on how the bundle handles "".
			throw new PluginException(bundle.getString("",new String[]{"UNKNWOWN",e.getMessage()}));
		}

		// Bit mask passed to set_ActionWordTemplateInfo together with actInfo.
		long flags = 75497988L;

		try {
			ACTIONWORDTEMPL_INFO actInfo = act.get_ActionWordTemplateInfo(-1L);
			actInfo.tsconditiontemplate.appservbase.base.name = root.getAttribute("name");

			String descr = root.getAttribute("description");
			if (descr==null) descr = "";
			actInfo.tsconditiontemplate.appservbase.base.description = descr;
			actInfo.tsconditiontemplate.range = descr;
			
			String type = root.getAttribute("type");
			if (type==null) type = "";
			actInfo.tsconditiontemplate.type = type;

			act.set_ActionWordTemplateInfo(actInfo, flags);
			// The id is written back before the parameters are processed, so the saved XML links
			// this element to the template even if a parameter update fails.
			root.setAttribute("id", "" + actInfo.tsconditiontemplate.id);
			updateParameterTemplates(act, root);
		}catch(IParamError e){
			throw new PluginException(bundle.getString("importactionword.error.failedtoupdatetemplate",new String[]{name,e.Text}));
		}catch(IConstraintViolation e){
			throw new PluginException(bundle.getString("importactionword.error.failedtoupdatetemplate",new String[]{name,e.Text}));
		}catch(IAccessDenied e){
			throw new PluginException(bundle.getString("importactionword.error.failedtoupdatetemplate",new String[]{name,e.Text}));
		}catch(INotFound e){
			throw new PluginException(bundle.getString("importactionword.error.failedtoupdatetemplate",new String[]{name,e.Text}));
		}catch(INoPrivilege e){
			throw new PluginException(bundle.getString("importactionword.error.failedtoupdatetemplate",new String[]{name,e.Text}));
		}catch(IFatalError e){
			throw new PluginException(bundle.getString("importactionword.error.failedtoupdatetemplate",new String[]{name,e.Text}));
		}catch(IInvalidObjectReference e){
			throw new PluginException(bundle.getString("importactionword.error.failedtoupdatetemplate",new String[]{name,e.Text}));
		}catch(ITransactionRolledback e){
			throw new PluginException(bundle.getString("importactionword.error.failedtoupdatetemplate",new String[]{name,e.Text}));
		}catch(IUnknownError e){
			throw new PluginException(bundle.getString("importactionword.error.failedtoupdatetemplate",new String[]{name,e.Text}));
		}catch(IBadInvocationOrder e){
			throw new PluginException(bundle.getString("importactionword.error.failedtoupdatetemplate",new String[]{name,e.Text}));
		}
	}
	
	/**
	 * Searches the template folder of type tftActionWordTemplate.
	 * 
	 * @param root
	 * @return The name of a tftActionWordTemplate folder if it could be found.
	 * @throws IParamError
	 * @throws IConstraintViolation
	 * @throws IAccessDenied
	 * @throws INotFound
	 * @throws INoPrivilege
	 * @throws IFatalError
	 * @throws IInvalidObjectReference
	 * @throws ITransactionRolledback
	 * @throws IUnknownError
	 * @throws IBadInvocationOrder
	 */
	private String getActionwordTemplateFolderName(
			IWorkspace root
		)
		throws IParamError,
		IConstraintViolation,
		IAccessDenied,
		INotFound,
		INoPrivilege,
		IFatalError,
		IInvalidObjectReference,
		ITransactionRolledback,
		IUnknownError,
		IBadInvocationOrder
	{
		// Filter argument for EnumTemplateFolders. Elsewhere in this class -1L is passed instead.
		TEMPLFOLDER_INFO []templateFolder = root.EnumTemplateFolders(268435460L);
		String name = null;
		for(int i=0;i<templateFolder.length&&name==null;i++){
			TEMPLFOLDER_INFO ti = templateFolder[i];
			if (ti.foldertype==TemplateFolderType.tftActionWordTemplate){
				name = ti.appservbase.base.name;
			}
		}
		return name;
	}
		
	/**
	 * 
	 * @param root
	 * @return true for the root action word elements
	 */
	private boolean isSystemActionWordNode(
			Element root
			) {
		// getAttribute never returns null for DOM elements, so this check always passes. Only the
		// six exact, case-sensitive names count as system nodes.
		if (root.getAttribute("name") != null) {
			String name = root.getAttribute("name");
			if (name.equals("prefix-global") || name.equals("postfix-global")
					|| name.equals("prefix-test")
					|| name.equals("postfix-test")
					|| name.equals("prefix-step")
					|| name.equals("postfix-step")) {
				return true;
			}
		}
		return false;
	}
	/**
	 * updates action words from a xml file
	 * 
	 * @param rootFolder
	 * @param xmlLib
	 * @throws PluginException
	 */
	public void updateTemplates(
			IWorkspace rootFolder,
			File xmlLib,
			String path_suffix,
			boolean keepdeprecatedWords
		) 
		throws PluginException
	{
		ITemplateFolder actionwordFolder = null;
		
		try {
			String folderName = getActionwordTemplateFolderName(rootFolder);
			if (folderName==null){
				throw new PluginException("Template folder for Action-Words not found!");
			}
			// Folder names are separated by a single backslash. findFolderByPath and
			// createFolderByPath skip the first two split elements, which are the empty element
			// before the leading backslash and the Action-Word folder name. For example
			// "\\AW\\lib\\sub" splits into ["", "AW", "lib", "sub"], and the descent starts at
			// "lib".
			String templateFolderPath = "\\" + folderName + path_suffix;
			actionwordFolder = findFolderByPath(rootFolder, templateFolderPath);
			if (actionwordFolder==null){
				actionwordFolder = createFolderByPath(rootFolder, templateFolderPath);
			}			
			loadAllFolder(actionwordFolder);
			loadAllActionwords();
			Document xmlLibraryDoc = loadAWLibrary(xmlLib);
			NodeList actionwords = xmlLibraryDoc.getDocumentElement().getElementsByTagName("tpa:actionword");
			Hashtable<String,Element> namesFound = new Hashtable<String,Element>();
			IActionWordTemplate prevActionword = null;
			
			for (int i=0;i<actionwords.getLength();i++){
				Element e = (Element)actionwords.item(i);
				// Elements without a "name" attribute are skipped entirely and are not counted as
				// present, so their templates are removed later unless keepdeprecatedWords is set.
				if (e.hasAttribute("name")){	
					namesFound.put(e.getAttribute("name"), e);
					
					if (e.hasAttribute("id")){
						IActionWordTemplate act = findTemplateById(e.getAttribute("id"));

						if (act!=null){
							prevActionword = act;
							updateActionwordTemplate(act,e);
						}else{
							// collect garbage in XML
							e.removeAttribute("id");
						}
					}
					
					/*
					 * In some cases the Action-Word has not been exported to the XML
					 * file, but we could find it within the folder that contains the
					 * entire library tree. We use this template.
					 */
					if (!e.hasAttribute("id")){
						// Fallback for elements whose id was missing or unknown: the name path is
						// compared case-insensitively against every loaded template. This is a
						// linear scan, O(n) per element.
						IActionWordTemplate act = findTemplateByPath(templateFolderPath + "\\" + e.getAttribute("name"));
						
						if (act!=null){
							prevActionword = act;
							updateActionwordTemplate(act,e);
						}else if (!isSystemActionWordNode(e)){
							String name = e.getAttribute("name");
							if (name!=null&&name.length()>0){
								// try to find a previous Action-Word-Template which is located in the same folder
								IActionWordTemplate prevActionwordUsed = prevActionword;
								// The new template is placed after prevActionword only if that
								// template's parent folder, the second-to-last entry of the
								// FindObject path, is the target folder. Otherwise the anchor is
								// dropped and null is passed as the predecessor.
								if (prevActionword!=null){
									BASE_INFO []bi = rootFolder.FindObject(prevActionword.get_OID());
									if (bi==null){
										bi=new BASE_INFO[0];
									}
									if (bi.length>=2){
										String parentFolderOID = 
											ITemplateFolderHelper.narrow(bi[bi.length-2].obj).get_OID();
										// The OIDs are compared case-insensitively.
										if (!parentFolderOID.equalsIgnoreCase(actionwordFolder.get_OID())){
											prevActionwordUsed = null;
										}
									}
								}
								act = IActionWordTemplateHelper.narrow(
										actionwordFolder.CreateActionWordTemplate(name,prevActionwordUsed,-1L).tsconditiontemplate.appservbase.base.obj);
								prevActionword = act;
								updateActionwordTemplate(act,e);
							}
						}
					}
				}
			}
			// The XML is written back before deletion so that the ids assigned during this run are
			// saved even if a deletion later fails.
			saveAWLibrary(xmlLib, xmlLibraryDoc);
			// Folders and templates are reloaded so that templates created in the loop are
			// included. Otherwise the removal pass would work from a stale map.
			loadAllFolder(actionwordFolder);
			loadAllActionwords();
			// remove deprecated Action-Words
			for(ACTIONWORDTEMPL_INFO act:allActionwords.values()){
				String name = act.tsconditiontemplate.appservbase.base.name;
				if (!keepdeprecatedWords&&!namesFound.containsKey(name)){
					IActionWordTemplate awTemplate = IActionWordTemplateHelper.narrow(act.tsconditiontemplate.appservbase.base.obj);
					awTemplate.Delete();
				}
			}

		}catch(IOException e){
			throw new PluginException(e.getMessage());
		}catch(IParamError e){
			throw new PluginException(e.Text);
		}catch(IConstraintViolation e){
			throw new PluginException(e.Text);
		}catch(IAccessDenied e){
			throw new PluginException(e.Text);
		}catch(INotFound e){
			throw new PluginException(e.Text);
		}catch(INoPrivilege e){
			throw new PluginException(e.Text);
		}catch(IFatalError e){
			throw new PluginException(e.Text);
		}catch(IInvalidObjectReference e){
			throw new PluginException(e.Text);
		}catch(ITransactionRolledback e){
			throw new PluginException(e.Text);
		}catch(IUnknownError e){
			throw new PluginException(e.Text);
		}catch(IBadInvocationOrder e){
			throw new PluginException(e.Text);
		}catch(SAXException e){
			throw new PluginException(bundle.getString("importactionword.error.failedtoupdatetemplates"));
		}catch(ParserConfigurationException e){
			throw new PluginException(bundle.getString("importactionword.error.failedtoupdatetemplates"));
		}catch(TransformerFactoryConfigurationError e){
			throw new PluginException(bundle.getString("importactionword.error.failedtoupdatetemplates"));
		}catch(TransformerException e){
			throw new PluginException(bundle.getString("importactionword.error.failedtoupdatetemplates"));
		}
	}
}
