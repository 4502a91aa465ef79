package de.cynotia.webline.client.beans;

import de.cynotia.webline.IContainer;
import de.cynotia.webline.IItem;
import de.cynotia.webline.IServer;
import de.cynotia.webline.IWorkspace;
import de.cynotia.webline.UserContext;
import de.cynotia.webline.client.components.TreeModel;

import java.util.logging.Logger;

import javax.servlet.ServletContext;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * 
 * access the websession related stuff
 * 
 */
public class BeanLocator {
	/**
	 * Slot numbers below index into beanNames, so each constant must match its position there;
	 * SERVER is 1 and "server" is the second entry.
	 */
	private static final Logger logger = Logger.getLogger("de.cynotia.webline.client");

	public static final int USERCONTEXT = 0;
	public static final int ITEM = 2;
	public static final int CONTAINER = 3;

	public static final int TREE = 4;
	public static final int WORKSPACE = 5;

	public static final int UNKNOWN = 6;
	public static final int SERVER = 1;
	
	public static final String[] beanNames = { "usercontext", "server", "item", "container", "treemodel", "workspace", "UNKNOWN" };
	
	/**
	 * get the requested bean from the server context, the session or the request
	 * dependend on it's lifecycle
	 * @param int beanId
	 * @param HttpServletRequest  request
	 * @return Object beanClass
	 */
	private static final Object getBean(int beanId, HttpServletRequest request) {
		// Every lookup tolerates a missing session: session-scoped beans then come back null
		// instead of creating a session.
		HttpSession httpsession = request.getSession(false);
		ServletContext servletcontext = (httpsession == null) ? null : httpsession.getServletContext();
		UserContextBean ucb = (httpsession == null) ? null : (UserContextBean) httpsession.getAttribute(beanNames[USERCONTEXT]);

		boolean found = true;
		String beanname = "";

		// Every bean access also refreshes the tab ID from the request.
		TreeModel.setTabID("TabID", request);
		switch (beanId) {
			case USERCONTEXT :
				found = ucb != null;
				beanname = beanNames[beanId];
				if (found)
					return ucb;
				break;
			case SERVER :
				found = servletcontext != null;
				beanname = beanNames[beanId];
				if (found)
					return servletcontext.getAttribute(beanNames[beanId]);
				break;
			// Item and container beans live only in request scope, so they must be set again on
			// each request.
			case ITEM :
					return request.getAttribute(beanNames[beanId]);
			case CONTAINER :
					return request.getAttribute(beanNames[beanId]);
			case TREE :
				found = httpsession != null;
				beanname = beanNames[beanId];
				if (found)
					return TreeModel.getTreeModel(request);
				break;
			case WORKSPACE :
				found = ucb != null;
				beanname = beanNames[beanId];
				if (found)
					return ucb.getWorkspace();
				break;
			default :
				found = false;
				// UNKNOWN is also a valid index, so an out-of-range id is logged without indexing
				// beanNames with it.
				beanname = beanNames[UNKNOWN] + "(" + beanId + ")";
		}
		if (!found) {
			logger.fine("Getting bean with id '" + beanname + "' failed.");
		}
		return null;
	}

	/**
	 * Unwraps a bean to the object it wraps; tree models and workspaces are returned as they are.
	 */
	private static final Object getBeansInterface(int beanID, HttpServletRequest request) {
		String unknown = "";

		switch (beanID) {
			case USERCONTEXT :
				UserContextBean ucb = (UserContextBean) getBean(beanID, request);
				if (ucb != null)
					return ucb.getUserContext();
				break;
			case SERVER :
				// The server slot holds a server bean; setServer wraps a plain server into one.
				ServerBean sb = (ServerBean) getBean(beanID, request);
				if (sb != null)
					return sb.getServer();
				break;
			case ITEM :
				ItemBean ib = (ItemBean) getBean(beanID, request);
				if (ib != null)
					return ib.getItem();
				break;
			case CONTAINER :
				ContainerBean cb = (ContainerBean) getBean(beanID, request);
				if (cb != null)
					return cb.getContainer();
				break;
			case TREE :
				TreeModel tm = (TreeModel) getBean(beanID, request);
				if (tm != null)
					return tm;
				break;
			case WORKSPACE :
				IWorkspace ws = null;
				ws = (IWorkspace) getBean(beanID, request);
				if (ws != null)
					return ws;
				break;
			default :
				unknown = beanNames[UNKNOWN] + " (" + beanID + ")";
		}
		// An empty name means a known id whose bean was missing, so its own name is used in the
		// log entry.
		if (unknown.length() == 0) {
			unknown = beanNames[beanID] + " (" + beanID + ")";
		}
		logger.fine("Getting bean with id '" + unknown + "' failed.");
		return null;
	}

