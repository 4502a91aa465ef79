/*
 * Runs folder and workspace operations for the web client. execute reads which request parameter
 * is present, resolves the current container, and passes control to at most one handler: the first
 * match in a fixed order. The handlers share three things: the session's ContainerBean, the
 * UserContext clipboard and the TreeModel from BeanLocator. The clipboard holds an OID plus an
 * operation code: 1 for copy, 0 for cut, -1 for cleared. Copy or cut must come before paste or
 * link, because those two read the clipboard and then clear it. Access failures throw
 * AccessControlException, which execute turns into the "accessdenied" forward, just as it maps
 * other exceptions to error forwards.
 */
package de.cynotia.webline.client;

import de.cynotia.common.util.ParameterResourceBundle;
import de.cynotia.webline.AccessControlException;
import de.cynotia.webline.ContainerController;
import de.cynotia.webline.DuplicateNameException;
import de.cynotia.webline.IContainer;
import de.cynotia.webline.IDocumentType;
import de.cynotia.webline.IFolder;
import de.cynotia.webline.IItem;
import de.cynotia.webline.IQueryParam;
import de.cynotia.webline.IServer;
import de.cynotia.webline.IWorkspace;
import de.cynotia.webline.InvalidNameException;
import de.cynotia.webline.ItemController;
import de.cynotia.webline.QueryParam;
import de.cynotia.webline.UserContext;
import de.cynotia.webline.client.beans.BeanLocator;
import de.cynotia.webline.client.beans.ContainerBean;
import de.cynotia.webline.client.beans.ItemBean;
import de.cynotia.webline.client.beans.UserContextBean;
import de.cynotia.webline.client.components.TreeModel;
import de.cynotia.webline.client.components.TreeNode;
import de.cynotia.webline.repository.NotFoundException;
import de.cynotia.webline.repository.RepositoryException;
import de.cynotia.webline.userdb.IGroup;
import de.cynotia.webline.userdb.IUser;

import java.util.ConcurrentModificationException;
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

public class ContainerAction extends Action {

	/**
	 * execute uses this logger to record every exception it catches at severe level before
	 * choosing an error forward.
	 */
	private static final Logger logger = Logger.getLogger("de.cynotia.webline.client");
    ParameterResourceBundle bundle = ParameterResourceBundle.getBundle("de/cynotia/webline/client/messages");
    
    /**
     * Deletes the current folder and moves the selection to its parent. A system element may only
     * be deleted by a member of group "sqssystem". If the deleted folder was the tree's head node,
     * the parent's ancestors are opened and the parent becomes the new head, so the tree is not
     * left rooted at a removed node.
     */
    public ActionForward deleteFolder(
    		UserContextBean userContextBean,
    		IServer server,
    		ContainerBean containerBean, 
    		ActionMapping mapping,
            ActionForm form,
            HttpServletRequest request,
            HttpServletResponse response) throws Exception {

		IContainer container = containerBean.getContainer();
		
		IUser user = userContextBean.getUser();
		IGroup sqssystem = server.getUserdatabase().findGroup("sqssystem");

		if (container.getAccessControl().isSystemElement() && 
				!user.isInGroup(sqssystem)) {
			throw new AccessControlException();
		}

		TreeModel tree = BeanLocator.getTreeBean(request);
		// When the tree has a filter, nothing is deleted and the user is sent to the "filtered"
		// view.
		if (tree.getFilter() != null) {
			return mapping.findForward("filtered");
		}
		
		// Delete container and store the parent as selected container in containerBean
		ContainerController controller = new ContainerController(userContextBean.getUserContext());
		// The parent is captured before the delete so that the bean, head node and selection can
		// point to it afterwards.
		IContainer parentContainer = container.getParent();
		
		// The cast assumes a folder; a workspace here would throw ClassCastException, which
		// execute maps to "unhandlederror".
		controller.deleteFolder(parentContainer, (IFolder)container);
		containerBean.setContainer(parentContainer);
		
		// Head status is looked up by the deleted container's OID, and parentnode may be null if
		// the parent is not in the tree; the null case is handled below.
		boolean onheadnode = tree.isHeadNode(tree.getNode(container.getOID())); 
		TreeNode parentnode = tree.getNode(parentContainer.getOID());
		
		if (onheadnode) {
			// Open nodes from below the workspace down to the parent and make the parent the new head
			Vector<IContainer> containers = new Vector<IContainer>();
			IContainer parent = parentContainer; 
			// Ancestors are inserted at index 0, so the list runs from just below the workspace
			// down to the parent. Example: parent C under B under A under workspace W gives [A, B,
			// C].
			while (parent != null && !(parent instanceof IWorkspace)) {
				containers.add(0, parent);
				parent = parent.getParent();
			}
		
			for (IContainer con : containers) {
				// Nodes are opened unfiltered in root-first order, so each node opens after its
				// own ancestor.
				tree.getNode(con.getOID()).openunfiltered();
			}
			
			tree.setHeadNode(parentnode);
			parentnode.open();
		}
		
		// The selection is set even when parentnode is null.
		tree.setSelected(parentnode);
		// If node == null we have deleted the container which was the "head" in a filtered tree.
		if (parentnode != null) {
			parentnode.open();
		} else {
			tree.open();	// open the head node of the current tree
		}
		
		return mapping.findForward("display");
	}
    
