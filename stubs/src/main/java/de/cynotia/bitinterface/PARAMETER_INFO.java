// Stands in for the interface of the outside test-management server (no published build of it can be had here).
package de.cynotia.bitinterface;

public final class PARAMETER_INFO {
	public TSCONDITION_INFO tscondition;
	public PARAMETERTEMPL_REFINFO is_derived_from_parametertemplate;

	public PARAMETER_INFO(TSCONDITION_INFO tscondition, PARAMETERTEMPL_REFINFO is_derived_from_parametertemplate) {
		this.tscondition = tscondition;
		this.is_derived_from_parametertemplate = is_derived_from_parametertemplate;
	}
}
