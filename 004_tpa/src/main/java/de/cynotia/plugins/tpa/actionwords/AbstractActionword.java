package de.cynotia.plugins.tpa.actionwords;

import java.util.UUID;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Diese abstrakte Klasse beinhaltet die generischen Eigenschaften einer ActionWord.
 * 
 * Diese Eigenschaften spiegeln sich als Mitgliedsvariablen wider, als auch in den Subklassen.
 *
 */
public abstract class AbstractActionword {
	
	/**
	 * Zugehoeriges BIT-Projekt in dem das AW angelegt wird.
	 */
	private String project = null;
	
	/**
	 * Name des AW.
	 */
	private String name = null;

	/**
	 * Beschreibung des AW.
	 */
	private String description = null;
	
	/**
	 * Position innerhalb der Liste.
	 */
	private int position = 0;

	/**
	 * Enthaelt alle zugehoerigen Parameter.
	 * 
	 * Alle Eintraege sind vom Typ @see Parameter
	 */
	private Vector<Parameter> parameter = null;
	
	/**
	 * Ordnername, unter dme das AW im BIT liegt
	 */
	private String path = null;

	/**
	 * ID im BIT
	 */
	private String id = UUID.randomUUID().toString();

    /**
     * Externe ID
     * 
     */
    private String extId = "";
    
    /**
     * Generische Scriptbezeichnung fuer dieses AW.
     * 
     * Standardwert ist "genericscript".
     */
    private String genericName = "genericscript";
	
	
	/**
	 * XML-Block des Sequential-Tags
	 */
	private Node sequentialNode = null;
	
	/**
	 * XML-Bloecke (andere als sequential), die evtl. innerhalb des AW-Funktionsblocks stehen
	 */
	private Vector<Node> otherNodes = null;

	/**
	 * DOM node last passed to setNode; nothing in this class reads it apart from getNode.
	 */
	private Node node = null;
	
	/**
	 * Flag, ob es sich um ein Systemactionword handelt oder nicht.
	 */
	private boolean systemActionword = false;

	/**
	 * Flag, ob es ein komplett neues ActionWord ist.
	 */
	private boolean newActionword = false;
	
	public void addOtherNode(Node otherNode) {
		if(otherNode == null) {
			return;
		}
		otherNodes.add(otherNode);
	}
	
	public AbstractActionword() {
		parameter = new Vector<Parameter>();
		otherNodes = new Vector<Node>();
	}

	//--------------------------------------------------------------------------
	// Getter und Setter
	
	/**
	 * Liefert alle zugehoerigen Parameter.
	 * 
	 * Alle Eintraege sind vom Typ @see Parameter
	 * 
	 * @return Alle zugehoerigen Parameter
	 */
	public Vector<Parameter> getParameterContainer() {
		return parameter;
	}

	/**
	 * Liefert den Namen.
	 * 
	 * @return Name
	 */
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * A value counts as a real BIT id only when it is non-empty and does not parse as a UUID. The
	 * random UUID set at construction therefore means "no id yet", and this returns false until
	 * setId stores something else.
	 */
	public boolean hasId() {
		String id = getId();
		try {
			UUID.fromString(id);
			return false;
		} catch (IllegalArgumentException e) { 
			//keine UUID
			return id.length() > 0;
		}
	}
	
	/**
	 * Setzt die Parameter.
	 * 
	 * Die Parameter muessen gesetzt sein.
	 * @param parameter Parameter
	 */
	public void setParameterContainer(Vector<Parameter> parameter) {
		this.parameter = parameter;
	}

	/**
	 * Liefert das Projekt, zu dem das AW zugeordnet ist.
	 * 
	 * @return Projekt
	 */
	public String getProject() {
		return project;
	}

	public void setProject(String project) {
		this.project = project;
	}
	
	/**
	 * Liefert einen xml-Block fuer den AW-Import.
	 * 
	 * Gibt nur ein xml-Tag zurueck, also ein textuelles Segment.
	 * 
	 * @return xml-Tag
	 */
	public String toUpdateXML() {
		// The hash code only makes the xml_id unique within one import file. The "u" prefix keeps
		// update ids apart from the "c" create ids of toCreateXML.
		String result = "<ACTIONWORDTEMPLATE xml_id=\"u" + this.hashCode() + "\" import_type=\"UPDATE\">";
		// Without a real id, neither ADDRESS nor NAME is written, so the update block carries only
		// the description, if one is set.
		if (hasId()) {
			result += "<ADDRESS>" + "<ID>" + getId() + "</ID></ADDRESS>";
			result += "<NAME>" + getName() + "</NAME>";
		}
		// The description goes into both the DESCRIPTION text and the SPECIFICATION attribute. The
		// value is concatenated without XML escaping.
		if (this.getDescription() != null && !this.getDescription().equals("")) {
			result += "<DESCRIPTION><TEXT>" + this.getDescription()
					+ "</TEXT></DESCRIPTION>";
			result += "<ATTRIBUTE userdefined=\"FALSE\"><NAME>SPECIFICATION</NAME><VALUE>"
					+ this.getDescription() + "</VALUE></ATTRIBUTE>";
		}
		result += "</ACTIONWORDTEMPLATE>";
		return result;
	}

