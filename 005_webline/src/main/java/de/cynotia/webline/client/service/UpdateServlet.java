/*
 * Runs an item's execution through ItemController, either waiting for it and returning the item's
 * generated item.html, or starting it in the background and returning a short message. With no
 * session, the query is first redirected through index.jsp and comes back to /service/update. With
 * a session, it initialises and registers the user context, resolves the workspace from the server
 * that BeanLocator supplies, rebuilds the tree model and checks inherited read access before
 * executing. Thrown exceptions go to AbstractServlet.serve, which maps them to the error page.
 */
package de.cynotia.webline.client.service;

import de.cynotia.webline.AccessControlException;
import de.cynotia.webline.IItem;
import de.cynotia.webline.INotFoundException;
import de.cynotia.webline.IWorkspace;
import de.cynotia.webline.ItemController;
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

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class UpdateServlet extends AbstractServlet {

    private static final long serialVersionUID = 1L;

    /* (non-Javadoc)
     * @see de.cynotia.webline.client.service.AbstractServlet#childserve(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
     */
    @Override
    public void childserve(HttpServletRequest request,
            HttpServletResponse response) throws IOException,
            AccessControlException, UnknownErrorException,
            INotFoundException, RepositoryException, NotFoundException,
            PluginTaskClassNotFoundException, PluginTaskConfigurationException {

        // getSession(false) never creates a session, so a request without one is sent through
        // index.jsp.
        HttpSession session = request.getSession(false);
        if (session == null) {
            // no session yet: index.jsp passes the session filter (login, licence) and then calls the update here
            response.sendRedirect(request.getContextPath() + "/index.jsp?page=" + request.getContextPath() + "/service/update&" + request.getQueryString());
            return;
        }
        response.setContentType("text/html");
        response.setCharacterEncoding("iso-8859-15");

        final String workspace_string = request.getParameter( "workspace");
        final String workspace = (workspace_string == null ? "" :  workspace_string);
        
        // Blocking mode depends only on the parameter being present; "blocking=false" or an empty
        // value still blocks.
        final boolean blocking = (request.getParameter("blocking") == null ? false : true);
        
        //init UserContext
        UserContextBean usercontextbean = BeanLocator.getUserContextBean(request);
        // A new bean is initialised from the request before it is stored.
        if (usercontextbean == null) {
            usercontextbean = new UserContextBean();
            usercontextbean.init( request);
            BeanLocator.setUserContextBean( request, usercontextbean);
        } 
        UserContext usercontext = usercontextbean.getUserContext();
        // The context is also registered on its own through BeanLocator, besides the bean.
        BeanLocator.setUserContext(request,usercontext);

        // init runs on every request, so a newly created bean is initialised twice in this call.
        usercontextbean.init(request);
        
        usercontextbean.setShowheader("visible");
        usercontextbean.setShowbrowserbuttons("hidden");
        session.setAttribute("showheader","visible");
        session.setAttribute("showbrowserbuttons","hidden");

        String itemoid=request.getParameter("item");

        Logger.getLogger("de.cynotia.webline").fine(usercontext.getUser().getName() + " Entering");
        String tempitemoid = (itemoid != null ? itemoid : "null");
        Logger.getLogger("de.cynotia.webline").finer("itemoid:" + tempitemoid);

        PrintWriter out = response.getWriter();

        // The server comes from BeanLocator rather than from the user context, as OpenServlet does
        // it.
        final IWorkspace workspace2 = BeanLocator.getServer( request).getWorkspace( usercontext.getUser(), workspace);

        if (workspace2 == null) {
            throw new INotFoundException(bundle.getString("error.wsnotfound"));
        }

        usercontext.setWorkspace(workspace2);
        TreeModel treemodel = ProjectTreeModel.newInstance(usercontextbean.getUserContext()); 
        TreeModel.setTreeModel(request, treemodel);
        workspace2.setBooleanProperty("user." + usercontextbean.getUser().getName()
                + ".sitemap.navigator.folded", false);

        //
        // Actual functionality (rest just infrastructure)
        //
        final IItem item = workspace2.findItem(itemoid);
        // A failed check is thrown as AccessControlException, which serve maps to
        // error.accessdenied.
        if (!item.hasReadAccessInherited(usercontext.getUser())) {
            throw new AccessControlException();
        }
        final ItemController controller = new ItemController( usercontext);

        // The blocking path waits for execution to finish and then streams the generated file; the
        // other path returns at once.
        if (blocking) {
            // Call execution
            controller.executeItemBlocking(item);

            // return generated HTML
            final String itemDirectoryPath = item.getItemDir().getAbsolutePath();
            // For an item directory /data/items/7 the file read is /data/items/7/item.html;
            // FileReader uses the platform default charset, while the response declares
            // iso-8859-15.
            final BufferedReader bufferedReader = new BufferedReader(new FileReader(new File(itemDirectoryPath + File.separator + "item.html")));
            String line;
            while((line = bufferedReader.readLine()) != null) {
                // println writes each line read with the writer's line separator.
                out.println(line);
            }
            bufferedReader.close();
        } else {
            // just start the thread
            controller.executeItem(item);
            // return some plain html
            out.print("Update successfully started in background.");
        }
    }

}