    /**
     * Puts the current container's OID on the clipboard with operation 1. Nothing is copied until
     * pasteFolder runs. A workspace cannot be copied, so the clipboard is cleared instead.
     */
    public ActionForward copyFolder(
    		UserContextBean userContextBean,
    		IServer server,
    		ContainerBean containerBean, 
    		ActionMapping mapping,
            ActionForm form,
            HttpServletRequest request,
            HttpServletResponse response) throws Exception {
    	
		IContainer container = containerBean.getContainer();
		UserContext userContext = userContextBean.getUserContext();
		
		if (container instanceof IWorkspace) {
			userContext.setClipboard(null, -1);
			return mapping.findForward("display");
		}

		String containeroid = containerBean.getOid();
		// 1 = copy
		userContext.setClipboard(containeroid, 1);
		
        return mapping.findForward("display");
    }

    /**
     * Puts the current container's OID on the clipboard with operation 0. The move itself happens
     * later in pasteFolder. A workspace cannot be cut, so the clipboard is cleared instead.
     */
    public ActionForward cutFolder(
    		UserContextBean userContextBean,
    		IServer server,
    		ContainerBean containerBean, 
    		ActionMapping mapping,
            ActionForm form,
            HttpServletRequest request,
            HttpServletResponse response) throws Exception {
		
		IContainer container = containerBean.getContainer();
		UserContext userContext = userContextBean.getUserContext();
		
		if (container instanceof IWorkspace) {
			userContext.setClipboard(null, -1);
			return mapping.findForward("display");
		}
		
		String containeroid = containerBean.getOid();
		// 0 = cut
		userContext.setClipboard(containeroid, 0);
		
        return mapping.findForward("display");
    }

