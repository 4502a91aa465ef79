// Stands in for the interface of the outside test-management server (no published build of it can be had here).
package de.cynotia.bitinterface;

public interface IBulkManipulations extends org.omg.CORBA.Object {
	void SetQualityStatus(char[][] oids, QualityStatus_I status) throws IParamError, IConstraintViolation, IAccessDenied, INotFound, INoPrivilege, IFatalError, IInvalidObjectReference, ITransactionRolledback, IUnknownError, IBadInvocationOrder;
	void SetWorkStatus(char[][] oids, WorkStatus_I status, boolean recursive) throws IParamError, IConstraintViolation, IAccessDenied, INotFound, INoPrivilege, IFatalError, IInvalidObjectReference, ITransactionRolledback, IUnknownError, IBadInvocationOrder;
}
