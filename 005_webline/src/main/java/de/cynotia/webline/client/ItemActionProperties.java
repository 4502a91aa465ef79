/*
 * Handles the item properties dialog, picking one of three phases from the request: cancel, first
 * display (neither ok nor apply), or submit (ok or apply). First display either loads an existing
 * item into the form, prepares it for editing and locks it, or sets the form up to create an item
 * of a given document type. Submit checks the name, then creates or updates the item through
 * ItemController, runs it when ok was pressed, and unlocks it. The form's mode ("edit", "create",
 * "failureedit", "failurecreate") is carried between requests so that a later cancel knows whether
 * an edit must be undone. Each exception becomes a message key passed to addErrors, and the
 * request then goes to a named forward.
 */
package de.cynotia.webline.client;

import de.cynotia.common.util.HTMLUtilities;
import de.cynotia.webline.AccessControlException;
import de.cynotia.webline.AlreadyLockedException;
import de.cynotia.webline.DocumentTypeNotFoundException;
import de.cynotia.webline.DuplicateNameException;
import de.cynotia.webline.IContainer;
import de.cynotia.webline.IDocumentType;
import de.cynotia.webline.IItem;
import de.cynotia.webline.IWorkspace;
import de.cynotia.webline.InvalidNameException;
import de.cynotia.webline.ItemController;
import de.cynotia.webline.NotFoundException;
import de.cynotia.webline.UnknownErrorException;
import de.cynotia.webline.UserContext;
import de.cynotia.webline.ant.PluginTaskClassNotFoundException;
import de.cynotia.webline.ant.PluginTaskConfigurationException;
import de.cynotia.webline.client.beans.BeanLocator;
import de.cynotia.webline.client.beans.ContainerBean;
import de.cynotia.webline.client.beans.ItemBean;
import de.cynotia.webline.client.beans.UserContextBean;
import de.cynotia.webline.repository.RepositoryException;

import java.io.IOException;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.xml.sax.SAXException;