    /**
     * Pastes the clipboard's folder or item into the current container, which requires create
     * access on that target. Operation 1 copies and operation 0 moves. After a move, the old
     * parent node is opened as well as the target, so both places show fresh content.
     */
    public ActionForward pasteFolder(
    		UserContextBean userContextBean,
    		IServer server,
    		ContainerBean containerBean, 
    		ActionMapping mapping,
            ActionForm form,
            HttpServletRequest request,
            HttpServletResponse response) throws Exception {
		
		IContainer container = containerBean.getContainer();
		
		// User must have create access on target folder
		if (!container.hasCreateAccess(userContextBean.getUser())) {
			throw new AccessControlException();
		}
		
		TreeModel tree = BeanLocator.getTreeBean(request);
		UserContext userContext = userContextBean.getUserContext();
		IWorkspace workspace = userContext.getWorkspace();
		// Get folder or item OID from clipboard
		String folderitemoid = userContext.getClipboardObject();
		int operation = userContext.getClipboardOperation();
		// The clipboard is cleared before acting, so one cut or copy can be pasted only once. A
		// second paste finds a null OID and just returns "display".
		userContext.setClipboard(null, -1);
		
		IItem item = null;
		IFolder folder = null;

		if (folderitemoid != null) {
			// An exception from findFolder is what sends the OID to the item lookup. If findFolder
			// returns null without throwing, item stays null and neither branch runs.
			try { 
				folder = workspace.findFolder(folderitemoid); 
			} catch(Exception e) {
				item = workspace.findItem(folderitemoid);
			}

			if (folder != null) {
				// The source parent's OID is read before controller.move, so its tree node can be
				// reopened afterwards.
				String parentoid = folder.getParentOID();
				ContainerController controller = new ContainerController(userContextBean.getUserContext());
				if (operation == 1) {
					controller.copy(folder, containerBean.getContainer());
				}
				else if (operation == 0) {
					controller.move(folder, containerBean.getContainer());
					TreeNode parentnode = tree.getNode(parentoid);
					if (parentnode != null) parentnode.open();
					else tree.open();
				}
				// This runs for any operation code, including one that did neither copy nor move.
				// tree.open() stands in when the target is not in the tree.
				TreeNode node = tree.getNode(container.getOID());
				if (node != null) {
					node.open();
				}
				else {
					tree.open();
				}
			}
			else if (item != null) {
				String parentoid = item.getParentOID();
				ItemController controller = new ItemController(userContextBean.getUserContext());
				if (operation == 1) {
					controller.copy(item, containerBean.getContainer());
				}
				else if (operation == 0) {
					controller.move(item, containerBean.getContainer());
					TreeNode parentnode = tree.getNode(parentoid);
					if (parentnode != null) parentnode.open();
					else tree.open();
				}
				TreeNode node = tree.getNode(container.getOID());

				// Unlike the folder branch, pasting an item also selects the target node.
				if (node != null) {
					node.open();
					tree.setSelected(node);
				}
				else {
					tree.open();
				}
			}
		}

        return mapping.findForward("display");
    }

    /**
     * Creates a link to the clipboard's folder or item inside the current container. It requires
     * edit access rather than create access. It ignores the clipboard operation code, so either a
     * cut or a copy can be linked. It consumes the clipboard and leaves the tree unchanged.
     */
    public ActionForward pasteFolderLink(
    		UserContextBean userContextBean,
    		IServer server,
    		ContainerBean containerBean, 
    		ActionMapping mapping,
            ActionForm form,
            HttpServletRequest request,
            HttpServletResponse response) throws Exception {
    	
		IContainer container = containerBean.getContainer();
		
		// User must have edit access on target folder
		if (!container.hasEditAccess(userContextBean.getUser())) {
			throw new AccessControlException();
		}
		
		UserContext userContext = userContextBean.getUserContext();
		IWorkspace workspace = userContext.getWorkspace();
		
		// Get folder or item OID from clipboard
		String folderitemoid = userContext.getClipboardObject();
		userContext.setClipboard(null, -1);
		if (folderitemoid != null) {
			IFolder folder = null;
			IItem item = null;
			try {
				folder = workspace.findFolder(folderitemoid);
			} catch(Exception e) {
				item = workspace.findItem(folderitemoid);
			}
			if (folder != null) {
				new ContainerController(userContextBean.getUserContext()).link(folder, containerBean.getContainer());
			}
			else if (item != null) {
				new ItemController(userContextBean.getUserContext()).link(item, containerBean.getContainer());
			}
		}
		
        return mapping.findForward("display");
    }
    

