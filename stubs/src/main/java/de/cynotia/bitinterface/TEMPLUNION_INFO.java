// Stands in for the interface of the outside test-management server (no published build of it can be had here).
package de.cynotia.bitinterface;

/**
 * Union of the template kinds of a template folder; only the action word branch is used.
 */
public final class TEMPLUNION_INFO {
	private ACTIONWORDTEMPL_INFO actionwordtemplate;

	public boolean is_actionwordtemplate() {
		return actionwordtemplate != null;
	}

	public ACTIONWORDTEMPL_INFO actionwordtemplate() {
		if (actionwordtemplate == null) throw new org.omg.CORBA.BAD_OPERATION();
		return actionwordtemplate;
	}

	/**
	 * Null clears the branch, so the getter then throws; under the standard IDL mapping the branch
	 * would stay selected and give null.
	 */
	public void actionwordtemplate(ACTIONWORDTEMPL_INFO value) {
		actionwordtemplate = value;
	}
}
