/*
 * Holds the element and attribute names used to write action words into XML. Each name is looked
 * up by key through Messages.getString once, when the class is initialized.
 * AbstractActionword.createNode builds its action word, parameter and sequential elements from
 * these constants. A helper tells whether a given name matches one of the six system action word
 * names.
 */
package de.cynotia.plugins.tpa.actionwords;

/**
 * Declared abstract and holding only static members, so it serves as a constant holder and is
 * never instantiated directly.
 */
public abstract class ActionwordXMLTags {
	
	// ===================================================================================================
	// Variablen und statische Variablen
	//
	//

	/**
	 * XML-Vorgaben
	 */
	public static final String TAG_ACTIONWORD = Messages.getString("ActionwordHelper.xml.actionword");
	/**
	 * The values come from the message entries behind each key, so editing those entries renames
	 * the XML that createNode produces.
	 */
	public static final String TAG_ACTIONWORD_ATTR_NAME = Messages.getString("ActionwordHelper.xml.actionword.attribute.name");
	public static final String TAG_ACTIONWORD_ATTR_DESCRIPTION = Messages.getString("ActionwordHelper.xml.actionword.attribute.description");
	public static final String TAG_ACTIONWORD_ATTR_ID = Messages.getString("ActionwordHelper.xml.actionword.attribute.id");
	public static final String TAG_ACTIONWORD_PARAMETER = Messages.getString("ActionwordHelper.xml.actionword.parameter");
	public static final String TAG_ACTIONWORD_SEQUENTIAL = Messages.getString("ActionwordHelper.xml.actionword.sequential");
	public static final String TAG_ACTIONWORD_ATTRIBUTE = Messages.getString("ActionwordHelper.xml.actionword.attribute");
	public static final String TAG_ACTIONWORD_PARAMETER_NAME = Messages.getString("ActionwordHelper.xml.actionword.parameter.name");
	public static final String TAG_ACTIONWORD_PARAMETER_TYPE = Messages.getString("ActionwordHelper.xml.actionword.parameter.type");
	public static final String TAG_ACTIONWORD_PARAMETER_DESCRIPTION = Messages.getString("ActionwordHelper.xml.actionword.parameter.description");
	public static final String TAG_ACTIONWORD_PARAMETER_ID = Messages.getString("ActionwordHelper.xml.actionword.parameter.id");
	
	/**
	 * createNode writes this attribute only for optional parameters, with the value true, and puts
	 * the parameter's optional value into the element's text.
	 */
	public static final String TAG_ACTIONWORD_PARAMETER_OPTIONAL = Messages.getString("ActionwordHelper.xml.actionword.parameter.optional");
	
	public static final String TAG_ACTIONWORD_OID = Messages.getString("ActionwordHelper.xml.actionword.oid");
	
	public static final String TAG_PROJECT = Messages.getString("ActionwordHelper.xml.project");
	public static final String TAG_PROJECT_ATTR_NAME = Messages.getString("ActionwordHelper.xml.project.attribute.name");

	/**
	 * These six names are the full set that isSystemActionWord compares against.
	 */
	public static final String TAG_SYSAW_PREFIXGLOBAL = Messages.getString("ActionwordHelper.systemActionword.0");
	public static final String TAG_SYSAW_POSTFIXGLOBAL = Messages.getString("ActionwordHelper.systemActionword.1");
	public static final String TAG_SYSAW_POSTFIXTEST = Messages.getString("ActionwordHelper.systemActionword.2");
	public static final String TAG_SYSAW_PREFIXTEST = Messages.getString("ActionwordHelper.systemActionword.3");
	public static final String TAG_SYSAW_PREFIXSTEP = Messages.getString("ActionwordHelper.systemActionword.4");
	public static final String TAG_SYSAW_POSTFIXSTEP = Messages.getString("ActionwordHelper.systemActionword.5");

	
	/**
	 * A null name yields false instead of throwing. Because equalsIgnoreCase is used, a name that
	 * differs from one of the six only in letter case still counts as a system action word.
	 */
	public static boolean isSystemActionWord(final String name) {
		if(name == null) {
			return false;
		}
		return (name.equalsIgnoreCase(ActionwordXMLTags.TAG_SYSAW_POSTFIXGLOBAL) 
				|| name.equalsIgnoreCase(ActionwordXMLTags.TAG_SYSAW_POSTFIXSTEP) 
				|| name.equalsIgnoreCase(ActionwordXMLTags.TAG_SYSAW_POSTFIXTEST) 
				|| name.equalsIgnoreCase(ActionwordXMLTags.TAG_SYSAW_PREFIXGLOBAL) 
				|| name.equalsIgnoreCase(ActionwordXMLTags.TAG_SYSAW_PREFIXSTEP) 
				|| name.equalsIgnoreCase(ActionwordXMLTags.TAG_SYSAW_PREFIXTEST));
	}
}
