/*
 * Runs the administration page for the document types of the user's workspace as a Struts action.
 * execute first checks maintenance access. It then picks one branch from the request parameters
 * and the form's mode: toggling template use, deleting, loading a type into the editor, showing an
 * empty editor, or saving. Saving goes through executeCreate or executeUpdate. These read the
 * form, set name, roles and type on the root element of the submitted XML specification, and hand
 * the document to the workspace. The fill methods set form properties that the "new" page shows
 * and that the next submit sends back, so the mode set here decides the next save path.
 */
package de.cynotia.webline.client;

import de.cynotia.common.util.XMLUtilities;
import de.cynotia.webline.DocumentType;
import de.cynotia.webline.IDocumentType;
import de.cynotia.webline.IWorkspace;
import de.cynotia.webline.InvalidDocumentTypeException;
import de.cynotia.webline.client.beans.BeanLocator;
import de.cynotia.webline.client.beans.UserContextBean;
import de.cynotia.webline.userdb.IGroup;
import de.cynotia.webline.userdb.IPrincipal;
import de.cynotia.webline.userdb.IUser;
import de.cynotia.webline.userdb.IUserDatabase;

import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class AdminDoctypeAction extends Action {
    
    /**
     * Resource bundle that supplies the starter specification text for new document types, under
     * key admin.doctypes.template.
     */
    private final static ResourceBundle messages = ResourceBundle.getBundle("de.cynotia.webline.client.messages");
    
    
    /**
     * Branches are tried in order and the first match returns. Cancel therefore outranks every
     * other parameter, and open outranks template toggling, delete and edit. A request that
     * matches no branch falls through to the workspace forward.
     */
    public ActionForward execute(ActionMapping mapping, ActionForm form,
                                 HttpServletRequest request,
                                 HttpServletResponse response) 
	throws Exception {
	try {
	    UserContextBean ucb = BeanLocator.getUserContextBean(request);
	    IUser           user = ucb.getUser();
	    IWorkspace      wspc = ucb.getWorkspace();
            // This is looked up before the access check and is null when findGroup finds no group
            // named sqssystem. In that case no one can delete or edit a system element here.
            IGroup      admingroup = ucb.getWorkspace().getServer().getUserdatabase().findGroup("sqssystem");


	    // Every branch below, cancel included, requires maintenance access on the workspace.
	    if (!wspc.hasMaintenanceAccess(user)) {
		return mapping.findForward("accessdenied");
	    }

	    // Button parameters count by their presence alone, whatever their value. Mode values must
	    // match exactly, so mode=updatetemplate sets only mode_updatetemplate.
	    boolean open              = (request.getParameter("open") != null);
	    boolean newNewType        = (request.getParameter("new") != null);
            boolean newNewTemplate    = (request.getParameter("newtemplate") != null);
            boolean usetemplates      = (request.getParameter("usetemplates") != null);
            boolean canceltemplates   = (request.getParameter("canceltemplates") != null);
	    boolean mode_create       = "create".equals(request.getParameter("mode"));
            boolean mode_createtemplate = "createtemplate".equals(request.getParameter("mode"));
	    boolean mode_update       = "update".equals(request.getParameter("mode"));
	    boolean mode_updatetemplate       = "updatetemplate".equals(request.getParameter("mode"));
	    boolean deleteDocTypes    = (request.getParameter("delete") != null);
	    boolean editDocType       = (request.getParameter("edit") != null);

	    // If none of the listed flags is set, a cancel leaves for the workspace. If any of them is
	    // set, the cancel clears mode and returns to the listing through continue.
	    if (isCancelled(request) &&
	    	!newNewType &&
		!newNewTemplate &&
		!mode_updatetemplate &&
		!mode_create &&
		!editDocType &&
		!mode_update &&
		!editDocType) {
			return mapping.findForward("workspace");
	    } else if (isCancelled(request)) {
                PropertyUtils.setSimpleProperty(form, "mode", "");
	    	return mapping.findForward("continue");
	    } else if (open) {
	    	return mapping.findForward("open");
            } else if (usetemplates) {
                // Template use is a workspace setting, so it is persisted with write before the
                // listing is shown again.
                wspc.setUseTemplates(true);
                wspc.write();
                PropertyUtils.setSimpleProperty(form, "mode", "");
	    	return mapping.findForward("continue");
            } else if (canceltemplates) {
                wspc.setUseTemplates(false);
                wspc.write();
                PropertyUtils.setSimpleProperty(form, "mode", "");
	    	return mapping.findForward("continue");
	    } else if (deleteDocTypes) {
	    	// doctypeoid names the selected type. If it is absent, nothing was selected and the
	    	// listing page is shown again with an error.
	    	String oid = request.getParameter("doctypeoid");
		if (oid != null) {
		    IDocumentType dt = wspc.findDocumentType(oid);
		    
		    // Any maintainer can delete a non-system type. A system element can be deleted only by
		    // a member of the sqssystem group; anyone else gets the issystemelement error.
		    if(!dt.isSystemElement()) {
		        wspc.deleteDocumentType(dt);
                PropertyUtils.setSimpleProperty(form, "mode", "");
		        return mapping.findForward("continue");
			} else {
	            if(admingroup != null && user.isInGroup(admingroup)) {
	            wspc.deleteDocumentType(dt);
                PropertyUtils.setSimpleProperty(form, "mode", "");
	            return mapping.findForward("continue");
	            }
			    ActionErrors errors = new ActionErrors();	    	    
			    errors.add("name", new ActionMessage("admin.doctypes.issystemelement"));
			    addErrors(request, errors);
			    return mapping.findForward("open");
			}
		} else {
		    ActionErrors errors = new ActionErrors();	    	    
		    errors.add("name", new ActionMessage("admin.doctypes.nodoctypeselected"));
		    addErrors(request, errors);
		    return mapping.findForward("open");
		}
            }
            else if (editDocType) {
	    	String oid = request.getParameter("doctypeoid");
		if (oid != null) {
		    IDocumentType dt = wspc.findDocumentType(oid);
		    if(!dt.isSystemElement()) {

		        // allgroups is filled alongside the type's own fields so the editor can offer
		        // every group in the user database.
		        fillGroups(ucb, mapping, form, request, response);
                // Passing dt.isTemplate() gives the form mode updatetemplate for templates and
                // update otherwise, and that mode selects the save path on the next submit.
                fillExistingSpecification(dt, ucb, mapping, 
                form, request, response, dt.isTemplate());

                return mapping.findForward("new");
			} else {
	            if(admingroup != null && user.isInGroup(admingroup)) {
                	fillGroups(ucb, mapping, form, request, response);
                	fillExistingSpecification(dt, ucb, mapping, 
                	form, request, response, dt.isTemplate());

                	return mapping.findForward("new");
	            }
			    ActionErrors errors = new ActionErrors();	    	    
			    errors.add("name", new ActionMessage("admin.doctypes.issystemelement"));
			    addErrors(request, errors);
			    return mapping.findForward("open");
			}
            }
            else {
		    // Reached when edit was pressed without a doctypeoid parameter. This one returns to
		    // continue rather than open.
		    ActionErrors errors = new ActionErrors();	    	    
		    errors.add("name", new ActionMessage("admin.doctypes.nodoctypeselected"));
		    addErrors(request, errors);
	    	    return mapping.findForward("continue");
		}

	    } else if (newNewType || newNewTemplate) {
		// An empty editor starts from the bundle's starter text. With newtemplate the mode becomes
		// createtemplate, so the submit later calls executeCreate with isTemplate true.
		fillGroups         (ucb, mapping, form, request, response);
	    	fillEmptySpecification(ucb, mapping, form, request, response, newNewTemplate);
		return mapping.findForward("new");
	    } else if (mode_update || mode_updatetemplate) {
	    	// Wir wollen was updaten
		IDocumentType udt = wspc.findDocumentType((String)PropertyUtils.getSimpleProperty(form, "doctypeoid"));
		if (udt.isSystemElement() && !(admingroup != null && user.isInGroup(admingroup))) {
		    ActionErrors errors = new ActionErrors();
		    errors.add("name", new ActionMessage("admin.doctypes.issystemelement"));
		    addErrors(request, errors);
		    return mapping.findForward("open");
		}
		return executeUpdate(ucb, mapping, form, request, response);
	    } else if (mode_create) {
	    	// Wir wollen was neues
		return executeCreate(ucb, mapping, form, request, response, false);
	    } else if (mode_createtemplate) {
	    	return executeCreate(ucb, mapping, form, request, response, true);
            }
	    return mapping.findForward("workspace");

	} catch (InvalidDocumentTypeException e) {
	    Logger.getLogger("de.cynotia.webline.client").severe(e.getLocalizedMessage());
	    request.setAttribute("errormessage", e.getLocalizedMessage());
	    return mapping.findForward("invaliddoctypeerror");
	} catch (SAXException e) {
	    Logger.getLogger("de.cynotia.webline.client").severe(e.getLocalizedMessage());
	    request.setAttribute("errormessage", e.getLocalizedMessage());
	    return mapping.findForward("invaliddoctypeerror");
	} catch (Throwable e) {
	    Logger.getLogger("de.cynotia.webline.client").severe(e.getLocalizedMessage());
	    return mapping.findForward("unhandlederror");
	}
    } // execute


    /**
     * Saves a new document type, or a template when isTemplate is set. An empty name, or a
     * specification that fails to parse or validate, returns to the editor with an error and keeps
     * the submitted values. On success, mode is cleared and the listing is shown.
     */
    public ActionForward executeCreate(UserContextBean    ucb, 
				       ActionMapping      mapping,
				       ActionForm         form,
				       HttpServletRequest request,
				       HttpServletResponse response,
                                       boolean isTemplate) throws Exception {
        // Declared before the try with defaults so the catch blocks can refill the form with
        // whatever was read before the failure.
        String name = "";
        String type = "";
        String groups[] = new String[0];
        String specification = "";
        try {
            name = (String)PropertyUtils.getSimpleProperty(form, "name");
            name = (name == null) ? "": name;

            type = (String)PropertyUtils.getSimpleProperty(form, "type");
            type = (type == null) ? "ppm": type;

            groups = (String[])PropertyUtils.getSimpleProperty(form, "groups");
            groups = (groups == null) ? new String[0]: groups;
            
            specification = (String)PropertyUtils.getSimpleProperty(form, "specification");
            specification = (specification == null) ? "": specification;
            
        // Erstmal die ganzen Bedingungen überprüfen
        if (name.length() == 0) {
            ActionErrors errors = new ActionErrors();	    	    
            errors.add("name", new ActionMessage("admin.doctypes.error.name"));
            addErrors(request, errors);
            
            // Mode create combined with isTemplate gives createtemplate, so the redisplayed form
            // submits to the same create path.
            fillSpecificationFields(form, specification, name, type, "create", isTemplate, "", groups);
            
            fillGroups(ucb, mapping, form, request, response); // Setzt die Gruppenfelder
            return mapping.findForward("new");
        }

            // Und jetzt wird's eng... die Speficikation validieren
            Document       doc = XMLUtilities.loadXMLDocumentFromString(specification);
            Element        root = doc.getDocumentElement();
		
            // The form fields replace any name, roles or type attribute written in the
            // specification text.
            root.setAttribute("name", name);
            String roles = "";
            // Joins the group names with commas and no spaces. For example, {"a","b","c"} gives
            // "a,b,c", and no groups gives an empty roles attribute.
            for (int i = 0; i < groups.length; i++) {
                roles += (roles.length() == 0) ? groups[i]: "," + groups[i];
            }
            root.setAttribute("roles", roles);
            root.setAttribute("type", type);
            
            IWorkspace wspc = ucb.getWorkspace();
            
            if (!isTemplate) {
                // isTemplate alone decides which workspace call registers the parsed document.
                wspc.addDocumentTypeFromXML(doc, true);
            } else {
                wspc.addTemplateDocumentTypeFromXML(doc, true);
            }
            // An empty mode makes none of the create or update flags true on the next request, so
            // that request is not treated as a save.
            PropertyUtils.setSimpleProperty(form, "mode", "");

	    	return mapping.findForward("continue");
            
        } catch (SAXException e) {
            // Spezifikation kaputt
            ActionErrors errors = new ActionErrors();	    	    
            errors.add("name", new ActionMessage("admin.doctypes.error.specification", "[" + e.getClass().getName() + "] " + e.getLocalizedMessage()));
            addErrors(request, errors);
            
            fillSpecificationFields(
                    (ActionForm)form, 
                    specification, 
                    name, 
                    type, 
                    "create", 
                    isTemplate, 
                    "",
                    groups);
            
            fillGroups(ucb, mapping, form, request, response); // Setzt die Gruppenfelder
            
            if (isTemplate) {
                ((AdminDoctypeForm)form).setMode("createtemplate");
                
            }
            
            return mapping.findForward("new");
        } catch (InvalidDocumentTypeException e) {
            ActionErrors errors = new ActionErrors();	    	    
            errors.add("name", new ActionMessage("admin.doctypes.error.specification", "[" + e.getClass().getName() + "] " + e.getLocalizedMessage()));
            addErrors(request, errors);
            
            fillSpecificationFields(
                    (ActionForm)form, 
                    specification, 
                    name, 
                    type, 
                    "create", 
                    isTemplate, 
                    "",
                    groups);
            
            fillGroups(ucb, mapping, form, request, response); // Setzt die Gruppenfelder
            
            if (isTemplate) {
                ((AdminDoctypeForm)form).setMode("createtemplate");
                
            }
            
            return mapping.findForward("new");
        }
    }
    
    
    /**
     * Replaces an existing type with its edited specification and keeps its oid. The stored type
     * is found through the form's doctypeoid. Its own isTemplate flag, not a form field, decides
     * whether the replacement is added as a template.
     */
    public ActionForward executeUpdate(UserContextBean    ucb, 
				       ActionMapping      mapping,
				       ActionForm         form,
				       HttpServletRequest request,
				       HttpServletResponse response) throws Exception {
        String name = (String)PropertyUtils.getSimpleProperty(form, "name");
        name = (name == null) ? "": name;
        String doctypeoid = (String)PropertyUtils.getSimpleProperty(form, "doctypeoid");
        String type = (String)PropertyUtils.getSimpleProperty(form, "type");
        type = (type == null) ? "ppm": type;
        String groups[] = (String[])PropertyUtils.getSimpleProperty(form, "groups");
        groups = (groups == null) ? new String[0]: groups;
        String specification = (String)PropertyUtils.getSimpleProperty(form, "specification");
        specification = (specification == null) ? "": specification;
        
        boolean isTemplate = false;
        IWorkspace wspc = ucb.getWorkspace();
        IDocumentType dt = wspc.findDocumentType(doctypeoid);
        if (dt.isTemplate()) {
            ((AdminDoctypeForm)form).setMode("createtemplate");
        }
        
        
        // Erstmal die ganzen Bedingungen überprüfen
        if (name.length() == 0) {
            ActionErrors errors = new ActionErrors();	    	    
            errors.add("name", new ActionMessage("admin.doctypes.error.name"));
            addErrors(request, errors);
            
            // Refills name, type, groups and oid from the stored type, then puts back the
            // submitted specification text so the user's edits survive. The name field shows the
            // stored name again.
            fillExistingSpecification(dt, ucb, mapping, form, request, response, dt.isTemplate());
			
            PropertyUtils.setSimpleProperty(form, "specification", specification);
            fillGroups(ucb, mapping, form, request, response); // Setzte die Gruppenfelder
			return mapping.findForward("new");
		}
        
        try {
            // Und jetzt wird's eng... die Speficikation validieren
            org.w3c.dom.Document       doc = XMLUtilities.loadXMLDocumentFromString(specification);
            Element        root = doc.getDocumentElement();
        

            root.setAttribute("name", name);
            // Carries the oid of the type being replaced into the new specification.
            root.setAttribute("oid", doctypeoid);
            String roles = "";
            for (int i = 0; i < groups.length; i++) {
                roles += (roles.length() == 0) ? groups[i]: "," + groups[i];
            }
            root.setAttribute("roles", roles);
            root.setAttribute("type", type);
            // validated before the old type is deleted, so an invalid specification keeps it on disk
            DocumentType.createInstanceFromXML(dt.getWorkspace(), root, true);
       // The old type is removed and the workspace written before the replacement is added from
       // the same document.
       wspc.deleteDocumentType(dt);
           wspc.write();            
            if  (dt.isTemplate()) {
        wspc.addTemplateDocumentTypeFromXML(doc, true);
      }   
            else {
        wspc.addDocumentTypeFromXML(doc, true);
            }
            PropertyUtils.setSimpleProperty(form, "mode", "");

	    	return mapping.findForward("continue");
            
        } catch (SAXException e) {
            // Spezifikation kaputt
            ActionErrors errors = new ActionErrors();	    	    
            errors.add("name", new ActionMessage("admin.doctypes.error.specification", "[" + e.getClass().getName() + "] " + e.getLocalizedMessage()));
            addErrors(request, errors);
            
            // Same redisplay as for an empty name: the stored fields are shown again, with the
            // submitted text kept.
            fillExistingSpecification(dt, ucb, mapping, form, request, response, dt.isTemplate());
			
            PropertyUtils.setSimpleProperty(form, "specification", specification);
            fillGroups(ucb, mapping, form, request, response); // Setzt die Gruppenfelder
            
            return mapping.findForward("new");
        } catch (InvalidDocumentTypeException e) {
            ActionErrors errors = new ActionErrors();	    	    
            errors.add("name", new ActionMessage("admin.doctypes.error.specification", "[" + e.getClass().getName() + "] " + e.getLocalizedMessage()));
            addErrors(request, errors);
            
            fillExistingSpecification(dt, ucb, mapping, form, request, response, dt.isTemplate());
			
            PropertyUtils.setSimpleProperty(form, "specification", specification);
            fillGroups(ucb, mapping, form, request, response); // Setzt die Gruppenfelder

            
            return mapping.findForward("new");
        }       
        
    }

    /**
     * Prepares the editor for a new type. It sets the starter specification, mode create or
     * createtemplate, and an empty doctypeoid so that no existing type is targeted.
     */
    public void fillEmptySpecification(UserContextBean       ucb, 
				       ActionMapping         mapping,
				       ActionForm            form,
				       HttpServletRequest    request,
				       HttpServletResponse   response, boolean isTemplate)
	throws Exception {
	    PropertyUtils.setSimpleProperty(form, "specification", messages.getString("admin.doctypes.template"));
            if (isTemplate) {
                PropertyUtils.setSimpleProperty(form, "mode", "createtemplate");
                
            } else {
                PropertyUtils.setSimpleProperty(form, "mode", "create");
            }
	    PropertyUtils.setSimpleProperty(form, "doctypeoid", "");
    }
    
    
    /**
     * Sets every editor field at once. For templates, mode gets the suffix template, so create
     * becomes createtemplate and update becomes updatetemplate, the values that execute compares
     * against.
     */
    private void fillSpecificationFields(ActionForm form, String specification, String name, String type, String mode, boolean isTemplate, String doctypeoid, String[] groups) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        PropertyUtils.setSimpleProperty(form, "specification", specification);
        PropertyUtils.setSimpleProperty(form, "name", name);
        PropertyUtils.setSimpleProperty(form, "type", type);
        
        if (!isTemplate) {
            PropertyUtils.setSimpleProperty(form, "mode", mode);
        } else {
            PropertyUtils.setSimpleProperty(form, "mode", mode + "template");
        }
        
        PropertyUtils.setSimpleProperty(form, "doctypeoid", doctypeoid);
        PropertyUtils.setSimpleProperty(form, "groups", groups);
    }

    public void fillExistingSpecification(IDocumentType   dt,
					          UserContextBean     ucb, 
				                  ActionMapping       mapping,
				                  ActionForm          form,
				                  HttpServletRequest  request,
				                  HttpServletResponse response, boolean isTemplate)
    	throws Exception {
        
	// The four attributes removed here are the ones that create and update set from form fields.
	// They are edited in the form rather than in the specification text.
	Document      spec  = dt.getSpecDocument();
            spec.getDocumentElement().removeAttribute("name");
            spec.getDocumentElement().removeAttribute("oid");
            spec.getDocumentElement().removeAttribute("roles");
            spec.getDocumentElement().removeAttribute("type");
        // The regular expression strips the XML declaration, such as <?xml version="1.0"?>, from
        // the serialised text.
        String        specification =  XMLUtilities.xmlToString(spec).replaceAll("\\<\\?xml.*\\?\\>", "");
	Vector        vAllgroups = new Vector();
	// The names of the type's accepted groups, sorted, become the preselected groups in the
	// editor.
	Iterator	  groupit = dt.getAcceptedGroups();
	String		  allgroups[];

        while(groupit.hasNext()) {
            IGroup group = (IGroup)groupit.next();
            vAllgroups.add(group.getName());
        }
        allgroups = (String[])vAllgroups.toArray(new String[0]);
        Arrays.sort(allgroups);
        
        fillSpecificationFields(form, specification, dt.getName(), dt.getType(), "update", isTemplate, dt.getOID(), allgroups);
    }
	
	
    /**
     * Collects the name of every group in the server's user database, sorted alphabetically, as
     * the choices offered in the editor.
     */
    public void fillGroups(UserContextBean     ucb, 
			   ActionMapping       mapping,
			   ActionForm          form,
			   HttpServletRequest  request,
			   HttpServletResponse response)
	throws Exception {
	    IUserDatabase userdb     = ucb.getWorkspace().getServer().getUserdatabase();
	    Vector        vAllgroups = new Vector();
	    Iterator	  lit        = userdb.groups();
	    String		  allgroups[];
	
	    while (lit.hasNext()) {
		IPrincipal group = (IPrincipal)lit.next();
		vAllgroups.add(group.getName());
	    }
	    allgroups = (String[])vAllgroups.toArray(new String[0]);
	    Arrays.sort(allgroups);
		PropertyUtils.setSimpleProperty(form, "allgroups", allgroups);
}
	
}