    /**
     * Prepares the new-folder form; the folder is created later, when saveFolder sees mode
     * "create". The user needs both create and read access on the current container.
     */
    public ActionForward addFolder(
    		UserContextBean userContextBean,
    		IServer server,
    		ContainerBean containerBean, 
    		ActionMapping mapping,
            ActionForm form,
            HttpServletRequest request,
            HttpServletResponse response) throws Exception {
		
		IContainer container = containerBean.getContainer();
	    // The mode is written to the form before the access check, so it is set even when the
	    // check fails.
	    PropertyUtils.setSimpleProperty(form, "mode", "create");
	    
	    if (!container.hasCreateAccess(userContextBean.getUser()) ||
	    	!container.hasReadAccess(userContextBean.getUser())) {
	    	throw new AccessControlException();
	    }
	    
	    return mapping.findForward("addfoldersuccess");
    }

    /**
     * Prepares the new-item page for the document type named by the "doctypeoid" parameter. It
     * builds that type's parameter-page URL in "create" mode, with the current container's OID
     * passed as query parameter "containeroid", and exposes the URL and type details as request
     * attributes. Both create and read access are required.
     */
    public ActionForward addItem(
    		UserContextBean userContextBean,
    		IServer server,
    		ContainerBean containerBean, 
    		ActionMapping mapping,
            ActionForm form,
            HttpServletRequest request,
            HttpServletResponse response) throws Exception {
	
		IContainer container = containerBean.getContainer();
		if (!container.hasCreateAccess(userContextBean.getUser()) ||
			!container.hasReadAccess(userContextBean.getUser())) {
			throw new AccessControlException();
		}
		
        String doctypeoid = request.getParameter("doctypeoid");
		IWorkspace workspace = userContextBean.getWorkspace();
		IDocumentType doctype = workspace.findDocumentType(doctypeoid);
    	Vector<IQueryParam> params = new Vector<IQueryParam>();
    	params.add(new QueryParam("containeroid", containerBean.getOid()));
    	String parampage = doctype.getCompleteParameterPageURL(params, "create");
    	
    	request.setAttribute("mode", "create");
        request.setAttribute("selecteddoctypeoid", doctypeoid);
        request.setAttribute("selecteddoctypename", doctype.getName());
        request.setAttribute("parampage", parampage);
        
        return mapping.findForward("additemsuccess");
    }

    /**
     * Stores the folder form. Mode "create" (any letter case) makes a child folder in the current
     * container; any other mode updates the current container itself. On a rejected name, an error
     * is added under field "name" and the form's forward is returned. Creation reports invalid and
     * duplicate names; update reports invalid names only.
     */
    public ActionForward saveFolder(
    		UserContextBean userContextBean,
    		IServer server,
    		ContainerBean containerBean, 
    		ActionMapping mapping,
            ActionForm form,
            HttpServletRequest request,
            HttpServletResponse response) throws Exception {
    	
		String name        = (String) PropertyUtils.getSimpleProperty(form, "name");
	    String description = (String) PropertyUtils.getSimpleProperty(form, "description");
	    String type 	   = (String) PropertyUtils.getSimpleProperty(form, "type");
	    String mode 	   = (String) PropertyUtils.getSimpleProperty(form, "mode");
	    
	    IContainer container = containerBean.getContainer();
	    // mode comes from addFolder or editFolder. A null mode throws NullPointerException here,
	    // which execute maps to "unhandlederror".
	    if (mode.equalsIgnoreCase("create")) {
	    	ContainerController controller = new ContainerController(userContextBean.getUserContext());
	    	try {
	    		controller.createFolder(container, name, description, type);
	    	}
	    	catch(InvalidNameException ine) {
	    		ActionErrors errors = new ActionErrors();
	    		errors.add("name", new ActionMessage("folder.invalidname"));
	    		this.addErrors(request, errors);
	    		return mapping.findForward("addfolderfailure");
	    	}
	    	catch(DuplicateNameException dne) {
	    		ActionErrors errors = new ActionErrors();
	    		errors.add("name", new ActionMessage("folder.duplicatename"));
	    		this.addErrors(request, errors);
	    		return mapping.findForward("addfolderfailure");
	    	}
	    }
	    else {
	    	ContainerController controller = new ContainerController(userContextBean.getUserContext());
	    	try {
	    		controller.updateContainer(container, name, description, type);
	    	}
	    	catch(InvalidNameException ine) {
	    		ActionErrors errors = new ActionErrors();
	    		// The message key depends on whether the container being renamed is the workspace.
	    		errors.add("name", new ActionMessage(container instanceof IWorkspace ? "workspace.invalidname" : "folder.invalidname"));
	    		this.addErrors(request, errors);
	    		return mapping.findForward("edit");
	    	}
	    }
	    
	    TreeModel tree = BeanLocator.getTreeBean(request);
	    // The node is found by the "containeroid" request parameter, not by the bean's container.
	    TreeNode node = tree.getNode(request.getParameter("containeroid"));
	    if (node != null) {
	    	node.open();
	    	tree.setSelected(node);
	    }
	    else {
	    	tree.open();
	    }
	    
		return mapping.findForward("display");
	}

