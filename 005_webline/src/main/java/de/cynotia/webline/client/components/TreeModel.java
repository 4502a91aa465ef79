/*
 * Holds one navigable tree: a map from OID to registered nodes, a head node, the current selection
 * and an optional name filter. Models are kept per session in a map keyed by browser window ID,
 * stored under the session attribute BeanLocator.beanNames[4]. The setTreeModel methods write to
 * that map and getTreeModel reads from it. A separate thread-local tab ID stays with the request
 * thread until removeTabID is called.
 */
package de.cynotia.webline.client.components;

import de.cynotia.webline.IBase;
import de.cynotia.webline.IFolder;
import de.cynotia.webline.WinIDCookies;
import de.cynotia.webline.client.beans.BeanLocator;
import de.cynotia.webline.client.beans.UserContextBean;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.logging.Logger;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public abstract class TreeModel {
	private final static Logger logger = Logger.getLogger("de.cynotia.webline");
    
	/**
	 * Per-thread tab ID; getTabID reports 0 when none is set.
	 */
	private static ThreadLocal<Long> sThreadLocalTabID = new ThreadLocal<Long>();

	/**
	 * Contains only nodes added through addNode, so getNode returns null for any other OID.
	 */
	Map<String, TreeNode> nodes = new HashMap<String, TreeNode>();
	
	TreeNode selected = null;

	TreeNode head = null;

	private String filter = null;

	private String filterregexp = null;

	
	public void resetFilter(){
		filter = null;
	}
	
	public String getFilter(){
		return filter;
	}
	
	/**
	 * Turns a wildcard pattern into a regex that matches anywhere in a name: "*" is any text, "?"
	 * any character, everything else matches literally. A null argument throws.
	 */
	public void setFilter(String pFilter){
		// Example: "a*b" is quoted as "\Qa*b\E", becomes "\Qa\E.*\Qb\E" after replacement, and
		// ends as ".*\Qa\E.*\Qb\E.*". That matches "xaYYb", because String.matches needs the whole
		// name to match and the outer ".*" allows text on either side.
		filterregexp = Pattern.quote(pFilter);
		filterregexp = filterregexp.replace("*", "\\E.*\\Q");
		filterregexp = filterregexp.replace("?", "\\E.\\Q");
		filterregexp = ".*" + filterregexp + ".*";
		filter = pFilter;
	}
	
	public static long getTabID() {
        Long tabID = sThreadLocalTabID.get();
        if (tabID != null) {
          return tabID.longValue();
        }
        return 0;
    }
	public static void setTabID(long tabID) {
        sThreadLocalTabID.set(new Long(tabID));
    }

	public static void setTabID(String tabID, ServletRequest servletRequest) {
		// Fills in the tab ID only when the thread has none or has 0. A missing or non-numeric
		// attribute gives 0, because Long.parseLong throws NumberFormatException for both cases.
		if(TreeModel.getTabID() == 0){
			long _tabID = 0;
			try{
				_tabID = Long.parseLong((String) servletRequest.getAttribute(tabID));
			}catch(NumberFormatException e){
				_tabID = 0;
			}
		    TreeModel.setTabID(_tabID);
		}
	}
	
	public static void removeTabID() {
    	sThreadLocalTabID.remove();
    }
	
	public String getFilterRegexp(){
		return filterregexp;
	}
	
	public void setHeadNode(TreeNode node){
		head = node;
	}

	public TreeNode getHeadNode(){
		return head;
	}
	
	public boolean isHeadNode(TreeNode node){
		// Compares by identity, not by OID.
		return head == node;
	}

	public abstract void clearHeadNode();

	
	public TreeNode getNode(String oid) {
		return (TreeNode)nodes.get(oid);
	}
	
	public void removeNode(TreeNode node) {
		// The node is looked up by its current OID, so this must run before the node's OID
		// changes.
		nodes.remove(node.getOID());
	}

	public void addNode(TreeNode node) {
		nodes.put(node.getOID(), node);
	}
	
	protected TreeModel(){
		
	}

    public void open(){
    	head.open();
    }
    
    public void close(){
    	head.close();
    }
	
	public TreeNode getSelected() {
		return selected;
	}
	
	public String getHeadName() {
		return head.getName();
	}
	
	public String getHeadoid() {
		return head.getOID();
	}


	public void setSelected(TreeNode pSelected) {
		selected = pSelected;
	}

	public abstract String getNormalizedRoot();

	public boolean matchesFilter(IBase b) {
		// No filter lets everything through. Entries of type "Folder" (in any case) must match by
		// name, other IFolder types always pass, and non-folders match by name.
		if(getFilter() == null){
			return true;
		}
		
 		if(b instanceof IFolder){
 			IFolder folder = (IFolder)b;
 			if(folder.getType().equalsIgnoreCase("Folder")){
 				return folder.getName().matches(getFilterRegexp());
 			}else{
 				return true;
 			}
 		} else {
 			return b.getName().matches(getFilterRegexp());
 		}
	}

	/**
	 * Returns the model that should be used. If this window already has a model whose head OID
	 * equals the user's workspace OID, that existing model is kept and returned; otherwise this
	 * model takes its place. Without a session, nothing is stored and this model is returned.
	 */
	public TreeModel setTreeModel(HttpServletRequest request) {
		
		HttpSession session = request.getSession(false);
		UserContextBean userContextBean = BeanLocator.getUserContextBean(request);

		String workspaceOID = userContextBean.getWSOID(); 
		
		if(session != null){
			long winID = WinIDCookies.getWinID(request);
			HashMap<Long, TreeModel> treeModels = extracted(session);
			if (treeModels  == null){
				treeModels = new HashMap<Long, TreeModel>();
				session.setAttribute(BeanLocator.beanNames[4], treeModels);
			}
			
			TreeModel objectTreeModel = treeModels.get(winID);
			
			if (objectTreeModel  == null){
				treeModels.put(winID, this);
			}else{
				// A compareTo result of 0 here means the two OID strings are equal.
				if((objectTreeModel.getHeadNode().getOID()).compareTo(workspaceOID) == 0){
					logger.info("Don't overwrite existing TreeModel at request '" + request.getRequestURI() + "'.");
					return objectTreeModel;
				}else{
					logger.info("Workspace has changed '" + request.getRequestURI() +
								"'. New Name: '" + userContextBean.getWorkspacename() + "'");
					treeModels.remove(winID);
					treeModels.put(winID, this);
				}
			}
		}else{
			logger.warning("Can't set TreeModel at request '" + request.getRequestURI() +
					"', because has no session.");
		}
		
		return this;
	}

	/**
	 * Stores the given model for the window unconditionally, replacing any earlier one.
	 */
	public static void setTreeModel(HttpServletRequest request, TreeModel objectTreeModel) {
		HttpSession session = request.getSession(false);
		
		if(session != null){
			long winID = WinIDCookies.getWinID(request);
			
			HashMap<Long, TreeModel> treeModels = extracted(session);
			if (treeModels == null){
				treeModels = new HashMap<Long, TreeModel>();
				session.setAttribute(BeanLocator.beanNames[4], treeModels);
			}
			treeModels.put(winID, objectTreeModel);
		}else{
			logger.warning("Can't set TreeModel at request '" + request.getRequestURI() +
						"', because has no session.");
		}
	}

	public static TreeModel getTreeModel(HttpServletRequest request) {
		 if(request != null){
			 long winID = WinIDCookies.getWinID(request);
			 return getTreeModel(request.getSession(false), winID);
		 }
		 return null;
	 }	

	private static TreeModel getTreeModel(HttpSession session, long winID) {
		if(session != null){	
			final HashMap<Long, TreeModel> lTreeModels = extracted(session);

			if (lTreeModels != null){
				
				final Long arrayIndex = new Long(winID);
				
				TreeModel treeModel = lTreeModels.get(arrayIndex);

				// windows without a model of their own share the model of window 0
				if (arrayIndex != 0 && treeModel == null){
					// Stores a reference to window 0's current model (which may be null) under
					// this window. If window 0's entry is replaced later, this window keeps the
					// old object.
					lTreeModels.put(arrayIndex, lTreeModels.get(new Long(0)));
				}

				return lTreeModels.get(arrayIndex);
			}else{
				logger.info("At the moment no TreeModel's allocated!");
			}
		}else{
			logger.warning("Can't TreeModel at session, because no session exist."); 
		}
		return null;
	}

	/**
	 * Unchecked cast; any other type stored under this attribute fails with ClassCastException
	 * when it is used.
	 */
	private static HashMap<Long, TreeModel> extracted(HttpSession session) {
		return (HashMap<Long, TreeModel>) session.getAttribute(BeanLocator.beanNames[4]);
	}

}