	/**
	 * store the requested bean in the server context, the session or the request
	 * depending on it's lifecycle
	 * @param int beanId
	 * @param HttpServletRequest request
	 * @param Object beanClass
	 * @return void
	 */
	private static final void setBean(int beanId, HttpServletRequest request, Object beanClass) {
		HttpSession httpsession = request.getSession(false);
		ServletContext servletcontext = (httpsession == null) ? null : httpsession.getServletContext();
		boolean found = true;
		String beanname = "";

		TreeModel.setTabID("TabID",request);

		switch (beanId) {
			case USERCONTEXT :
				found = (httpsession != null);
				beanname = beanNames[beanId];
				if (found) {
					// A user context is stored in the session's user context bean, created when missing.
					if (beanClass instanceof UserContext) {
						UserContextBean ucb = (UserContextBean) httpsession.getAttribute(beanNames[USERCONTEXT]);
						if (ucb == null) {
							ucb = (new UserContextBean());
							ucb.init(request);
						}
						ucb.mUC = (UserContext) beanClass;
						beanClass = ucb;
					}
					httpsession.setAttribute(beanNames[beanId], beanClass);
				}
				break;
			case SERVER :
				found = (servletcontext != null);
				beanname = beanNames[beanId];
				// wrap a plain server into a bean
				if (beanClass instanceof IServer) {
					ServerBean sb = new ServerBean();
					sb.setServer((IServer) beanClass);
					beanClass = sb;
				}
				if (found)
					servletcontext.setAttribute(beanNames[beanId], beanClass);
				break;
			case ITEM :
					request.setAttribute(beanNames[beanId], beanClass);
				break;
			case CONTAINER :
					// wrap a plain container into a bean
					if (beanClass instanceof ContainerBean == false) {
						ContainerBean cb = new ContainerBean();
						cb.setContainer((IContainer) beanClass);
						cb.setUsercontext(BeanLocator.getUserContext(request));
						request.setAttribute(beanNames[beanId], cb);
					} else {
						request.setAttribute(beanNames[beanId], beanClass);
					}
				break;
			case TREE :
				found = (httpsession != null);
				if (found)
					httpsession.setAttribute(beanNames[beanId], beanClass);
				beanname = beanNames[beanId];
				break;
			case WORKSPACE :
				// The workspace is stored inside the session's user context bean, not as a
				// separate attribute.
				UserContextBean ucb = (UserContextBean) getBean(USERCONTEXT, request);
				if (ucb == null) {
					found = false;
					beanname = beanNames[beanId];
					break;
				} else {
					ucb.setWorkspace((IWorkspace) beanClass);
				}
				break;
			default :
				found = false;
				beanname = beanNames[UNKNOWN] + " (" + beanId + ")";
		}
		if (!found)
			logger.fine("Setting bean with id '" + beanname + "' failed.");
	}

	/**
	 * 
	 * public wrapper for bean set and get
	 * 
	 * 
	 */

	/**
	 * retrieve the container bean
	 * @param request
	 * @return de.cynotia.webline.client.beans.ContainerBean
	 */
	public static final ContainerBean getContainerBean(HttpServletRequest request) {
		return (ContainerBean) BeanLocator.getBean(BeanLocator.CONTAINER, request);

	}

	/**
	 * retrieve the container 
	* @return IContainer
	 */
	public static final IContainer getContainer(HttpServletRequest request) {
		return (IContainer) BeanLocator.getBeansInterface(BeanLocator.CONTAINER, request);

	}

	/**
	 * retrieve the current selected item of the usercontext
	 * @param HttpServletRequest request
	* @return de.cynotia.webline.client.beans
	 */
	public static final ItemBean getItemBean(HttpServletRequest request) {
		return (ItemBean) BeanLocator.getBean(BeanLocator.ITEM, request);

	}

	/**
	 * retrieve the current selected item of the usercontext
	 * @param HttpServletRequest request
	* @return IItem
	 */
	public static final IItem getItem(HttpServletRequest request) {
		return (IItem) BeanLocator.getBeansInterface(BeanLocator.ITEM, request);

	}

	/**
		 * retrieve the current usercontextbean of the session
		 * @param HttpServletRequest request
		* @return de.cynotia.webline.client.beans
		 */
	public static final UserContextBean getUserContextBean(HttpServletRequest request) {
		return (UserContextBean) BeanLocator.getBean(BeanLocator.USERCONTEXT, request);

	}

	/**
	 * retrieve the current usercontext of the session
	* @return UserContext
	 */
	public static final UserContext getUserContext(HttpServletRequest request) {
		return (UserContext) getBeansInterface(BeanLocator.USERCONTEXT, request);

	}