    /**
     * Selects the container at the "containerpath" parameter and opens every tree node from the
     * workspace down to it. An empty path or "/" means the workspace itself. Any lookup failure,
     * including a null path, becomes NotFoundException. With maketop, the container becomes the
     * tree head; if it is absent from the tree, for example because a filter hides it, the head is
     * reset instead.
     */
    public ActionForward selectContainerByPath(
    		UserContextBean userContextBean,
    		IServer server,
    		ContainerBean containerBean, 
    		ActionMapping mapping,
            ActionForm form,
            HttpServletRequest request,
            HttpServletResponse response) throws Exception {
    	
    	String containerpath = request.getParameter("containerpath");
    	// Boolean.parseBoolean is true only for "true" in any case, so a missing "maketop" means
    	// false.
    	boolean maketop = Boolean.parseBoolean(request.getParameter("maketop"));
    	IWorkspace workspace = userContextBean.getUserContext().getWorkspace();
    	IContainer container = null;
        try {
        	if (containerpath.length() > 0 && !containerpath.equalsIgnoreCase("/")) {
        		container = workspace.findFolderByPath(containerpath);
        	}
        	else {
        		container = workspace;
        	}
        } catch (Exception e) {
            throw new NotFoundException();
        }
        if (container == null) throw new NotFoundException();
        
        containerBean.setContainer(container);
        
        // Test if the user has read access on the container
        if (!container.hasReadAccess(userContextBean.getUser())) throw new AccessControlException();

        request.setAttribute("container", containerBean);

        // open all nodes from the workspace down to the selected container
        Vector<IContainer> containers = new Vector<IContainer>();
        IContainer parent = container;
        while (parent != null && !(parent instanceof IWorkspace)) {
            containers.add(0, parent);
            parent = parent.getParent();
        }
        // The loop stops at the workspace, so the workspace is added in front afterwards. Example:
        // path /A/B gives [W, A, B].
        containers.add(0, workspace);
        TreeModel tree = BeanLocator.getTreeBean(request);
        for (IContainer con : containers) {
            TreeNode node = tree.getNode(con.getOID());
            node.openunfiltered();
        }
        
        // Test if the container is in the tree (e.g. it might be filtered)
        if (maketop) {
            TreeNode head = tree.getNode(container.getOID());
            if (head != null) {
            	tree.setHeadNode(head);
            	tree.setSelected(head);
            	head.open();
            }
            else {
            	tree.clearHeadNode();
            	tree.getHeadNode().open();
            }
        }
        
        // The selection is set again whether or not maketop ran, so the selected node is always
        // the chosen container's node.
        TreeNode selected = tree.getNode(container.getOID());
        tree.setSelected(selected);

        return mapping.findForward("display");
    }

