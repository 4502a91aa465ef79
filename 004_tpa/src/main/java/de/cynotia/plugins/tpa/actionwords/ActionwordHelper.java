package de.cynotia.plugins.tpa.actionwords;

import com.sun.org.apache.xml.internal.serialize.OutputFormat;
import com.sun.org.apache.xml.internal.serialize.XMLSerializer;

import de.cynotia.bitinterface.ACTIONWORDTEMPL_INFO;
import de.cynotia.bitinterface.ACTIONWORD_INFO;
import de.cynotia.bitinterface.APPSERVBASE_INFO;
import de.cynotia.bitinterface.BASE_INFO;
import de.cynotia.bitinterface.IAccessDenied;
import de.cynotia.bitinterface.IActionWord;
import de.cynotia.bitinterface.IActionWordHelper;
import de.cynotia.bitinterface.IActionWordTemplate;
import de.cynotia.bitinterface.IActionWordTemplateHelper;
import de.cynotia.bitinterface.IBadInvocationOrder;
import de.cynotia.bitinterface.IConstraintViolation;
import de.cynotia.bitinterface.IFatalError;
import de.cynotia.bitinterface.IImportError;
import de.cynotia.bitinterface.IInvalidObjectReference;
import de.cynotia.bitinterface.INoPrivilege;
import de.cynotia.bitinterface.INotFound;
import de.cynotia.bitinterface.IParamError;
import de.cynotia.bitinterface.IParameter;
import de.cynotia.bitinterface.IParameterHelper;
import de.cynotia.bitinterface.IParameterTemplate;
import de.cynotia.bitinterface.IParameterTemplateHelper;
import de.cynotia.bitinterface.ISession;
import de.cynotia.bitinterface.ITemplate;
import de.cynotia.bitinterface.ITemplateFolder;
import de.cynotia.bitinterface.ITemplateFolderHelper;
import de.cynotia.bitinterface.ITransactionRolledback;
import de.cynotia.bitinterface.IUnknownError;
import de.cynotia.bitinterface.IWorkspace;
import de.cynotia.bitinterface.PARAMETERTEMPL_INFO;
import de.cynotia.bitinterface.PARAMETERTEMPL_REFINFO;
import de.cynotia.bitinterface.PARAMETER_INFO;
import de.cynotia.bitinterface.RUNTIME_KEY;
import de.cynotia.bitinterface.TEMPLFOLDER_INFO;
import de.cynotia.bitinterface.TEMPLUNION_INFO;
import de.cynotia.bitinterface.TSCONDITIONTEMPL_INFO;
import de.cynotia.bitinterface.TSCONDITION_INFO;
import de.cynotia.bitinterface.TemplateFolderType;
import de.cynotia.bitinterface.TimeStamp;
import de.cynotia.bitinterface.TsParameterMode;
import de.cynotia.bitinterface.UDO_INFO;
import de.cynotia.plugins.testcenter.CorbaExceptionHandler;
import de.cynotia.plugins.tpa.actionwords.AbstractActionword.Parameter;
import de.cynotia.webline.PluginException;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public abstract class ActionwordHelper extends ActionwordXMLTags {
	protected Logger logger = null;
	protected IWorkspace workspace = null;
	protected ISession session = null;

	protected String projectName = null;
	protected String xmlns = "";
	
	protected String actionwordFolder = null;

	protected String inFilename = null;
	protected String outFilename = null;
	
	protected String awlibRootPath = "/Testsystem/Action-Word-Bibliotheken/";
	
	protected boolean deleteEnabled = false;

	protected Hashtable<String, AbstractActionword> bitActionwordContainer = new Hashtable<String, AbstractActionword>();

	/**
	 * Holds the actionwords parsed from the xml with their id as key
	 * 
	 */
	protected Hashtable<String, AbstractActionword> awLibContainer = new Hashtable<String, AbstractActionword>();

	/**
	 * A ActionwordFactory object
	 * 
	 * @see ActionwordFactory
	 * 
	 */
	private ActionwordFactory fact = null;

	/**
	 * The actionword xml file as File object
	 * 
	 */
	private File awFile = null;

	/**
	 * Holds the number of parsed actionwords
	 * 
	 */
	private int awCount = 0;
	
	/**
	 * Update instances (default: false)
	 * 
	 */
	private boolean updateInstances = false;

	/**
	 * The root element of the parsed document
	 * 
	 */
	private Element projectNode = null;

	/**
	 * The document (xml assembly) as Document object
	 * 
	 */
	private Document doc = null;
	
	protected ActionwordHelper(){
		logger = Logger.getLogger("de.cynotia.webline");
	}
	
	public String getAwlibRootPath() {
		return awlibRootPath;
	}

	public void setAwlibRootPath(String awlibRootPath) {
		this.awlibRootPath = awlibRootPath;
	}
	
	protected void setNewInstance(String actionwordFragment){
		fact = ActionwordFactory.newInstance(actionwordFragment);
	}

	/**
	 * Gets all Action Word templates from base folder and returns them with their id as key.
	 * 
	 * @param baseTemplateFolder
	 * @return
	 * @throws IConstraintViolation
	 * @throws IAccessDenied
	 * @throws INotFound
	 * @throws IParamError
	 * @throws IInvalidObjectReference
	 * @throws IBadInvocationOrder
	 * @throws IFatalError
	 * @throws IUnknownError
	 * @throws INoPrivilege
	 * @throws ITransactionRolledback
	 */
	protected Hashtable<String,AbstractActionword> getActionWordList(ITemplateFolder baseTemplateFolder)
		throws IConstraintViolation, IAccessDenied, INotFound, IParamError, IInvalidObjectReference, IBadInvocationOrder,
			IFatalError, IUnknownError, INoPrivilege, ITransactionRolledback
	{
		AbstractActionword actionWordTemplate = null;
		String name = null;
		Hashtable<String,AbstractActionword> awds = new Hashtable<String, AbstractActionword>();
		Vector<Parameter> params = null;

		// -1L is passed as the info mask for every enumeration in this class.
		TEMPLUNION_INFO templatesInfo[] = baseTemplateFolder.EnumTemplates(-1L);
		for (int i = 0; i < templatesInfo.length; i++){
			params = new Vector<Parameter>();
			if (templatesInfo[i].is_actionwordtemplate()){
				ACTIONWORDTEMPL_INFO awinfo  = templatesInfo[i].actionwordtemplate();
				actionWordTemplate = fact.newActionwordTemplate();
				name = awinfo.tsconditiontemplate.appservbase.base.name;
				actionWordTemplate.setDescription(awinfo.tsconditiontemplate.appservbase.base.description);
				actionWordTemplate.setName(name);
				actionWordTemplate.setId(awinfo.tsconditiontemplate.id+"");
				actionWordTemplate.setExtId(awinfo.tsconditiontemplate.appservbase.external_id);
				if (awinfo.parametertemplates_count > 0) {
					IActionWordTemplate temp = IActionWordTemplateHelper.narrow(awinfo.tsconditiontemplate.appservbase.base.obj);
					// Only called when parametertemplates_count > 0; parameter positions are the
					// 0-based index j in the order EnumParameterTemplates returns them.
					PARAMETERTEMPL_INFO paraInfo[] = temp.EnumParameterTemplates(-1L);
					for (int j = 0; j < paraInfo.length; j++){
						Parameter current = actionWordTemplate.getNewParameter();
						TSCONDITIONTEMPL_INFO tsc = paraInfo[j].tsconditiontemplate;
						current.setName(tsc.appservbase.base.name);
						current.setDescription(tsc.range);
						current.setId(tsc.id+"");
						current.setExtId(tsc.appservbase.external_id);
						current.setPosition(j);
						current.setType(tsc.type);
						// Maps the repository parameter mode to the short codes used in the XML:
						// "I", "IO" or "O"; any other mode leaves the mode null.
						if (paraInfo[j].parameter_mode == TsParameterMode.tpmInput) current.setMode("I");
						else if (paraInfo[j].parameter_mode == TsParameterMode.tpmInputOutput) current.setMode("IO");
						else if (paraInfo[j].parameter_mode == TsParameterMode.tpmOutput) current.setMode("O");
						else current.setMode(null);
						params.addElement(current);
					}
				}
			}
			// Runs only for action word templates; other template unions are skipped.
			if (templatesInfo[i].is_actionwordtemplate()){
				actionWordTemplate.setParameterContainer(params);
				// Keys are the repository id as a decimal string, so a later template with the same id
				// replaces the earlier entry.
				awds.put(actionWordTemplate.getId(), actionWordTemplate);
			}
		}
		return awds;
	}

	/**
	 * Gets the specified Action Word folder by looking up the given path in the workspace.
	 * 
	 * @param folder
	 * @return
	 * @throws IConstraintViolation
	 * @throws IAccessDenied
	 * @throws INotFound
	 * @throws IParamError
	 * @throws IInvalidObjectReference
	 * @throws IBadInvocationOrder
	 * @throws IFatalError
	 * @throws IUnknownError
	 * @throws INoPrivilege
	 * @throws ITransactionRolledback
	 * @throws PluginException
	 *             some specific text if the folder was not found
	 */
	protected ITemplateFolder getActionWordProjectFolder(String folder)
			throws IConstraintViolation, IAccessDenied, INotFound, IParamError,
			 IInvalidObjectReference, IBadInvocationOrder, IFatalError, IUnknownError, INoPrivilege,
			ITransactionRolledback, PluginException {

		BASE_INFO[] templateLocation = null;

		// FindObject returns the path from the workspace down to the object, so the deepest match
		// is the last element.
		templateLocation = this.getWorkspace().FindObject(folder);
		// templateLocation[0] is the workspace itself
		if (templateLocation.length <= 1) {
			throw new PluginException("Template folder not found.");
		}

		// get the last (= depest) entry, which should be the actionwordfolder
		ITemplateFolder tempFolder = ITemplateFolderHelper
				.narrow(templateLocation[templateLocation.length - 1].obj);

		return tempFolder;
	}

	/**
	 * Gets the Document from the specified file to parse.
	 * 
	 * Parses the complete document and creates Actionword objects from each actionwords node in the xml. Duplicate
	 * names or ids are not allowed.
	 * 
	 * Adds the Actionword objects to the internal HashTable, the key is the id.
	 * 
	 * 
	 * @throws PluginException
	 *             if a reference id is duplicate or name is duplicate
	 */
	protected void parseDocument() throws PluginException {
		NodeList actionwords;
		NamedNodeMap actionwordAttributes;
		Node node;
		AbstractActionword actionword = null;
		
		this.doc = this.getDocument();
		this.projectNode = this.doc.getDocumentElement();
		
		// get all actionwords elements (<actionwords>)
		actionwords = this.projectNode.getElementsByTagName(TAG_ACTIONWORD);

		// hold information about references found in the document
		Vector<String> localRefs = new Vector<String>();
		Vector<String> localNames = new Vector<String>();
		
		if (this.projectNode.hasAttribute(TAG_PROJECT_ATTR_NAME))
			this.projectName = this.projectNode.getAttribute(TAG_PROJECT_ATTR_NAME);
		
		// iterate over actionwords
		for (int i = 0; i < actionwords.getLength(); i++) { // get all nodes which are an "actionwords" node
			String refId = "";
			String awName = "";
			String description = "";
			Parameter currentParameter = null;
			Vector<Parameter> container = null;

			node = actionwords.item(i);
			actionwordAttributes = node.getAttributes();
			Node nodes = null;

			nodes = actionwordAttributes.getNamedItem(TAG_ACTIONWORD_ATTR_DESCRIPTION);
			if(nodes != null)
				description = nodes.getTextContent();

			nodes = actionwordAttributes.getNamedItem(TAG_ACTIONWORD_ATTR_ID);
			if(nodes != null)
				refId = nodes.getTextContent();

			nodes = actionwordAttributes.getNamedItem(TAG_ACTIONWORD_ATTR_NAME);
			// The name attribute is required: an action word element without it makes nodes null
			// and fails here with a NullPointerException.
			String temp = nodes.getTextContent();
			awName = temp;

			// get a new actionword object from our factory
			actionword = fact.newActionwordTemplate();
			// System action words are kept for their node only; they get no name, id or parameters
			// and are never put into awLibContainer.
			actionword.setSystemActionword(ActionwordXMLTags.isSystemActionWord(temp));
			// An empty name skips the uniqueness check, so several unnamed action words are
			// accepted.
			if (actionword.isSystemActionword() == false && temp.length() > 0){
				actionword.setName(awName);
				if (localNames.contains(awName))
					throw new PluginException("Fehler in Actionword '" + actionword.getName() + "': Name nicht eindeutig!");
				localNames.add(awName);
			}
			actionword.setDescription(description);
			actionword.setNode(node);
			actionword.setProject(this.projectName);
			
			// Action word ids and parameter ids share localRefs, so an action word id that equals
			// any parameter id in the same document is also rejected as a duplicate.
			if (actionword.isSystemActionword() == false && refId.length() > 0) {
				actionword.setId(refId);
				actionword.setExtId(refId);
				if (localRefs.contains(refId))
					throw new PluginException("Fehler in Actionword '" + actionword.getName() + "': ID nicht eindeutig!");
				localRefs.add(refId);
			}

			container = actionword.getParameterContainer();

			NodeList nodesList = node.getChildNodes();
			String nodename = null;
			Node n = null;
			// position counter over all parameters of this actionword
			int paramNo = 0;

			for (int m = 0; m < nodesList.getLength(); m++) {
				n = nodesList.item(m);
				nodename = n.getNodeName();
				// The sequential child is kept as a node, comments are kept as other nodes,
				// whitespace text is skipped, and only parameter elements are parsed further.
				if (nodename.equals(ActionwordXMLTags.TAG_ACTIONWORD_SEQUENTIAL))
					actionword.setSequentialNode(n);
				else if (n.getNodeType() == Node.TEXT_NODE){
					continue;
				}
				else if (n.getNodeType() == Node.COMMENT_NODE)
					actionword.addOtherNode(n);
				else if (nodename.equals(ActionwordXMLTags.TAG_ACTIONWORD_PARAMETER) 
						&& actionword.isSystemActionword() == false ) {
					currentParameter = actionword.getNewParameter();
					NamedNodeMap paramAttributes = n.getAttributes();

					// defaults
					String paramName = null;
					String refParamId = null;
					String paramType = null;

					// Attributes are read in NamedNodeMap order, not document order, so a
					// parameter's name may be handled before or after its id, type or optional
					// flag; each setter works on the same currentParameter object, so the order
					// does not change the final values.
					for (int j = 0; j < paramAttributes.getLength(); j++) {
						if (paramAttributes.item(j).getNodeName().equals(TAG_ACTIONWORD_PARAMETER_DESCRIPTION)) {
							currentParameter.setDescription(paramAttributes.item(j).getTextContent());
						} else if (paramAttributes.item(j).getNodeName().equals(TAG_ACTIONWORD_PARAMETER_OPTIONAL)) {
							Boolean b = Boolean.parseBoolean(paramAttributes.item(j).getTextContent());
							if (b.booleanValue()){
								currentParameter.setOptional(b.booleanValue());
								// The element's text is the default value only when
								// optional="true"; "false" or any other text leaves the parameter
								// required.
								currentParameter.setOptionalValue(n.getTextContent());
							}
						} else if (paramAttributes.item(j).getNodeName().equals(TAG_ACTIONWORD_PARAMETER_ID)) {
							refParamId = paramAttributes.item(j).getTextContent();
							if (refParamId.length() > 0) {
								currentParameter.setId(refParamId);
								currentParameter.setExtId(refParamId);
								if (localRefs.contains(refParamId))
									throw new PluginException("Fehler in Parameter " + currentParameter.getParameterName()
											+ ": ID nicht eindeutig!");
								localRefs.add(refParamId);
							}

						} else if (paramAttributes.item(j).getNodeName().equals(TAG_ACTIONWORD_PARAMETER_NAME)) {
							paramName = paramAttributes.item(j).getTextContent();
							// Positions count only parameters that have a name attribute: three
							// named parameters get positions 0, 1 and 2 in the order they are
							// found.
							currentParameter.setPosition(paramNo);
							paramNo = paramNo + 1;

							// A parameter is only added to the container when it has a name
							// attribute; a parameter element without one is parsed and then
							// dropped.
							if (container.size() == 0){
								currentParameter.setName(paramName);
								container.addElement(currentParameter);
								// This continue only skips the rest of the attribute loop for this
								// attribute; the remaining attributes of the same parameter are
								// still read.
								continue;
							}else {
								boolean duplicate = false;
								Parameter temp2 = null;
								for (int k = 0; k < container.size(); k++) {
									duplicate = false;
									temp2 = container.elementAt(k);
									if(temp2.getParameterName().equals(paramName)){
										duplicate = true;
										break;
									}
								}
								if(duplicate){
									throw new PluginException("Fehler in Parameter '" + paramName + "': Name nicht eindeutig!");
								}else{
									currentParameter.setName(paramName);
									container.addElement(currentParameter);
								}
							}
						} else if (paramAttributes.item(j).getNodeName().equals(TAG_ACTIONWORD_PARAMETER_TYPE)) {
							paramType = paramAttributes.item(j).getTextContent();
							if(paramType.length() > 0){
								if(paramType.startsWith("I ") || paramType.equals("I")){
									currentParameter.setMode("I");
									paramType = paramType.substring(1).trim();
									currentParameter.setType(paramType);
								}else if(paramType.startsWith("O ") || paramType.equals("O")){
									currentParameter.setMode("O");
									paramType = paramType.substring(1).trim();
									currentParameter.setType(paramType);
								}else if(paramType.startsWith("IO ") || paramType.equals("IO")){
									currentParameter.setMode("IO");
									paramType = paramType.substring(2).trim();
									currentParameter.setType(paramType);
								}else{
									// Text with no recognised mode prefix is stored whole as the
									// type and leaves the mode unset.
									currentParameter.setType(paramType);
								}
							}
						}
					} // parameter done by now

				} 
			}
			if (actionword.isSystemActionword() == false)
				actionword.setParameterContainer(container);
			
			String k = actionword.getId();
			// register the actionword in the library container
			if (actionword.isSystemActionword() == false && !this.awLibContainer.containsKey(k)){
				this.awLibContainer.put(k, actionword);
				if (actionword.isSystemActionword() == false){
					// The position is the running count of registered action words, so it starts
					// at 0 and has no gaps.
					actionword.setPosition(this.awCount);
					this.awCount++;
				}
			}
		}
	}

	public int getActionwordCount(){
		return this.awCount;
		
	}

	public String prettyPrintXML(Document document) {
		StringWriter out = new StringWriter();
		OutputFormat fmt = new OutputFormat();
		// Output is wrapped at 65 characters with an indent of 5 and declared as ISO-8859-15.
		fmt.setLineWidth(65);
		fmt.setIndenting(true);
		fmt.setIndent(5);
		fmt.setEncoding("iso-8859-15");
		XMLSerializer serializer = new XMLSerializer(out, fmt);
		try {
			serializer.serialize(document);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return out.toString();
	}

	/**
	 * Creates a new Document from a file.
	 * 
	 */
	protected Document getDocument() throws PluginException {

		Document doc = null;
		DocumentBuilder db;
		DocumentBuilderFactory dbf;
		dbf = DocumentBuilderFactory.newInstance();
		try {
			// do not resolve external entities or DTDs
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			db = dbf.newDocumentBuilder();
			doc = db.parse(this.getAwFile());
		} catch (ParserConfigurationException e1) {
			String serr = "Error parsing document "
					+ (this.getAwFile() != null ? this.getAwFile().getName() : "unknown") 
					+": " + e1.getClass().getName()
					+ ": " + e1.getLocalizedMessage();
			this.logger.severe(serr);
			e1.printStackTrace();
			throw new PluginException(serr);
		} catch (IOException e) {
			String serr = "Error parsing document "
					+ (this.getAwFile() != null ? this.getAwFile().getName() : "unknown") 
					+": " + e.getClass().getName()
					+ ": " + e.getLocalizedMessage();
			this.logger.severe(serr);
			e.printStackTrace();
			throw new PluginException(serr);
		} catch (SAXException e) {
			String serr = "Error parsing document "
					+ (this.getAwFile() != null ? this.getAwFile().getName() : "unknown") 
					+": " + e.getClass().getName()
					+ ": " + e.getLocalizedMessage();
			this.logger.severe(serr);
			e.printStackTrace();
			throw new PluginException(serr);
		}
		// db.parse either returns a document or throws, so this is a last guard that turns a null
		// result into a PluginException.
		if (doc == null) {
			String serr = "Error parsing document "
					+ (this.getAwFile() != null ? this.getAwFile().getName() : "unknown")
					+ ": Cannot parse a null document.";
			this.logger.severe(serr);
			throw new PluginException(serr);
		}

		return doc;
	}

	protected void updateParameterBasedOnTemplate(IActionWordTemplate actionwordTemplate, Parameter currentParameter, int position, 
			TSCONDITIONTEMPL_INFO conditionTemplInfo) throws IConstraintViolation, IAccessDenied, INotFound, IParamError, 
			IInvalidObjectReference, IBadInvocationOrder, IFatalError, IUnknownError, INoPrivilege, ITransactionRolledback, IImportError{
		IActionWord actionWord = null;
		Object ref = null;

		// Does nothing unless updating instances was enabled.
		if (this.isUpdateInstances() == false) return;
		// find all instances (actionwords) referencing that template
		ACTIONWORD_INFO infos[] = actionwordTemplate.EnumIsBaseOfActionWords(-1L);
		if(infos.length == 0) return; // no instances of AWT found
		for (int i = 0; i < infos.length; i++) {
			ref = infos[i].tscondition.appservbase.base.obj;
			actionWord = IActionWordHelper.narrow(ref);
			logger.finer("Actionword '" + actionWord.get_Name() + "' is based on Actionword Template '" + actionwordTemplate.get_Name());
			this.moveParameter(actionWord, currentParameter, position, conditionTemplInfo.appservbase);
		}
	}
	
	protected void moveParameter(IActionWord action, Parameter currentParameter, int position, APPSERVBASE_INFO info) throws IConstraintViolation, IAccessDenied,
			INotFound, IParamError, IInvalidObjectReference, IBadInvocationOrder, IFatalError, IUnknownError, INoPrivilege, ITransactionRolledback, IImportError{
		// Parameters of the action word are matched to the template parameter by the id of the
		// template they derive from.
		PARAMETER_INFO delegates[] = action.EnumParameters(-1L);
		TSCONDITION_INFO params = null;
		PARAMETERTEMPL_REFINFO templateInfo = null;
		String curTemplateId = null;
		for (int j = 0; j < delegates.length; j++) {
			params = delegates[j].tscondition;
			templateInfo = delegates[j].is_derived_from_parametertemplate;
			curTemplateId = null;
			if(templateInfo.obj != null)
				curTemplateId = String.valueOf(templateInfo.obj.get_TsConditionTemplateInfo(-1L).id);
			if (curTemplateId != null && curTemplateId.equals(currentParameter.getId())) {
				int fromId = delegates[j].tscondition.id;
				IParameter fromParam = null;
				IParameter toParam = null;
				// The parameter is moved behind the one at position - 1; for position 0 fromParam
				// stays null, which is passed to MoveParameters as the anchor.
				if ((position - 1) >= 0){
					fromParam = IParameterHelper.narrow(delegates[position - 1].tscondition.appservbase.base.obj);
				}
				toParam = IParameterHelper.narrow(params.appservbase.base.obj);
				if (position != j){
					if (fromParam != null)
						fromId = Integer.valueOf(fromParam.get_TsConditionInfo(-1L).id);
					// No move is made when the anchor is the parameter itself.
					if (fromId != toParam.get_TsConditionInfo(-1L).id){
						action.MoveParameters(new IParameter[] { toParam }, fromParam);
						logger.finer("Moving Actionword Template " + toParam.get_Name() + " from position " + j + " to position " +
								position);
					}
				}
			}
		}
		// create a new parameter based on the given parametertemplate
		IParameter create = null;
		if ((position - 1) >= 0){
			create = IParameterHelper.narrow(delegates[position - 1].tscondition.appservbase.base.obj);
		}
		// create a parameter for the new actionword
		IParameterTemplate parameterTemplate = IParameterTemplateHelper.narrow(info.base.obj);
		IParameterTemplate ptempls[] = new IParameterTemplate[1];
		ptempls[0] = parameterTemplate;
		try {
			PARAMETER_INFO[] createdInfos = action.CreateParameters(ptempls, create, -1L);
			IParameter createdParameter = IParameterHelper.narrow(createdInfos[0].tscondition.appservbase.base.obj);
		} catch (IConstraintViolation e) {
			logger.severe(CorbaExceptionHandler.getExceptionMessageText(e));
		}
	}
	
	/**
	 * Finds the ParameterTemplate within the given ActionWordTemplate whose id or external id matches the id of the
	 * given parameter. We return the Corba Ref itself if found, otherwise null.
	 * 
	 * @param atempl
	 * @param aw
	 * @param ap
	 * @throws INotFound
	 * @throws IInvalidObjectReference
	 * @throws IConstraintViolation
	 * @throws IAccessDenied
	 * @throws IParamError
	 * @throws IBadInvocationOrder
	 * @throws IFatalError
	 * @throws IUnknownError
	 * @throws INoPrivilege
	 * @throws ITransactionRolledback
	 * @throws IImportError
	 */
	protected IParameterTemplate getParameterTemplate(IActionWordTemplate atempl, AbstractActionword aw, 
			Parameter ap) throws IConstraintViolation,
			IAccessDenied, INotFound, IParamError, IInvalidObjectReference,
			IBadInvocationOrder, IFatalError, IUnknownError, INoPrivilege,
			ITransactionRolledback, IImportError {
		TSCONDITIONTEMPL_INFO tsInfo = null;
		IParameterTemplate parameterTemplateByWord = null;

		PARAMETERTEMPL_INFO info[] = atempl.EnumParameterTemplates(-1L);
		for (int k = 0; k < info.length; k++) {
			// get current parameter from actionword template and compare
			// its id with the id of the given parameter
			tsInfo = info[k].tsconditiontemplate;
			String id = ap.getId();
			// Parameters without an id never match; a match on either the numeric id or the
			// external id ends the search.
			if(id.length() > 0){
				String movingParameterName = String.valueOf(tsInfo.id);
				String parameterTemplateId = id;
				if (movingParameterName.equals(parameterTemplateId)
						|| tsInfo.appservbase.external_id.equals(parameterTemplateId)) {
					parameterTemplateByWord = IParameterTemplateHelper
							.narrow(tsInfo.appservbase.base.obj);
					break;
				}
			}
		}
		return parameterTemplateByWord;
	}
	
	protected IParameterTemplate moveParameterTemplate(IActionWordTemplate atempl, Parameter ap, int position) throws IConstraintViolation,
	IAccessDenied, INotFound, IParamError, IInvalidObjectReference,
	IBadInvocationOrder, IFatalError, IUnknownError, INoPrivilege,
	ITransactionRolledback, IImportError{
		TSCONDITIONTEMPL_INFO tsInfo = null;
		IParameterTemplate parameterTemplateByWord = null;
		PARAMETERTEMPL_INFO info[] = atempl.EnumParameterTemplates(-1L);
		for (int k = 0; k < info.length; k++) {
			// get current parameter from actionword template and compare
			// its id with the id of the given parameter
			tsInfo = info[k].tsconditiontemplate;
			String movingParameterName = String.valueOf(tsInfo.id);
			String parameterTemplateId = ap.getId();
			// Here only the numeric repository id is compared, not the external id.
			if (movingParameterName.equals(parameterTemplateId)) {
				IParameterTemplate fromParam = null;
				// the template preceding the target position, if any
				if ((position - 1) >= 0){
					TSCONDITIONTEMPL_INFO infoObj = info[position - 1].tsconditiontemplate;
					fromParam = IParameterTemplateHelper
							.narrow(infoObj.appservbase.base.obj);
				}
				int toId = tsInfo.id;
				parameterTemplateByWord = IParameterTemplateHelper
						.narrow(tsInfo.appservbase.base.obj);
				if (position != k){
					if (fromParam != null)
						toId = Integer.valueOf(fromParam
								.get_TsConditionTemplateInfo(-1L).id);
					if (toId != tsInfo.id){
						IParameterTemplate templ[] = new IParameterTemplate[1];
						templ[0] = parameterTemplateByWord;
						atempl.MoveParameterTemplates(templ,fromParam);
						logger.finer("Moving Actionword Template " + parameterTemplateByWord.get_Name() + " from position " + 
								k + " to position " + position);
					}
				}
				// Instances are only updated for parameters read with an id, and only when
				// updateInstances is enabled.
				if(ap.hasId())
					updateParameterBasedOnTemplate(atempl, ap, position, tsInfo);
				break;
			}
		}
		return parameterTemplateByWord;
	}
	
	/**
	 * Update Action words based on the updated Action Word Template by setting their names to the name of the template.
	 * 
	 * @param awt
	 * @param aw
	 * @throws IConstraintViolation
	 * @throws IAccessDenied
	 * @throws INotFound
	 * @throws IParamError
	 * @throws IInvalidObjectReference
	 * @throws IBadInvocationOrder
	 * @throws IFatalError
	 * @throws IUnknownError
	 * @throws INoPrivilege
	 * @throws ITransactionRolledback
	 */
	protected void updateActionWordBasedOnTemplate(IActionWordTemplate awt, AbstractActionword aw) throws IConstraintViolation, IAccessDenied, 
		INotFound, IParamError, IInvalidObjectReference, IBadInvocationOrder, IFatalError, IUnknownError, INoPrivilege, ITransactionRolledback{
		ACTIONWORD_INFO infos[] = null;
		IActionWord action = null;
		Object ref = null;
		String found = null;
		
		if (this.isUpdateInstances() == false) return;
		// find all instances (actionwords) referencing that template
		infos = awt.EnumIsBaseOfActionWords(-1L);
		// The template id is compared with aw's id once for every instance, so either all
		// instances are renamed or none.
		TSCONDITIONTEMPL_INFO info = awt.get_TsConditionTemplateInfo(-1L);
		found =  String.valueOf(info.id);
		if(infos.length == 0) return; // no instances of AWT found
		// check if the current actionwords
		for (int i = 0; i < infos.length; i++) {
				if (found.equals(aw.getId())){
					ref = infos[i].tscondition.appservbase.base.obj;
					action = IActionWordHelper.narrow(ref);
					String name = awt.get_Name();
					logger.finer("Setting Actionword name '"+action.get_Name()+"' to '"+name+"'");
					// Only the name is taken from this BASE_INFO; the other fields are
					// placeholders, and the mask 4L selects the name field.
					action.set_BaseInfo(new BASE_INFO(null, new char[48], awt.get_Name(), new TimeStamp("", "",0,0), "", "", 
							new RUNTIME_KEY("","","","",""), new UDO_INFO[0]), 4L);
			}
		}
	}
	/**
	 * Update parameter name and type based on the updated Parameter within the ActionwordTemplate for all parameters
	 * based on that template.
	 * 
	 * @param pt
	 * @param currentParameter
	 * @throws IConstraintViolation
	 * @throws IAccessDenied
	 * @throws INotFound
	 * @throws IParamError
	 * @throws IInvalidObjectReference
	 * @throws IBadInvocationOrder
	 * @throws IFatalError
	 * @throws IUnknownError
	 * @throws INoPrivilege
	 * @throws ITransactionRolledback
	 */
	protected void updateParameterNameBasedOnTemplate(IParameterTemplate pt, Parameter currentParameter) throws IConstraintViolation, IAccessDenied, 
		INotFound, IParamError, IInvalidObjectReference, IBadInvocationOrder, IFatalError, IUnknownError, INoPrivilege, ITransactionRolledback{
		PARAMETER_INFO infos[] = null;
		Object ref = null;
		String found = null;
		
		if (this.isUpdateInstances() == false) return;
		// find all instances (parameters) referencing that template
		infos = pt.EnumIsBaseOfParameters(-1L);
		TSCONDITIONTEMPL_INFO info = pt.get_TsConditionTemplateInfo(-1L);
		found =  String.valueOf(info.id);
		if(infos.length == 0) return; // no instances of AWT found
		// check if the current actionwords
		for (int i = 0; i < infos.length; i++) {
				// As above, one id comparison decides for all instances at once.
				if (found.equals(currentParameter.getId())){
					ref = infos[i].tscondition;
					TSCONDITION_INFO pti = (TSCONDITION_INFO) ref;
					ref = infos[i].tscondition.appservbase.base.obj;
					TSCONDITIONTEMPL_INFO templInfo = pt.get_TsConditionTemplateInfo(-1L);
					IParameter ap = IParameterHelper.narrow(ref);
					logger.finer("Setting Parameter name '" + pti.appservbase.base.name +"' to '" + templInfo.appservbase.base.name + "'");
					pti.appservbase.base.name = templInfo.appservbase.base.name;
					logger.finer("Setting Parameter type '" + pti.type +"' to '" + templInfo.type + "'");
					pti.type = templInfo.type;
					// The mask 8388612L writes the name and the type that were copied from the
					// template.
					ap.set_TsConditionInfo(pti, 8388612L);
			}
		}
	}
	private ITemplateFolder findTemplateFolderByPath(ITemplateFolder tempFolder, String searchPath) throws IParamError, IConstraintViolation, IAccessDenied, INotFound, INoPrivilege, 
		IFatalError, IInvalidObjectReference, ITransactionRolledback, IUnknownError, IBadInvocationOrder{
		TEMPLFOLDER_INFO[] templateFolders = tempFolder.EnumTemplateFolders(-1L);
		TEMPLFOLDER_INFO templFolder = null;
		for (int j = 0; j < templateFolders.length; j++) {
			templFolder = templateFolders[j];
			String cat = templFolder.appservbase.path.name_path;
			// The regular expression matches a single backslash followed by the folder name, so
			// "\Vorlagenordner Action-Word\Bank" becomes "\Bank" before the comparison.
			String patter = "\\\\Vorlagenordner Action-Word";
			cat  = cat.replaceFirst(patter, "");
			if(cat.equals(searchPath)){
				return ITemplateFolderHelper.narrow(templFolder.appservbase.base.obj);
			}
			if(templFolder.templatefolders_count > 0){
				// The result of the recursive search is discarded, so only direct subfolders can
				// be returned; deeper matches give null.
				findTemplateFolderByPath(ITemplateFolderHelper.narrow(templFolder.appservbase.base.obj), searchPath);
			}
		}
		return null;
	}
	
	private ITemplateFolder findTemplateFolderByName(ITemplateFolder tempFolder, String searchName) throws IParamError, IConstraintViolation, IAccessDenied, INotFound, INoPrivilege, 
		IFatalError, IInvalidObjectReference, ITransactionRolledback, IUnknownError, IBadInvocationOrder{
		TEMPLFOLDER_INFO[] templateFolders = tempFolder.EnumTemplateFolders(-1L);
		TEMPLFOLDER_INFO templFolder = null;
		for (int j = 0; j < templateFolders.length; j++) {
			templFolder = templateFolders[j];
			String cat = templFolder.appservbase.base.name;
			if(cat.equals(searchName)){
				return ITemplateFolderHelper.narrow(templFolder.appservbase.base.obj);
			}
			if(templFolder.templatefolders_count > 0){
				// As in findTemplateFolderByPath, a match found in a nested folder is not
				// returned.
				findTemplateFolderByName(ITemplateFolderHelper.narrow(templFolder.appservbase.base.obj), searchName);
			}
		}
		return null;
	}
	
	/**
	 * Finds or creates the folder path for the given folder name as template (project) folder and stores its path as
	 * actionword folder.
	 * 
	 * 
	 * @param folder
	 * @return
	 * @throws IConstraintViolation
	 * @throws IAccessDenied
	 * @throws INotFound
	 * @throws IParamError
	 * @throws IInvalidObjectReference
	 * @throws IBadInvocationOrder
	 * @throws IFatalError
	 * @throws IUnknownError
	 * @throws INoPrivilege
	 * @throws ITransactionRolledback
	 */
	protected ITemplateFolder createActionWordProjectFolder(String folder)
			throws IConstraintViolation, IAccessDenied, INotFound, IParamError,
			 IInvalidObjectReference, IBadInvocationOrder, IFatalError, IUnknownError,
			INoPrivilege, ITransactionRolledback {
		TEMPLFOLDER_INFO[] infos = null;
		TEMPLFOLDER_INFO actionWordFolderInfo = null;
		ITemplateFolder tempfolder = null;
		
		// folder is e.g. /Testsystem/Act-WordBib/Bank
		// relasystem is e.g. /Testsystem/Act-WordBib/
		// relafolder is e.g. Bank
		String relafolder = null;
		// replaceFirst treats the root path as a regular expression.
		// "/Testsystem/Action-Word-Bibliotheken/Bank/X" becomes "Bank/X", then "Bank\X", then the
		// parts {"Bank", "X"}.
		relafolder = folder.replaceFirst(this.getAwlibRootPath(), "");
		relafolder = relafolder.replaceAll("/", "\\\\");
		String[] relaFolders = relafolder.split("\\\\");
		// Only top-level folders of the action word template type are searched; if several exist,
		// the last one processed decides the result.
		infos = this.getWorkspace().EnumTemplateFolders(268435461L);
		for (int i = 0; i < infos.length; i++) {
			actionWordFolderInfo = infos[i];
			if (actionWordFolderInfo.foldertype == TemplateFolderType.tftActionWordTemplate) {
				ITemplateFolder e1 = ITemplateFolderHelper
						.narrow(actionWordFolderInfo.appservbase.base.obj);
				tempfolder = this.findTemplateFolderByPath(e1, relafolder);
				if(tempfolder == null){
					// iterate over relaFolders and find current part/folder, if not found, create the folder!
					tempfolder = e1;
					for (int j = 0; j < relaFolders.length; j++) {
						String currFolder = relaFolders[j];
						TEMPLFOLDER_INFO info = null;
						try {
							// will throw a constraint violation - duplicate name if already there
							info = tempfolder.CreateTemplateFolder(currFolder, null, -1L);
						} catch (IConstraintViolation e){
							tempfolder = findTemplateFolderByName(tempfolder, currFolder);
							info = tempfolder.get_TemplateFolderInfo(-1L);
						}
						tempfolder = ITemplateFolderHelper.narrow(info.appservbase.base.obj);
					}
				}
			}
		}
		if(tempfolder == null)
			return null;
		String p = tempfolder.get_AppServBaseInfo(-1L).path.name_path;
		// The stored folder is the repository name path of the folder that was found or created.
		setActionwordFolder(p+ "");
		return tempfolder;
	}

	/**
	 * Gets the given actionwordtemplate from template folder.
	 * 
	 * Matches an base element from the xml with an element from the actionword template folder in the corba repository by id.
	 * Returns the actionwordtemplate if it was found, otherwise null.
	 * 
	 * @param tempFolder
	 * @param aw A actionword object from XML document or the current iteration
	 * @return the matching IActionWordTemplate or null
	 * @throws IConstraintViolation
	 * @throws IAccessDenied
	 * @throws INotFound
	 * @throws IParamError
	 * @throws IInvalidObjectReference
	 * @throws IBadInvocationOrder
	 * @throws IFatalError
	 * @throws IUnknownError
	 * @throws INoPrivilege
	 * @throws ITransactionRolledback
	 */
	protected IActionWordTemplate getActionWordTemplate(ITemplateFolder tempFolder, 
			AbstractActionword aw) 
					throws IConstraintViolation, IAccessDenied, INotFound, IParamError, IInvalidObjectReference, 
					IBadInvocationOrder, IFatalError, IUnknownError, INoPrivilege, ITransactionRolledback {
		TSCONDITIONTEMPL_INFO subTemplInfo;
		IActionWordTemplate actionWordTemplate = null;
		TEMPLUNION_INFO result[] = null;
		result = tempFolder.EnumTemplates(-1L);
		for (int i = 0; i < result.length; i++) {
			// Test ID first 
    			String watchId = aw.getId();
				if (!result[i].is_actionwordtemplate()) continue;
				ACTIONWORDTEMPL_INFO templunion = result[i].actionwordtemplate();
                subTemplInfo = templunion.tsconditiontemplate;
    			String curTemplateId = null;
				curTemplateId = String.valueOf(subTemplInfo.id);
				// An action word without an id never matches and gives null.
				if(watchId.length() > 0 && curTemplateId.equals(aw.getId())){
					actionWordTemplate = IActionWordTemplateHelper.narrow(subTemplInfo.appservbase.base.obj);
				    return actionWordTemplate;
				}
			}
		return actionWordTemplate;
	}
	
	/**
	 * Move the given ActionwordTemplate to a specified position relative to the preceding actionwordtemplate. If a new 
	 * Actionword is added based in an existing ActionwordTemplate in the same project but in different order, we have to manually move the 
	 * Actionword(Template) in the repository. We use the position number of the ActionwordTemplate and check based on that if it is ordered 
	 * correctly or if we have to move the specified template. The description of the template is updated as well if it differs.
	 * 
	 * Example: 
	 * 
	 * 						awt(position: 0)
	 * 						awt(position: 1)
	 * 	=> moving to :		awt(position: 2)//should at given tO position:1
	 * 						awt(position: 3)
	 * 						awt(position: 4)
	 * 
	 * We get the object based on the $currentActionword, the template within the $templateFolder and use the preceding template to move the specified
	 * $currentActionword to given $newPosition.
	 * 
	 * 
	 * @param templateFolder
	 * @param currentActionword
	 * @param newPosition
	 * @return
	 * @throws IConstraintViolation
	 * @throws IAccessDenied
	 * @throws INotFound
	 * @throws IParamError
	 * @throws IInvalidObjectReference
	 * @throws IBadInvocationOrder
	 * @throws IFatalError
	 * @throws IUnknownError
	 * @throws INoPrivilege
	 * @throws ITransactionRolledback
	 */
	protected IActionWordTemplate moveActionWordTemplate(ITemplateFolder templateFolder, AbstractActionword currentActionword, int newPosition) throws IConstraintViolation,
			IAccessDenied, INotFound, IParamError, IInvalidObjectReference,
			IBadInvocationOrder, IFatalError, IUnknownError, INoPrivilege,
			ITransactionRolledback {
		TEMPLUNION_INFO templunion;
		TSCONDITIONTEMPL_INFO subTemplInfo;
		IActionWordTemplate actionWordTemplateByWord = null;
		TEMPLUNION_INFO result[] = null;
		result = templateFolder.EnumTemplates(-1L);
		for (int i = 0; i < result.length; i++) {
			templunion = result[i];
			if (templunion.is_actionwordtemplate()) {
				subTemplInfo = templunion.actionwordtemplate().tsconditiontemplate;
				// Matches the XML id against either the numeric repository id or the external id.
				if (String.valueOf(subTemplInfo.id).equals(currentActionword.getId()) 
						|| String.valueOf(subTemplInfo.appservbase.external_id).equals(currentActionword.getId())) {
					// The template is moved behind the template at the preceding position.
					int toId = subTemplInfo.id;
					String toIdExt = subTemplInfo.appservbase.external_id;
					IActionWordTemplate fromActionWordTemplateByWord = null;
					actionWordTemplateByWord = IActionWordTemplateHelper.narrow(subTemplInfo.appservbase.base.obj);
					// the template preceding the target position, if any
					if ((newPosition - 1) >= 0){
						// result is indexed by the target position, so newPosition must be within
						// the folder's template list, and that entry must be an action word
						// template.
						fromActionWordTemplateByWord = IActionWordTemplateHelper.narrow(result[newPosition - 1].actionwordtemplate().tsconditiontemplate.appservbase.base.obj);
					}
					ITemplate templ[] = new ITemplate[1];
					templ[0] = actionWordTemplateByWord;
					if (newPosition != i){
						if (fromActionWordTemplateByWord != null) {
							toId = fromActionWordTemplateByWord
									.get_TsConditionTemplateInfo(16777216L).id;
							toIdExt = fromActionWordTemplateByWord
									.get_AppServBaseInfo(-1L).external_id;
						}
						if ((actionWordTemplateByWord
								.get_TsConditionTemplateInfo(-1L).id != toId) 
								&& actionWordTemplateByWord.get_AppServBaseInfo(-1L).external_id !=  toIdExt){
							templateFolder.MoveTemplates(templ, fromActionWordTemplateByWord);
							logger.finer("Moving Actionword Template: "
									+ actionWordTemplateByWord.get_Name()
									+ " from position: "
									+ i
									+ " to position: " + newPosition);
						}
					}
					// A differing description is written back with mask 512L, which selects only
					// the description field.
					if(actionWordTemplateByWord.get_Description().equals(currentActionword.getDescription()) == false){
						BASE_INFO baseInfo = new BASE_INFO(null, new char[48], "", new TimeStamp("", "",0,0), currentActionword.getDescription(), "", 
								new RUNTIME_KEY("","","","",""), new UDO_INFO[0]);
						actionWordTemplateByWord.set_BaseInfo(baseInfo, 512L);
					}
					return actionWordTemplateByWord;
				}
			}
		}
		return actionWordTemplateByWord;
	}


	/**
	 * Deletes all ParameterTemplates of the given ActionwordTemplate whose id is not contained in the given parameters.
	 * 
	 * @param actionwordTemplate
	 * @param perserveParams the parameters to keep
	 * @throws IConstraintViolation
	 * @throws IAccessDenied
	 * @throws INotFound
	 * @throws IParamError
	 * @throws IInvalidObjectReference
	 * @throws IBadInvocationOrder
	 * @throws IFatalError
	 * @throws IUnknownError
	 * @throws INoPrivilege
	 * @throws ITransactionRolledback
	 */
	protected void deleteParameterTemplate(IActionWordTemplate actionwordTemplate, Vector<Parameter> perserveParams)
			throws IConstraintViolation, IAccessDenied, INotFound, IParamError, 
			IInvalidObjectReference, IBadInvocationOrder, IFatalError, IUnknownError, INoPrivilege, ITransactionRolledback{
		Parameter currentParameter = null;
		IParameterTemplate parameterTemplate = null;
		Object ref = null;
		boolean perserveParameter = true;
		if(actionwordTemplate != null){
			PARAMETERTEMPL_INFO infos[] = actionwordTemplate.EnumParameterTemplates(-1L);
			for (int j = 0; j < infos.length; j++) {
				perserveParameter = true;
				TSCONDITIONTEMPL_INFO info = infos[j].tsconditiontemplate;
				for (Iterator<Parameter> iterator = perserveParams.iterator(); iterator.hasNext();) {
					currentParameter = iterator.next();
					// A template whose id matches one of the given parameters is kept; every other
					// template is deleted.
					if (currentParameter.getId().equals(String.valueOf(info.id))){
						perserveParameter = false;
						break;
					}
				}
				if (perserveParameter == false) continue;
				ref = info.appservbase.base.obj;
				parameterTemplate = IParameterTemplateHelper.narrow(ref);
				// Instances are removed first and only when deleting is enabled, and
				// deleteParameterBasedOnTemplate also requires updateInstances.
				if (this.isDeleteEnabled()){
					// We delete all instances referenced by the template
					this.deleteParameterBasedOnTemplate(parameterTemplate);
				}
				parameterTemplate.Delete();
			}
		}
	}
	
	/**
	 * Deletes all instances based on given ActionwordTemplate parameter (=ParameterTemplate).
	 * 
	 * @param pt
	 * @throws IConstraintViolation
	 * @throws IAccessDenied
	 * @throws INotFound
	 * @throws IParamError
	 * @throws IInvalidObjectReference
	 * @throws IBadInvocationOrder
	 * @throws IFatalError
	 * @throws IUnknownError
	 * @throws INoPrivilege
	 * @throws ITransactionRolledback
	 */
	private void deleteParameterBasedOnTemplate(IParameterTemplate pt) throws IConstraintViolation, IAccessDenied, 
		INotFound, IParamError, IInvalidObjectReference, IBadInvocationOrder, IFatalError, IUnknownError, INoPrivilege, ITransactionRolledback{
		PARAMETER_INFO infos[] = null;
		IParameter p = null;
		Object ref = null;
		
		if (this.isUpdateInstances() == false) return;
		// find all instances (parameters) referencing that template
		infos = pt.EnumIsBaseOfParameters(1L);
		if(infos.length == 0) return; // no instances of AWT found
		for (int i = 0; i < infos.length; i++) {
				ref = infos[i].tscondition.appservbase.base.obj;
				p = IParameterHelper.narrow(ref);
				p.Delete();
		}
	}

	/**
	 * Gets the IWorkspace object.
	 * 
	 * @return
	 */
	protected IWorkspace getWorkspace() {
		return this.workspace;
	}
	
	/**
	 * Gets the ISession object.
	 * 
	 * @return
	 */
	protected ISession getSession() {
		return session;
	}

	/**
	 * Sets the IWorkspace object.
	 * 
	 * @param workspace
	 */
	public void setWorkspace(IWorkspace workspace) {
		this.workspace = workspace;
	}

	/**
	 * Sets the ISession object.
	 * 
	 * @param session
	 */
	public void setSession(ISession session) {
		this.session = session;
	}

	protected String getActionwordFolder() {
		return actionwordFolder;
	}
	
	private void setActionwordFolder(String actionwordFolderSearch){
		this.actionwordFolder = actionwordFolderSearch;
	}

	public String getProjectName() {
		String value = null;
		// Reads the document attribute again rather than the projectName field filled in by
		// parseDocument; the result is null when the attribute is missing.
		if (this.projectNode.hasAttribute("name"))
			value = this.projectNode.getAttribute("name");
		return value;
	}

	public void setProjectNodeName(String name) {
		// Only renames an existing name attribute and never adds one.
		if (this.projectNode.hasAttribute("name"))
			this.projectNode.setAttribute("name", name);		
	}
	
	/**
	 * Write to the new file....
	 * 
	 * @param corbaActionwordContainer
	 * @param filename
	 * @param removeIds ids of the actionwords to remove from the document
	 * @throws IOException if the file can't be written
	 */
	protected void writeAwLibrary(Hashtable<String, AbstractActionword> corbaActionwordContainer, String filename, Vector<String> removeIds) throws IOException {
		String id = "";
		try {
			File file = new File(filename);
			
			AbstractActionword ca = null;
			
			if (removeIds != null) {
				for(int i =0; i < removeIds.size(); i++){
					id = removeIds.elementAt(i);
					ca = corbaActionwordContainer.get(id);
					if (ca != null){
						// Removed ids are taken out of both the DOM and the map so that the later
						// loop does not write them back.
						this.projectNode.removeChild(ca.getNode());
						corbaActionwordContainer.remove(id);
					}
				}
			}
			Enumeration<String> keys = corbaActionwordContainer.keys();
			while (keys.hasMoreElements()) {
				ca = null;
				Object obj = corbaActionwordContainer.get(keys.nextElement());
				if (obj instanceof AbstractActionword) {
					ca = (AbstractActionword) obj;
					Node n = ca.createNode(this.doc);
					// not updated or new in document
					try {
						if (ca.isNewActionword() == false){
							// Existing action words replace their original node in place; new ones
							// are appended at the end.
							this.projectNode.replaceChild(n, ca.getNode());
						}else
							this.projectNode.appendChild(n);
					} catch (DOMException e){
						// A node that is no longer a child of the project element is appended; any
						// other DOM error is silently ignored and the action word is left out.
						if (e.code == DOMException.NOT_FOUND_ERR){
							// not found when, append in doc
							this.projectNode.appendChild(n);
						}
					}
				}
			}

			// The file is opened only once the text is built, in the encoding that the text declares.
			// The writer is only closed on success; after an IOException while writing, the file
			// handle stays open.
			String text = this.prettyPrintXML(projectNode.getOwnerDocument());
			BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "ISO-8859-15"));
			bw.write(text);
			bw.close();
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * SETTER / GETTER
	 * 
	 */
	
	/**
	 * Gets the file object for the project file.
	 * 
	 * @return
	 */
	public File getAwFile() {
		return awFile;
	}
	
	/**
	 * Sets the file object for the project file.
	 * 
	 */
	public void setAwFile(File awFile) {
		this.awFile = awFile;		
	}

	public boolean isDeleteEnabled() {
		return deleteEnabled;
	}

	public void setDeleteEnabled(boolean deleteEnabled) {
		this.deleteEnabled = deleteEnabled;
	}

	public boolean isUpdateInstances() {
		return updateInstances;
	}

	public void setUpdateInstances(boolean updateInstances) {
		this.updateInstances = updateInstances;
	}
}