public class ItemActionProperties extends ItemActionBase
{
	/**
	 * The branch depends on the cancel check first, then on ok/apply. A plain first request
	 * therefore opens the dialog, and any request with ok or apply set to "true" saves.
	 */
	public ActionForward itemActionExecute(ActionMapping mapping, ActionForm form, 
			HttpServletRequest request, HttpServletResponse response)
	{
		ItemActionPropertiesForm properties = (ItemActionPropertiesForm)form; 

		ContainerBean containerBean = BeanLocator.getContainerBean(request);
		IContainer container = containerBean.getContainer();
		UserContextBean userContextBean = BeanLocator.getUserContextBean(request);
		UserContext userContext = userContextBean.getUserContext();
		IWorkspace workspace = userContext.getWorkspace();
		// Only the value "true", in any letter case, counts. For example "ok=yes" or "ok=" is
		// treated as if ok were absent.
		boolean ok = (request.getParameter("ok")!=null && request.getParameter("ok").equalsIgnoreCase("true"));
		boolean apply = (request.getParameter("apply")!=null && request.getParameter("apply").equalsIgnoreCase("true"));
		// Only the presence of the parameter is checked, so "itemoid=" with an empty value still
		// takes the edit path.
		boolean itemoidspecified = request.getParameter("itemoid")!=null;
		boolean propsonly = request.getParameter("propsonly")!=null;

		// Cancel releases any lock on the item in the item bean before the edit itself is undone.
		if (isCancelled(request))
		{
			ItemBean itemBean = BeanLocator.getItemBean(request);
			if (itemBean!=null)
				workspace.unlock(itemBean.getItem());

			// Only the edit modes undo a started edit. In the create modes there is no item to
			// undo, so the action just forwards.
			if(properties.getMode().equalsIgnoreCase("edit")||properties.getMode().equalsIgnoreCase("failureedit"))
			{
				ItemController ic = new ItemController(userContext);
				String itemoid = properties.getItemoid();
				try {
					ic.cancelEditItem(workspace.findItem(itemoid)); 
				}
				catch (DocumentTypeNotFoundException e){
					ActionMessages errors =  new ActionErrors();
					// Errors in this action are filed under the key "asdas". Only the empty-name
					// check uses the "name" key.
					errors.add("asdas",new ActionMessage("item.documenttype.notfound"));
					addErrors(request, errors);			
				}
				catch (RepositoryException e) {
					ActionMessages errors =  new ActionErrors();
					errors.add("asdas",new ActionMessage("error.4"));
					addErrors(request, errors);			
				}
				catch (AccessControlException e) {
					ActionMessages errors =  new ActionErrors();
					errors.add("asdas",new ActionMessage("item.error.access"));
					addErrors(request, errors);			
				}
				catch (UnknownErrorException e) {
					ActionMessages errors =  new ActionErrors();
					errors.add("asdas",new ActionMessage("error.8"));
					addErrors(request, errors);			
				}
				catch (PluginTaskClassNotFoundException e) {
					ActionMessages errors =  new ActionErrors();
					errors.add("asdas",new ActionMessage("item.error.plugins"));
					addErrors(request, errors);			
				}
				catch (PluginTaskConfigurationException e) {
					ActionMessages errors =  new ActionErrors();
					errors.add("asdas",new ActionMessage("item.error.plugins"));
					addErrors(request, errors);			
				}
				catch (NotFoundException e) {
					ActionMessages errors =  new ActionErrors();
					errors.add("asdas",new ActionMessage("error.4"));
					addErrors(request, errors);			
				}
			}

			// The forward is "cancel" whether or not cancelEditItem failed. Any errors added above
			// travel with the request.
			return mapping.findForward("cancel");

		}
		else if (!ok&&!apply)
		{
			if (itemoidspecified)
			{
				ItemBean itemBean = BeanLocator.getItemBean(request);

				// The item comes from the item bean, not from the itemoid parameter, so the bean
				// must already hold the item to be edited.
				IItem i = itemBean.getItem();
				try {
					ItemController ic = new ItemController(userContext);
					// The edit is prepared before the form is filled. Any exception below returns
					// "cancel" before the lock is taken.
					ic.prepareEditItem(i);
					IDocumentType dt = i.getDocumentType();
					properties.setName(i.getName());
					properties.setItemoid(i.getOID()); 
					properties.setDescription(i.getDescription());
					properties.setContaineroid(containerBean.getContaineroid());
					properties.setDoctypename(dt.getName());
					properties.setDoctypeoid(dt.getOID());
					properties.setMode("edit");
					// The parameter page URL is built for this item in "edit" mode and
					// HTML-escaped before it goes into the form.
					properties.setParameterpage(HTMLUtilities.escape(dt.getCompleteParameterPageURL(i, containerBean.getContainer(), "edit")));
					properties.setProperties(getPropertiesString(i));

					// The lock is taken only after all form data has loaded. If it is already
					// held, the AlreadyLockedException handler below sends the user to
					// "concurrencyerror" instead of showing an error message.
					workspace.lock(i, userContextBean.getUser());
					// With propsonly present, a view showing only the properties is used. The lock
					// is taken either way.
					if(propsonly)
						return mapping.findForward("editpropsonly");
					return mapping.findForward("edit");

				} 
				catch (DocumentTypeNotFoundException e){
					ActionMessages errors =  new ActionErrors();
					errors.add("asdas",new ActionMessage("item.documenttype.notfound"));
					addErrors(request, errors);			
					return mapping.findForward("cancel");
				}
				catch (RepositoryException e) {
					ActionMessages errors =  new ActionErrors();
					errors.add("asdas",new ActionMessage("error.4"));
					addErrors(request, errors);			
					return mapping.findForward("cancel");
				}
				catch (AlreadyLockedException e) {
					return mapping.findForward("concurrencyerror");
				}
				catch (AccessControlException e) {
					ActionMessages errors =  new ActionErrors();
					errors.add("asdas",new ActionMessage("item.error.access"));
					addErrors(request, errors);			
					return mapping.findForward("cancel");
				}
				catch (UnknownErrorException e) {
					ActionMessages errors =  new ActionErrors();
					errors.add("asdas",new ActionMessage("error.8"));
					addErrors(request, errors);			
					return mapping.findForward("cancel");
				}
				catch (PluginTaskClassNotFoundException e) {
					ActionMessages errors =  new ActionErrors();
					errors.add("asdas",new ActionMessage("item.error.plugins"));
					addErrors(request, errors);			
					return mapping.findForward("cancel");
				}
				catch (PluginTaskConfigurationException e) {
					ActionMessages errors =  new ActionErrors();
					errors.add("asdas",new ActionMessage("item.error.plugins"));
					addErrors(request, errors);			
					return mapping.findForward("cancel");
				}
				catch (NotFoundException e) {
					ActionMessages errors =  new ActionErrors();
					errors.add("asdas",new ActionMessage("error.4"));
					addErrors(request, errors);			
					return mapping.findForward("cancel");
				}
			}
			else {
				// In the create case the document type comes from the request parameter, not the
				// form. The itemoid is not set, so the form keeps whatever value it already holds.
				String doctypeoid = request.getParameter("doctypeoid");
				try {
					IDocumentType dt = workspace.findDocumentType(doctypeoid);				
					properties.setContaineroid(containerBean.getContaineroid());
					properties.setDoctypename(dt.getName()); 
					properties.setDoctypeoid(dt.getOID());
					properties.setMode("create");
					// A null item gives the create-mode parameter page, since no item exists yet.
					properties.setParameterpage(HTMLUtilities.escape(dt.getCompleteParameterPageURL(null, containerBean.getContainer(), "create")));
					return mapping.findForward("create");
				}
				catch (DocumentTypeNotFoundException e)
				{
					ActionMessages errors =  new ActionErrors();
					errors.add("asdas",new ActionMessage("error.4"));
					addErrors(request, errors);			
					return mapping.findForward("cancel");					
				}
				catch (RepositoryException e)   {
					ActionMessages errors =  new ActionErrors();
					errors.add("asdas",new ActionMessage("error.4"));
					addErrors(request, errors);			
					return mapping.findForward("cancel");
				}
			}
		}

		else
		{

			boolean errorfound = false;


			String name = properties.getName();

			IItem d = null;

			boolean update = false; 
			String doctypeoid = properties.getDoctypeoid();
			String itemoid = properties.getItemoid();
			// An empty itemoid means create and any other value means update. For example, a form
			// first shown through the create branch keeps itemoid "" and so creates; one filled by
			// the edit branch carries the item's OID and so updates.
			boolean create=(itemoid.length()==0);

			// An empty name is reported, and the form is shown again without a save attempt below.
			if (name.length()==0){
				ActionErrors errors = new ActionErrors();
				errors.add("name",new ActionMessage(".invalidname"));
				addErrors(request, errors);
				errorfound = true;
			}

			try {
				// The document type is looked up even when the name is empty. This way the failure
				// form still gets the type name and, on create, a "failurecreate" parameter page.
				IDocumentType dt = workspace.findDocumentType(doctypeoid);
				// the document type and, on create, its parameter page for the form shown again on failure
				properties.setDoctypename(dt.getName());
				if (create) properties.setParameterpage(HTMLUtilities.escape(dt.getCompleteParameterPageURL(null, container, "failurecreate")));
				String description = properties.getDescription();
				ItemController ic = new ItemController(userContext);
				// The properties are taken out of the form before the save, so problems reading
				// them reach the XML exception handlers below.
				Properties props = extractProperties(properties);
				if (errorfound) {
					// nothing is saved
				}
				else if (create)
				{
					d = ic.createItem(container, dt, name, description, props);
					// Only ok runs the new item; apply saves it without running it.
					if (ok) ic.executeItem(d);
				}
				else
				{
					// The item is loaded again by the OID in the form and then replaced by the
					// object that updateItem returns.
					d = workspace.findItem(itemoid);
					d = ic.updateItem(d, name, description, props);
					if (ok) ic.executeItem(d);
					// The lock taken at first display is released here once the update has
					// succeeded. The success path below unlocks again.
					workspace.unlock(d);
				}
			}
			catch(InvalidNameException e) {
				ActionMessages errors =  new ActionErrors();
				errors.add("asdas",new ActionMessage(".invalidname"));
				addErrors(request, errors);			
				errorfound = true;
			}
			catch(DuplicateNameException e) {
				ActionMessages errors =  new ActionErrors();
				errors.add("asdas",new ActionMessage(".duplicatename"));
				addErrors(request, errors);			
				errorfound = true;
			}
			catch (DocumentTypeNotFoundException e){
				ActionMessages errors =  new ActionErrors();
				errors.add("asdas",new ActionMessage("item.documenttype.notfound"));
				addErrors(request, errors);			
				errorfound=true;
			}
			catch (RepositoryException e) {
				ActionMessages errors =  new ActionErrors();
				errors.add("asdas",new ActionMessage("error.4"));
				addErrors(request, errors);			
				errorfound=true;
			}
			catch (IOException e) {
				ActionMessages errors =  new ActionErrors();
				errors.add("asdas",new ActionMessage("error.4"));
				addErrors(request, errors);			
				errorfound = true;
			}
			catch (ParserConfigurationException e){
				ActionMessages errors =  new ActionErrors();
				errors.add("asdas",new ActionMessage("item.error.properties"));
				addErrors(request, errors);			
				errorfound = true;		
			}
			catch (SAXException e){
				ActionMessages errors =  new ActionErrors();
				errors.add("asdas",new ActionMessage("item.error.properties"));
				addErrors(request, errors);			
				errorfound = true;		
			}
			catch (TransformerException e){
				ActionMessages errors =  new ActionErrors();
				errors.add("asdas",new ActionMessage("item.error.properties"));
				addErrors(request, errors);			
				errorfound = true;		
			}
			catch (AccessControlException e) {
				ActionMessages errors =  new ActionErrors();
				errors.add("asdas",new ActionMessage("item.error.access"));
				addErrors(request, errors);			
				errorfound = true;
			}
			catch (UnknownErrorException e) {
				ActionMessages errors =  new ActionErrors();
				errors.add("asdas",new ActionMessage("error.8"));
				addErrors(request, errors);			
				errorfound=true;
			}
			catch (PluginTaskClassNotFoundException e) {
				ActionMessages errors =  new ActionErrors();
				errors.add("asdas",new ActionMessage("item.error.plugins"));
				addErrors(request, errors);			
				errorfound = true;
			}
			catch (PluginTaskConfigurationException e) {
				ActionMessages errors =  new ActionErrors();
				errors.add("asdas",new ActionMessage("item.error.plugins"));
				addErrors(request, errors);			
				errorfound = true;
			}
			catch (NotFoundException e) {
				ActionMessages errors =  new ActionErrors();
				errors.add("asdas",new ActionMessage("error.4"));
				addErrors(request, errors);			
				errorfound = true;
			}

			// d can be set even when an error was found, for example when createItem succeeded but
			// executeItem threw. The item bean and tree then point to the saved item.
			if (d!=null)
			{
				setItemBean(d, userContext, request);
				setTreeModel(d, request);
			}

			// Both failures use the "createfailure" forward. The mode tells a later cancel or
			// submit whether an edit was in progress.
			if (errorfound&&create)
			{
				properties.setMode("failurecreate");
				return mapping.findForward("createfailure"); 
			}
			else if (errorfound&&!create)
			{
				properties.setMode("failureedit");
				return mapping.findForward("createfailure"); 
			}
			else {
				// On success the saved item, new or updated, is unlocked before the "ok" forward.
				workspace.unlock(d);
				return mapping.findForward("ok");
			}

		}
	};
}