    /**
     * Same as selectContainerByPath, but the OID comes from the "selectcontainerbyoid" parameter,
     * which is also the flag execute uses to route here.
     */
    public ActionForward selectContainerByOID(
    		UserContextBean userContextBean,
    		IServer server,
    		ContainerBean containerBean, 
    		ActionMapping mapping,
            ActionForm form,
            HttpServletRequest request,
            HttpServletResponse response) throws Exception {
    	
    	String containeroid = request.getParameter("selectcontainerbyoid");
    	boolean maketop = Boolean.parseBoolean(request.getParameter("maketop"));
    	IWorkspace workspace = userContextBean.getUserContext().getWorkspace();
    	IContainer container = null;
        try {
        	// The workspace OID is matched directly, and findFolder is used only for other OIDs. A
        	// null OID throws here and becomes NotFoundException.
        	if (containeroid.equals(workspace.getOID())) {
        		container = workspace;
        	}
        	else {
        		container = workspace.findFolder(containeroid);
        	}
        } catch (Exception e) {
            throw new NotFoundException();
        }
        if (container == null) throw new NotFoundException();
        
        containerBean.setContainer(container);
        
        // Test if the user has read access on the container
        if (!container.hasReadAccess(userContextBean.getUser())) throw new AccessControlException();
        
        request.setAttribute("container", containerBean);
        
        // open all nodes from the workspace down to the selected container
        Vector<IContainer> v = new Vector<IContainer>();
        IContainer n = container;
        while (n != null && !(n instanceof IWorkspace)) {
            v.add(0, n);
            n = n.getParent();
		}
        v.add(0, workspace);
        TreeModel tree = BeanLocator.getTreeBean(request);
        for (IContainer con : v) {
            TreeNode node = tree.getNode(con.getOID());
            node.openunfiltered();
        }
        
        // Test if the container is in the tree (e.g. it might be filtered)
        if (maketop) {
            TreeNode head = tree.getNode(container.getOID());
            if (head != null) {
            	tree.setHeadNode(head);
            	tree.setSelected(head);
            	head.open();
            }
            else {
            	tree.clearHeadNode();
            	tree.getHeadNode().open();
            }
        }
        
        TreeNode selected = tree.getNode(container.getOID());
        tree.setSelected(selected);
        
        return mapping.findForward("display");
    }

    /**
     * Selects the container whose OID is in the "selectfolder" parameter, checks read access, and
     * expands and selects its tree node. A webline NotFoundException falls back to the workspace,
     * and a null result falls back to the current container's workspace. Other exceptions go up to
     * execute.
     */
    public ActionForward selectFolder(
    		UserContextBean userContextBean,
    		IServer server,
    		ContainerBean containerBean, 
    		ActionMapping mapping,
            ActionForm form,
            HttpServletRequest request,
            HttpServletResponse response) throws Exception {
    	
    	IContainer container = containerBean.getContainer();
		IWorkspace workspace = userContextBean.getWorkspace();
		
		String containeroid = request.getParameter("selectfolder");
		IContainer selectedcontainer = null;
        try {
            selectedcontainer = workspace.findFolder(containeroid);
        } catch (de.cynotia.webline.NotFoundException e) {
            selectedcontainer = workspace;
        }
        if (selectedcontainer == null) {
		    selectedcontainer = container.getWorkspace();
		}
	    
        if (!selectedcontainer.hasReadAccess(userContextBean.getUser())) {
        	throw new AccessControlException();
        }
        
        containerBean.setContainer(selectedcontainer);
        request.setAttribute("container", containerBean);
		TreeModel tree = BeanLocator.getTreeBean(request);
        TreeNode selected = tree.getNode(selectedcontainer.getOID());
        selected.setExpanded(true);
        tree.setSelected(selected);
        
        return mapping.findForward("display");
    }
        