	/**
	 * retrieve the current server bean
	* @return de.cynotia.webline.client.beans.ServerBean
	 */
	public static final ServerBean getServerBean(HttpServletRequest request) {
		return (ServerBean) BeanLocator.getBean(BeanLocator.SERVER, request);

	}

	/**
	 * retrieve the current server of the client
	* @param HttpServletRequest request
	* @return IServer
	 */
	public static final IServer getServer(HttpServletRequest request) {
		return (IServer) BeanLocator.getBeansInterface(BeanLocator.SERVER, request);

	}

	/**
	 * retrieve the current treemodel of all containers
	* @param HttpServletRequest request
	* @return de.cynotia.webline.client.components.TreeModel
	 */
	public static final TreeModel getTreeBean(HttpServletRequest request) {
		return (TreeModel) BeanLocator.getBean(BeanLocator.TREE, request);

	}

	/**
	 * retrieve the current treemodel of all containers
	* @param HttpServletRequest request
	* @return de.cynotia.webline.client.components.TreeModel
	 */
	public static final TreeModel getTree(HttpServletRequest request) {
		return (TreeModel) BeanLocator.getBean(BeanLocator.TREE, request);

	}
	
	/**
	 * retrieve the workspace of the current usercontext
	* @param HttpServletRequest req
	* @return de.cynotia.webline.IWorkspace
	 */
	public static final IWorkspace getWorkspace(HttpServletRequest req) {
		return (IWorkspace) BeanLocator.getBeansInterface(BeanLocator.WORKSPACE, req);

	}

	/**
	 * store the current servlet bean
	 * @param HttpServletRequest  request
	* @param de.cynotia.webline.client.beans.ServerBean serverBean
	 */
	public static final void setServerBean(HttpServletRequest request, ServerBean serverBean) {
		BeanLocator.setBean(BeanLocator.SERVER, request, serverBean);
	}

	/**
	 * store a new clientserver instance
	 * @param HttpServletRequest  request
	* @param de.cynotia.webline.IServer server
	 */
	public static final void setServer(HttpServletRequest request, IServer server) {
		BeanLocator.setBean(BeanLocator.SERVER, request, server);
	}

	/**
	 * store a new beancontainer
	* @param de.cynotia.webline.client.beans.ContainerBean containerBean
	 */
	public static final void setContainerBean(HttpServletRequest request, ContainerBean containerBean) {
		BeanLocator.setBean(BeanLocator.CONTAINER, request, containerBean);
	}

	/**
	 * store a new container
	 * @param HttpServletRequest request
	* @param de.cynotia.webline.IContainer container
	 */
	public static final void setContainer(HttpServletRequest request, IContainer iContainer) {
		BeanLocator.setBean(BeanLocator.CONTAINER, request, iContainer);
	}

	/**
	 * store a new itembean
	 * @param HttpServletRequest request
	* @param de.cynotia.webline.client.beans.ItemBean itemBean
	 */
	public static final void setItemBean(HttpServletRequest request, ItemBean itemBean) {
		BeanLocator.setBean(BeanLocator.ITEM, request, itemBean);
	}

	/**
	 * store a new item
	 * @param HttpServletRequest request
	* @param de.cynotia.webline.IItem iItem
	 */
	public static final void setItem(HttpServletRequest request, IItem iItem) {
		BeanLocator.setBean(BeanLocator.ITEM, request, iItem);
	}

	/**
	 * store a new treebean
	 * @param HttpServletRequest request
	* @param de.cynotia.webline.client.components.TreeModel treeBean
	 */
	public static final void setTreeBean(HttpServletRequest request, TreeModel treeBean) {
		BeanLocator.setBean(BeanLocator.TREE, request, treeBean);
	}

	/**
	 * store a new treebean
	 * @param HttpServletRequest request
	* @param de.cynotia.webline.client.components.TreeModel treeBean
	 */
	public static final void setTree(HttpServletRequest request, TreeModel treeBean) {
		BeanLocator.setBean(BeanLocator.TREE, request, treeBean);
	}

	/**
	 * store a new usercontextbean
	 * @param HttpServletRequest request
	* @param de.cynotia.webline.client.beans.UserContextBean contextBean
	 */
	public static final void setUserContextBean(HttpServletRequest request, UserContextBean contextBean) {
		BeanLocator.setBean(BeanLocator.USERCONTEXT, request, contextBean);
	}

	/**
	 * store a new usercontext
	 * @param HttpServletRequest request
	* @param de.cynotia.webline.UserContext usercontext
	 */
	public static final void setUserContext(HttpServletRequest request, UserContext usercontext) {
		BeanLocator.setBean(BeanLocator.USERCONTEXT, request, usercontext);
	}

