// Stands in for the interface of the outside test-management server (no published build of it can be had here).
package de.cynotia.bitinterface;

public final class PARAMETERTEMPL_REFINFO {
	public IParameterTemplate obj;

	public PARAMETERTEMPL_REFINFO(IParameterTemplate obj) {
		this.obj = obj;
	}
}
