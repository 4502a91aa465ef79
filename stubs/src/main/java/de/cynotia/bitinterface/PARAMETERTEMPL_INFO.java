// Stands in for the interface of the outside test-management server (no published build of it can be had here).
package de.cynotia.bitinterface;

public final class PARAMETERTEMPL_INFO {
	public TSCONDITIONTEMPL_INFO tsconditiontemplate;
	public TsParameterMode parameter_mode;

	public PARAMETERTEMPL_INFO(TSCONDITIONTEMPL_INFO tsconditiontemplate, TsParameterMode parameter_mode) {
		this.tsconditiontemplate = tsconditiontemplate;
		this.parameter_mode = parameter_mode;
	}
}