	public static UserContextBean getUserContextBean(HttpSession session) {
		return (session == null) ? null : (UserContextBean) session.getAttribute(beanNames[USERCONTEXT]);
	}

	/**
	 * Removes the user context bean from the session and returns it, or null when there was none
	 * or no session.
	 */
	public static UserContextBean deleteUserContextBean(HttpSession session) {
		
		UserContextBean ucb = (session == null) ? null : (UserContextBean) session.getAttribute(beanNames[USERCONTEXT]);

		if (session != null) {
			session.removeAttribute(beanNames[USERCONTEXT]);
		}
		return ucb;
	}

	/**
	 * Get a unique ID of this tab to identify a user session for more than one window.
	 * 
	 * @return Returns the current time in milliseconds as ID for a tab.
	 */
	public static String getWinID() {
		// Millisecond timestamps can repeat when two tabs load in the same millisecond.
		String ts = new Long(System.currentTimeMillis()).toString();
		return ts;
	}

	/**
	 * Manage the tab ID cookies to handle more than one window/tab
	 * with a unique session ID.
	 * 
	 * Reset all tab ID cookies of this session so that they can be identified as outdated.
	 * If no cookie marks the current tab, create a new tab ID cookie.
	 * 
	 * @param req
	 * @param res
	 * @param webID
	 */
	public static void Page_Load(HttpServletRequest req, HttpServletResponse res, String webID) {
		Cookie cookietoset = null;
		Cookie currentWinCookie = null; // cookie of the current tab
		int rounds = 1;
		Cookie[] sesscookies = null; // tab ID cookies of the session
		int i = 0; // counts all tab ID cookies in the list
		Cookie cookie; // current cookie

		// from the request get all tab ID cookies or initialize an empty list
		if (req.getCookies() != null) {
			// One extra slot is left so the list always ends with a null entry, which the loop
			// below relies on as its terminator.
			sesscookies = new Cookie[req.getCookies().length + 1];
			for (Cookie cooky : req.getCookies()) {
				// Clears the slot at the current fill position, since i only advances on matching
				// cookies.
				sesscookies[i] = null;
				if (cooky.getName().startsWith("winID__")) {
					sesscookies[i++] = cooky;
					// A tab ID cookie whose value is "1" marks the current tab.
					if (cooky.getValue().compareTo("1") == 0) {
						currentWinCookie = cooky; // remember the current tab cookie
					}
				}
			}
		} else {
			// no cookies at all
			sesscookies = new Cookie[1];
			sesscookies[i++] = null;
		}

		int cookies = i; // number of tab ID cookies found for this session
		logger.info("Found tab ID cookies for this session: '" + cookies + "'");

		i = 0;
		cookie = null;
		// the list is terminated by a null entry
		while ((cookie = sesscookies[i++]) != null) {
			// All tab cookies are marked "0" and sent back as session cookies, so each tab must
			// set its own cookie to "1" again.
			cookie.setValue("0"); // mark the tab ID as outdated
			cookie.setMaxAge(-1); // keep the cookie only until the browser is closed
			res.addCookie(cookie);
		}

		if (currentWinCookie == null) {
			String myIDs = getWinID();

			// create the new tab ID name with the prefix
			String newCookieName = "winID__" + myIDs;					

			// The new tab cookie also starts as outdated ("0").
			cookie = new Cookie(newCookieName, "0");

			logger.info("New tab ID: '" + newCookieName + "'");

			res.addCookie(cookie);
		} else {
			logger.info("Current tab ID: '" + currentWinCookie.getName() + "'");

			// String.replace returns a new string; the result is discarded here.
			currentWinCookie.getName().replace("winID__", "");
		}
	}

	/**
	 * Check if this request is the first request for a new session.
	 * If so delete all tab IDs to make sure, that a new session has
	 * no cookies left from an old session.
	 * 
	 * @param req
	 * @param res
	 */
	public static void deleteSessionTabs(HttpServletRequest req, HttpServletResponse res) {
		HttpSession sess = req.getSession(false);
		if (sess == null) // if there is no session
			return;
		// Only the first request of a new session clears old tab cookies.
		if (!sess.isNew()) // we need a new session
			return;
		int i = 0; // count tab ID cookies
		if (req.getCookies() != null) {
			for (Cookie cooky : req.getCookies()) {
				if (cooky.getName().startsWith("winID__")) {
					cooky.setMaxAge(0); // set the cookie's age to zero
					res.addCookie(cooky);
					i++;
				}
			}
		}
		// we deleted [i] Tab ID cookies of a former session
		if (i > 0)
			logger.info("Found and delete " + i + " tab ID cookies in this new session request.");
	}
}