	/**
	 * Liefert einen xml-Block fuer den AW-Import.
	 * Gibt nur ein xml-Tag zurueck, also ein textuelles Segment.
	 * 
	 * @return xml-String fuer das Anlegen einer AW im BIT
	 */
	public String toCreateXML() {
		String result = "<ACTIONWORDTEMPLATE xml_id=\"c" + this.hashCode()
				+ "\" import_type=\"CREATE\">";
		// The path has the form \path\project\. For example, path "AW" and project "P1" give
		// "\AW\P1\".
		result += "<PATH>\\" + this.getPath() + "\\" + this.getProject()
				+ "\\" + "</PATH>";
		result += "<NAME>" + this.getName() + "</NAME>";
		if (this.getDescription() != null && !this.getDescription().equals("")) {
			result += "<DESCRIPTION><TEXT>" + this.getDescription()
					+ "</TEXT></DESCRIPTION>";
			result += "<ATTRIBUTE userdefined=\"FALSE\"><NAME>SPECIFICATION</NAME><VALUE>"
					+ this.getDescription() + "</VALUE></ATTRIBUTE>";
		}
		// This is a reference comparison, so only the literal "" default is skipped. An empty
		// string built elsewhere is still written.
		if (this.getExtId() != "") {
			result += "<ATTRIBUTE userdefined=\"FALSE\"><NAME>EXTERNAL_ID</NAME><VALUE>"
					+ this.getExtId() + "</VALUE></ATTRIBUTE>";
		}
		result += "</ACTIONWORDTEMPLATE>";
		return result;
	}
	
	public void setNode(Node node) {
		this.node = node;
	}
	
	public Node getNode() {
		return node;
	}
	/**
	 * Erstellt Xml-Element fuer ActionWord (Export/Import)
	 * 
	 * @param document
	 * @return the AW XML-Node
	 */
	public Node createNode(Document document) {
		Node result = null;
		Node childnode = null;
		
		Vector<Parameter> helper;
		Element actionword = document.createElement(ActionwordXMLTags.TAG_ACTIONWORD);
		actionword.setAttribute(ActionwordXMLTags.TAG_ACTIONWORD_ATTR_NAME, getName());
		actionword.setAttribute(ActionwordXMLTags.TAG_ACTIONWORD_ATTR_DESCRIPTION, getDescription());
		if(hasId()) {
			actionword.setAttribute(ActionwordXMLTags.TAG_ACTIONWORD_ATTR_ID, getId());
		}
		//zusaetzliche Nodes werden als Kommentar angehaengt
		for(int i= 0; i<otherNodes.size(); i++) {
			// Only the text content of each extra node is kept, wrapped in a comment, so its
			// element structure is lost.
			actionword.appendChild(document.createComment(otherNodes.get(i).getTextContent()));
		}
		
		
		//zunaechst die Parameter abfischen und anhaengen
		helper = getParameterContainer();
		for (int j = 0; j < helper.size(); j++) {
			Parameter par = helper.elementAt(j);
			Element parameter = document.createElement(ActionwordXMLTags.TAG_ACTIONWORD_PARAMETER);
			parameter.setAttribute(ActionwordXMLTags.TAG_ACTIONWORD_PARAMETER_NAME, par.getParameterName());
			parameter.setAttribute(ActionwordXMLTags.TAG_ACTIONWORD_PARAMETER_DESCRIPTION, par.getDescription());
			
			String awParamType = par.getType();
			// The mode is prefixed to the type, separated by a space. For example, mode "I" and
			// type "String" give "I String". An empty type yields just "I".
			if(par.getMode() != null) {
				if(awParamType.length() > 0) {
					awParamType = par.getMode() + " " + awParamType;
				}
				else {
					awParamType = par.getMode();
				}
			}
			parameter.setAttribute("type", awParamType);
			
			if (par.hasId()) {
				parameter.setAttribute(ActionwordXMLTags.TAG_ACTIONWORD_PARAMETER_ID, par.getId());
			}
			
			if(par.isOptional()) {
				// The optional attribute is written only when it is true, and the default value
				// becomes the element's text.
				parameter.setAttribute(ActionwordXMLTags.TAG_ACTIONWORD_PARAMETER_OPTIONAL, String.valueOf(par.isOptional()));
				parameter.setTextContent(par.getOptionalValue());
			}
			actionword.appendChild(parameter);
		}
		
		childnode = document.createElement(ActionwordXMLTags.TAG_ACTIONWORD_SEQUENTIAL);
		// New actionwords get the body generated by the subclass. If createBody returns null, an
		// empty sequential element is used instead.
		if(isNewActionword()) {
			Node temp = createBody(document);
			if(temp != null) {
				childnode = document.importNode(temp, true);
			}
		} else {
			// Existing actionwords reuse the stored sequential node, deep-copied into this
			// document. It must have been set first, or importNode fails.
			childnode = (Element)document.importNode((Element)getSequentialNode(), true);
		}
		actionword.appendChild(childnode);
		result = actionword;
		return result;
	}


