/*
 * Opens an item or a container, named by request parameters inside a workspace, and redirects the
 * browser to index.jsp with a page that points at the matching action. With no session yet, the
 * whole query is sent through index.jsp so that it comes back here once the session is set up.
 * With a session, it prepares the user-context bean, the session display flags and the tree model,
 * resolves the workspace, checks inherited read access and builds the redirect. Failures are
 * thrown to AbstractServlet.serve, which logs them and forwards to the error page; when neither
 * parameter is given, writeError is called directly.
 */
package de.cynotia.webline.client.service;

import de.cynotia.webline.AccessControlException;
import de.cynotia.webline.INotFoundException;
import de.cynotia.webline.IServer;
import de.cynotia.webline.IWorkspace;
import de.cynotia.webline.NotFoundException;
import de.cynotia.webline.UnknownErrorException;
import de.cynotia.webline.UserContext;
import de.cynotia.webline.ant.PluginTaskClassNotFoundException;
import de.cynotia.webline.ant.PluginTaskConfigurationException;
import de.cynotia.webline.client.beans.BeanLocator;
import de.cynotia.webline.client.beans.UserContextBean;
import de.cynotia.webline.client.components.ProjectTreeModel;
import de.cynotia.webline.client.components.TreeModel;
import de.cynotia.webline.repository.RepositoryException;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * This servlet opens an item/container and redirects to the page which will display it.
 *
 */
public class OpenServlet extends AbstractServlet {

	private static final long serialVersionUID = 1L;
	private static final Logger logger = Logger.getLogger("de.cynotia.webline");

	/* (non-Javadoc)
	 * @see de.cynotia.webline.client.service.AbstractServlet#childserve(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	@Override
	public void childserve(HttpServletRequest request, HttpServletResponse response)
			throws IOException, AccessControlException, UnknownErrorException,
			INotFoundException, RepositoryException, NotFoundException,
			PluginTaskClassNotFoundException, PluginTaskConfigurationException {
	        // getSession(false) returns null rather than creating a session, so a first visit
	        // takes the redirect branch below.
	        HttpSession session = request.getSession(false);
	        if (session == null) {
	            // no session yet: index.jsp passes the session filter (login, licence) and then opens the link here
	            response.sendRedirect(request.getContextPath() + "/index.jsp?page=" + request.getContextPath() + "/service/open&" + request.getQueryString());
	            return;
	        }
	        response.setContentType("text/html");
	        response.setCharacterEncoding("iso-8859-15");

	        final String workspace_string = request.getParameter( "workspace");
	        // A missing workspace parameter becomes the empty string, which is passed unchanged to
	        // getWorkspace.
	        final String workspace = (workspace_string == null ? "" :  workspace_string);
	        
	        //init UserContext
	        UserContextBean usercontextbean = BeanLocator.getUserContextBean(request);
	        // A bean that is missing is created and stored, so that later requests find it through
	        // BeanLocator.
	        if (usercontextbean == null) {
	        	usercontextbean = new UserContextBean();
	        	BeanLocator.setUserContextBean( request, usercontextbean);
	        } 
	        // The server is read from the context before init(request) runs on the bean.
	        IServer server = usercontextbean.getUserContext().getServer();
	        usercontextbean.init(request);
	        final UserContext usercontext = usercontextbean.getUserContext();
	        
	        usercontextbean.setShowheader("visible");
	        usercontextbean.setShowbrowserbuttons("hidden");
	        // The same display flags are kept both on the bean and as session attributes.
	        session.setAttribute("showheader","visible");
	        session.setAttribute("showbrowserbuttons","hidden");

	        String itemoid=request.getParameter("item");
	        String containeroid=request.getParameter("container");
	        IWorkspace workspace2 = null;
	        
	        String redirect = "";
	        logger.fine(usercontext.getUser().getName() + " Entering");
	        // The "null" placeholder is only for the log line; itemoid itself stays null for the
	        // branch below.
	        String tempitemoid = (itemoid != null ? itemoid : "null");
	        logger.finer("itemoid:" + tempitemoid);
	        
	        logger.finer("containeroid:"+containeroid);

	        PrintWriter out = response.getWriter();


	        workspace2 = server.getWorkspace( usercontext.getUser(), workspace);

	        // A null workspace becomes an INotFoundException, which serve turns into the
	        // error.wsnotfound page.
	        if (workspace2 == null) {
                throw new INotFoundException(bundle.getString("error.wsnotfound"));
	        }

            // The workspace is set on the context before the tree model is built from that same
            // context, so the model sees the chosen workspace.
            usercontext.setWorkspace(workspace2);
            TreeModel treemodel = ProjectTreeModel.newInstance(usercontextbean.getUserContext()); 
            TreeModel.setTreeModel(request, treemodel);
            // The key is per user, for example user "u1" gives "user.u1.sitemap.navigator.folded",
            // set to false.
            workspace2.setBooleanProperty("user." + usercontextbean.getUser().getName()
                    + ".sitemap.navigator.folded", false);

            // The item is checked first, so if both item and container are given the container is
            // ignored.
            if (itemoid != null) {
               if (workspace2.findItem(itemoid).hasReadAccessInherited(usercontext.getUser())) {
                    // For item=42 the final URL is
                    // "<ctx>/index.jsp?page=<ctx>/itemAction.do&selectitembyoid=42", so
                    // selectitembyoid reaches index.jsp as its own parameter beside page.
                    redirect = "/itemAction.do" + "&selectitembyoid=" + itemoid ;
               } else {
                   throw new AccessControlException();
               }
            } else if (containeroid != null) {
                if (workspace2.findFolder(containeroid).hasReadAccessInherited(usercontext.getUser())) {
                	// The container oid is passed twice, under selectcontainerbyoid and under
                	// containeroid.
                	redirect = "/containerAction.do" + "&selectcontainerbyoid="+containeroid + "&containeroid=" + containeroid;
                } else {
                	throw new AccessControlException();
                }
            } else {
                // With neither parameter the error page is forwarded here, and the return keeps
                // the redirect below from running after the forward.
                logger.severe(bundle.getString("open.noelement"));
                writeError(request, response, out, "SQS-TEST/Professional", bundle.getString("open.noelement"));
                return;
            }
	        
	        //redirect to index.jsp showing the item or container action
            response.sendRedirect(request.getContextPath() + "/index.jsp?page=" + request.getContextPath() + redirect);
	        // This is reached only after the redirect has been sent.
	        logger.fine(usercontext.getUser().getName() + " Finished!");
	}
}