    /**
     * Moves the bean to the parent of a folder; a workspace has no parent step and stays selected.
     * There is no access check and no change to the tree.
     */
    public ActionForward selectParent(
    		UserContextBean userContextBean,
    		IServer server,
    		ContainerBean containerBean, 
    		ActionMapping mapping,
            ActionForm form,
            HttpServletRequest request,
            HttpServletResponse response) throws Exception {
    	
    	IContainer container = containerBean.getContainer();
        if (container instanceof IFolder) {
            containerBean.setContainer(container.getParent());
        }
        request.setAttribute("container", containerBean);
        return mapping.findForward("display");
    }
        
    /**
     * Fills the folder form for editing, which saveFolder then treats as an update. It applies the
     * same "sqssystem" rule for system elements as deleteFolder, and also needs edit and read
     * access. Only folders have a type field to copy.
     */
    public ActionForward editFolder(
    		UserContextBean userContextBean,
    		IServer server,
    		ContainerBean containerBean, 
    		ActionMapping mapping,
            ActionForm form,
            HttpServletRequest request,
            HttpServletResponse response) throws Exception {

		IContainer container = containerBean.getContainer();
		
		IUser user = userContextBean.getUser();
		IGroup sqssystem = server.getUserdatabase().findGroup("sqssystem");

		if (container.getAccessControl().isSystemElement() && !user.isInGroup(sqssystem)) {
			throw new AccessControlException();
		}

		if (!container.hasEditAccess(userContextBean.getUser()) ||
    		!container.hasReadAccess(userContextBean.getUser())) {
        	throw new AccessControlException();
        }

		PropertyUtils.setSimpleProperty(form, "mode", "edit");
		PropertyUtils.setSimpleProperty(form, "name", container.getName());
		PropertyUtils.setSimpleProperty(form, "description", container.getDescription());
		if (container instanceof IFolder) {
			PropertyUtils.setSimpleProperty(form, "type", ((IFolder)container).getType());
		}
		request.setAttribute("container", containerBean);
		        
		return mapping.findForward("edit");
	}
        