	/**
	 * The XML declaration, DOCTYPE and PROFESSIONAL root open tag that wrap all ACTIONWORDTEMPLATE
	 * blocks. getXmlImportFooter closes the root.
	 */
	public static String getXmlImportHeader() {
		String result = "<?xml version=\"1.0\" encoding=\"iso-8859-1\"?>\n"
				+ "<!DOCTYPE PROFESSIONAL SYSTEM \"professional.dtd\">\n"
				+ "<PROFESSIONAL dtd_version=\"9.1.0\""
				+ " language=\"german\" effort_unit=\"hours\""
				+ " days_per_week=\"4\" hours_per_day=\"8\">";
		return result;
	}

	public static String getXmlImportFooter() {
		String result = "</PROFESSIONAL>";
		return result;
	}

	
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Node getSequentialNode() {
		return sequentialNode;
	}

	/**
	 * Subclasses build the default sequential body used by createNode for new actionwords.
	 */
	public abstract Node createBody(Document document);
	
	public void setSequentialNode(Node sequentialNode) {
		this.sequentialNode = sequentialNode;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * Class Parameter
	 * 
	 * Entspricht einem Parameter eines Action Words in den Testspezifikationen des BIT.
	 * 
	 *
	 */
	protected class Parameter {

		private String	name			= null;
		private String	description	= "";
		private String	id				= UUID.randomUUID().toString();
		private String extId = "";
		private int position = 0;
		private String mode = null;
		private boolean optional = false;
		String optionalValue = null;
		private String type = "";
		

		public String getMode() {
			return mode;
		}

		public void setMode(String mode) {
			this.mode = mode;
		}
		
		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}
		
		public String getOptionalValue() {
			return optionalValue;
		}

		public void setOptionalValue(String optionalValue) {
			this.optionalValue = optionalValue;
		}

		public boolean isOptional() {
			return optional;
		}

		public void setOptional(boolean optional) {
			this.optional = optional;
		}



		public int getPosition() {
			return position;
		}

		public void setPosition(int position) {
			this.position = position;
		}
		
		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public String getParameterName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		@Override
		public String toString() {
			return getParameterName();
		}

		/**
		 * Liefert einen xml-Block fuer den Parameter-Import.
		 * 
		 * Gibt nur ein xml-Tag zurueck, also ein textuelles Segment.
		 * 
		 * @return xml-String fuer das Anlegen eines AW-Parameter im BIT
		 */
		public String getParameterTemplateCreateXml() {
			// Modes "I", "IO" and "O" map to INPUT, INPUT_OUTPUT and OUTPUT. Any other mode, or
			// null, writes no param_mode attribute.
			String paramModifiert = "";
			String paramModifier = "";
			if(this.getMode() != null) {
				if(this.getMode().equals("I")) {
					paramModifier = " param_mode=\"INPUT\" ";
				} else if (this.getMode().equals("IO")) {
					paramModifier = " param_mode=\"INPUT_OUTPUT\" ";
				} else if (this.getMode().equals("O")) {
					paramModifier = " param_mode=\"OUTPUT\" ";
				} else {
					paramModifier = "";
				}
			}
				
			paramModifiert = "<PARAMETERTEMPLATE xml_id=\"pt" + UUID.randomUUID() + "\"" + paramModifier + " import_type=\"CREATE\">";
			// The parameter's path is the owning actionword's path: \path\project\awName.
			paramModifiert += "<PATH>\\" + AbstractActionword.this.getPath() + "\\"
					+ getProject() + "\\"
					+ getName() + "</PATH>";
			paramModifiert += "<NAME>" + this.getParameterName()
					+ "</NAME>";
			if (!this.getType().equals("")) {
				paramModifiert += "<ATTRIBUTE userdefined=\"FALSE\"><NAME>TYPE</NAME><VALUE>"
						+ this.getType() + "</VALUE></ATTRIBUTE>";
			}
			if (this.getExtId() != "") {
				paramModifiert += "<ATTRIBUTE userdefined=\"FALSE\"><NAME>EXTERNAL_ID</NAME><VALUE>"
						+ this.getExtId() + "</VALUE></ATTRIBUTE>";
			}
			if (!this.getDescription().equals("")) {
				paramModifiert += "<ATTRIBUTE userdefined=\"FALSE\"><NAME>SPECIFICATION</NAME><VALUE>"
						+ this.getDescription() + "</VALUE></ATTRIBUTE>";
			}
			paramModifiert += "</PARAMETERTEMPLATE>";
			return paramModifiert;

		}

		/**
		 * Liefert einen xml-Block fuer den Parameter-Import.
		 * 
		 * Gibt nur ein xml-Tag zurueck, also ein textuelles Segment.
		 * 
		 * @return xml-String fuer das Update eines AW-Parameter im BIT
		 */
		public String getParameterTemplateUpdateXml() {
			String paramModifiert = "";
			
			String paramModifier = "";
			if(this.getMode() != null) {
				if(this.getMode().equals("I")) {
					paramModifier = " param_mode=\"INPUT\" ";
				} else if (this.getMode().equals("IO")) {
					paramModifier = " param_mode=\"INPUT_OUTPUT\" ";
				} else if (this.getMode().equals("O")) {
					paramModifier = " param_mode=\"OUTPUT\" ";
				} else {
					paramModifier = "";
				}
			}
				
			paramModifiert = "<PARAMETERTEMPLATE xml_id=\"pt" + UUID.randomUUID() + "\"" + paramModifier + " import_type=\"UPDATE\">";
			paramModifiert += "<ADDRESS>";
			// With a real id, the parameter is addressed by ID. Otherwise it is addressed by the
			// full path including its own name.
			if (this.hasId()) {
				paramModifiert += "<ID>" + this.getId() + "</ID></ADDRESS>";
				paramModifiert += "<NAME>" + this.getParameterName()
						+ "</NAME>";
			} else {
				paramModifiert += "<PATH>\\" + AbstractActionword.this.getPath() + "\\"
						+ getProject() + "\\"
						+ getName() + "\\" + this.getParameterName()+ "</PATH>";
				paramModifiert += "</ADDRESS>";
			}
			if (!this.getType().equals("")) {
				paramModifiert += "<ATTRIBUTE userdefined=\"FALSE\"><NAME>TYPE</NAME><VALUE>"
						+ this.getType() + "</VALUE></ATTRIBUTE>";
			}
			if (!this.getDescription().equals("")) {
				paramModifiert += "<ATTRIBUTE userdefined=\"FALSE\"><NAME>SPECIFICATION</NAME><VALUE>"
						+ this.getDescription() + "</VALUE></ATTRIBUTE>";
			}
			paramModifiert += "</PARAMETERTEMPLATE>";
			return paramModifiert;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public boolean hasId() {
			String id = getId();
			try {
				UUID.fromString(id);
				return false;
			} catch (IllegalArgumentException e) { 
				//keine UUID
				return id.length() > 0;
			}
		}

	    public String getExtId() {
			return extId;
		}

		public void setExtId(String extId) {
			this.extId = extId;
		}
	}
	
	/**
	 * Liefert ein neues Parameter-Objekt.
	 * @return Parameter
	 */
	public Parameter getNewParameter() {
		// The parameter is bound to this actionword instance.
		return new Parameter();
	}

	public boolean isSystemActionword() {
		return this.getSystemActionword();
	}

	public void setSystemActionword(boolean systemActionword) {
		this.systemActionword = systemActionword;
	}
	
	public boolean getSystemActionword() {
		return this.systemActionword;
	}

	public boolean isNewActionword() {
		return newActionword;
	}

	public void setNewActionword(boolean newActionword) {
		this.newActionword = newActionword;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getExtId() {
		return extId;
	}

	public void setExtId(String extId) {
		this.extId = extId;
	}

	public String getGenericName() {
		return genericName;
	}

	public void setGenericName(String genericName) {
		this.genericName = genericName;
	}
}
