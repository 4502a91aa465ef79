// Stands in for the interface of the outside test-management server (no published build of it can be had here).
package de.cynotia.bitinterface;

public interface IEnumType extends org.omg.CORBA.Object {
	ENUMELEMENT_INFO CreateEnumElement(String name, IEnumElement prev, long mask) throws IParamError, IConstraintViolation, IAccessDenied, INotFound, INoPrivilege, IFatalError, IInvalidObjectReference, ITransactionRolledback, IUnknownError, IBadInvocationOrder;
	ENUMELEMENT_INFO[] EnumEnumElements(long mask) throws IParamError, IConstraintViolation, IAccessDenied, INotFound, INoPrivilege, IFatalError, IInvalidObjectReference, ITransactionRolledback, IUnknownError, IBadInvocationOrder;
}