    /**
     * Handles the cancel button. If the tree has a selection, a leaf goes to the item view and any
     * other node to the container view. Otherwise, the bean's container node is selected when it
     * exists in the tree.
     */
    public ActionForward cancelEditFolder(
    		UserContextBean userContextBean,
    		ContainerBean containerBean, 
    		ActionMapping mapping,
            ActionForm form,
            HttpServletRequest request,
            HttpServletResponse response) throws Exception {
    	
		TreeModel tree = BeanLocator.getTreeBean(request);
		TreeNode selected = tree.getSelected();
        
        // Selection has changed, therefore display selection
    	if (selected != null) {
    	    if (selected.getLeaf()) {
                ItemBean item = new ItemBean();
                // Leaf nodes are assumed to carry an IItem as their data.
                item.setItem((IItem)selected.getData());
                request.setAttribute("item", item);
                return mapping.findForward("displayitem");
            }
    	    else {
                return mapping.findForward("display");
            }
        }
        else {
           TreeNode node = tree.getNode(containerBean.getOid());
           if (node != null) {
           		tree.setSelected(node);
           }
           return mapping.findForward("display");
        }
	}

    
    /**
     * Parameter presence alone decides the action. The order of the if-statements below settles
     * conflicts: with both "save" and "delete" present, only saveFolder runs. When no parameter
     * matches, the container view is shown.
     */
    public ActionForward execute(
            ActionMapping mapping,
            ActionForm form,
            HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        try {
		    boolean add = (request.getParameter("add") != null);
            boolean additem = (request.getParameter("additem") != null);
            boolean edit = (request.getParameter("edit") != null);
            boolean save = (request.getParameter("save") != null);
            boolean selectfolder = (request.getParameter("selectfolder") != null);
            boolean delete = (request.getParameter("delete") != null);
            boolean selectparent = (request.getParameter("selectparent") != null);
            boolean selectcontainerbypath = (request.getParameter("selectcontainerbypath") != null);
            boolean selectcontainerbyoid = (request.getParameter("selectcontainerbyoid") != null);
            boolean copy = (request.getParameter("copy") != null);
            boolean cut = (request.getParameter("cut") != null);
            boolean paste = (request.getParameter("paste") != null);
            boolean link = (request.getParameter("link") != null);
            
            UserContextBean userContextBean = BeanLocator.getUserContextBean(request);
		    IWorkspace workspace = BeanLocator.getWorkspace(request);
		    // Without a workspace there is nothing to act on, so the repository error page is
		    // shown before any handler runs.
		    if (workspace == null) return mapping.findForward("repositoryerror");
			
		    IServer server = BeanLocator.getServer(request);
		    
		    ContainerBean containerBean = BeanLocator.getContainerBean(request);
		    // With no container in the session, the "containeroid" parameter is resolved, falling
		    // back to the workspace when it is not found. The bean is then fetched again so that
		    // it wraps the newly set container.
		    if (BeanLocator.getContainer(request) == null) {
	            IContainer selectedcontainer = null;
	            String containeroid = request.getParameter("containeroid");
	            try {
	                selectedcontainer = workspace.findFolder(containeroid);
	            } catch (de.cynotia.webline.NotFoundException e) {
	                selectedcontainer = workspace;
	            }
	            BeanLocator.setContainer(request, selectedcontainer);
	            containerBean = BeanLocator.getContainerBean(request);
	        }
		    	    
		    // isCancelled is the Struts check for the cancel button, so it takes precedence over
		    // every other parameter.
		    if (isCancelled(request)) return cancelEditFolder(userContextBean, containerBean, mapping, form, request, response);
		    if (selectparent) return selectParent(userContextBean, server, containerBean, mapping, form, request, response);
        	if (add) return addFolder(userContextBean, server, containerBean, mapping, form, request, response);
        	if (copy) return copyFolder(userContextBean, server, containerBean, mapping, form, request, response);
        	if (link) return pasteFolderLink(userContextBean, server, containerBean, mapping, form, request, response);
        	if (cut) return cutFolder(userContextBean, server, containerBean, mapping, form, request, response);
        	if (paste) return pasteFolder(userContextBean, server, containerBean, mapping, form, request, response);
        	if (additem) return addItem(userContextBean, server, containerBean, mapping, form, request, response);
        	if (save) return saveFolder(userContextBean, server, containerBean, mapping, form, request, response);
        	if (edit) return editFolder(userContextBean, server, containerBean, mapping, form, request, response);
            if (selectfolder) return selectFolder(userContextBean, server, containerBean, mapping, form, request, response);
            if (selectcontainerbypath) return selectContainerByPath(userContextBean, server, containerBean, mapping, form, request, response);
            if (selectcontainerbyoid) return selectContainerByOID(userContextBean, server, containerBean, mapping, form, request, response);
            if (delete) return deleteFolder(userContextBean, server, containerBean, mapping, form, request, response);
            
		    return mapping.findForward("display");
        } catch (AccessControlException ace) {
        	logger.severe(ace.getLocalizedMessage());
            return mapping.findForward("accessdenied");
        } catch (de.cynotia.webline.NotFoundException nfe) {
        	logger.severe(nfe.getLocalizedMessage());
            return mapping.findForward("notfounderror");
        } catch (NotFoundException nfe) {
        	logger.severe(nfe.getLocalizedMessage());
            return mapping.findForward("notfounderror");
        } catch (RepositoryException re) {
        	logger.severe(re.getLocalizedMessage());
            return mapping.findForward("repositoryerror");
        } catch (ConcurrentModificationException cme) {
        	logger.severe(cme.getLocalizedMessage());
        	return mapping.findForward("concurrencyerror");
        } catch (Throwable t) {
        	logger.severe(t.getLocalizedMessage());
        	return mapping.findForward("unhandlederror");
        }
    }

}
