package de.cynotia.webline.client.service;

import de.cynotia.common.util.ParameterResourceBundle;
import de.cynotia.webline.AccessControlException;
import de.cynotia.webline.INotFoundException;
import de.cynotia.webline.ItemNotFoundException;
import de.cynotia.webline.NotFoundException;
import de.cynotia.webline.UnknownErrorException;
import de.cynotia.webline.ant.PluginTaskClassNotFoundException;
import de.cynotia.webline.ant.PluginTaskConfigurationException;
import de.cynotia.webline.repository.RepositoryException;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.logging.Logger;

import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
   This class is an abstract superclass for all servlets.
   It contains common methods and template methods.

*/
public abstract class AbstractServlet extends HttpServlet {
    
    /**
     * Serialization version kept constant; no fields are stored per instance.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Loaded once when the class is initialised and shared by all subclasses. Every error page and
     * log text comes from the keys in this bundle.
     */
    protected static final ParameterResourceBundle bundle =
        ParameterResourceBundle.getBundle(
        "de/cynotia/webline/client/service/messages");
    
    /**
     * childserve() template method has to be used in
     * sub-classes instead of doGet().
     * @param request a <code>HttpServletRequest</code> value
     * @param response a <code>HttpServletResponse</code> value
     * @exception IOException if an error occurs
     * @exception AccessControlException if an error occurs
     * @exception UnknownErrorException if an error occurs
     * @exception RepositoryException if an error occurs
     * @exception NotFoundException if an error occurs
     * @exception INotFoundException if an error occurs
     */
    protected abstract void childserve(HttpServletRequest request,
				       HttpServletResponse response)
    		throws 
    			IOException,
    			AccessControlException,
                UnknownErrorException,
                INotFoundException, 
                RepositoryException,
				NotFoundException,
				PluginTaskClassNotFoundException,
				PluginTaskConfigurationException;




    /**
     * Encapsulates body of doGet.
     * @param request a <code>HttpServletRequest</code> value
     * @param response a <code>HttpServletResponse</code> value
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response) {
    	// Only IOException can reach this point, because serve turns every other exception into an
    	// error page.
    	try {
    		serve(request, response);	
    	} catch (IOException e) {
    		Logger.getLogger("de.cynotia.webline").severe(e.getLocalizedMessage());
    		e.printStackTrace();
    	}
    }
    
    /**
     * POSTs will be delegated to doGet.
     */
    public void doPost(HttpServletRequest request, HttpServletResponse response) {
    	// GET and POST are handled identically, so subclasses never tell them apart.
    	doGet(request, response);
    }
    
    /**
     * Shows the message through /serviceerror.jsp via the "errormessage" request attribute. A
     * failed forward, for example on a response that is already committed, is only logged and the
     * request ends without a page.
     */
    protected void writeError(HttpServletRequest request, HttpServletResponse response, PrintWriter out, String serverdescription, String msg) {
        request.setAttribute("errormessage", msg);
        RequestDispatcher rd = request.getRequestDispatcher("/serviceerror.jsp");
        try {
        	rd.forward(request, response);
        } catch (Exception ex2){
        	Logger.getLogger("de.cynotia.webline").severe(bundle.getString("error.accessdenied"));
    		// TODO Why does this happen sometimes?
        }
    }
    
    /**
     * Implementation of serve() method with try-catch to provide
     * a default behavior.
     * @param request a <code>HttpServletRequest</code> value
     * @param response a <code>HttpServletResponse</code> value
     * @exception IOException if an error occurs
     */
    public void serve(HttpServletRequest request, HttpServletResponse response) 
    	throws IOException {
        // The writer is taken before childserve runs. After this, subclasses can only use
        // getWriter, not getOutputStream, on this response.
        PrintWriter out = response.getWriter();
        try {
        	childserve(request, response);
        } catch (AccessControlException ace) {
            Logger.getLogger("de.cynotia.webline").severe(bundle.getString("error.accessdenied"));
            writeError(request, response, out, "SQS-TEST/Professional", bundle.getString("error.accessdenied"));
        } catch (UnknownErrorException uee) {
			Logger.getLogger("de.cynotia.webline").severe(bundle.getString("error.unknown"));
            writeError(request, response, out, "SQS-TEST/Professional", bundle.getString("error.unknown"));
        } catch (RepositoryException rex) {
			Logger.getLogger("de.cynotia.webline").severe(bundle.getString("error.repository"));
            writeError(request, response, out, "SQS-TEST/Professional", bundle.getString("error.repository"));
        } catch (INotFoundException ex) {
			Logger.getLogger("de.cynotia.webline").severe(bundle.getString("error.wsnotfound"));
            writeError(request, response, out, "SQS-TEST/Professional", bundle.getString("error.wsnotfound"));
        } catch (ItemNotFoundException ex) {
			Logger.getLogger("de.cynotia.webline").severe(bundle.getString("error.itemnotfound"));
            writeError(request, response, out, "SQS-TEST/Professional", bundle.getString("error.itemnotfound"));
        } catch (NotFoundException nfe) {
			Logger.getLogger("de.cynotia.webline").severe(bundle.getString("error.wsnotfound"));
            writeError(request, response, out, "SQS-TEST/Professional", bundle.getString("error.wsnotfound"));
        } catch (PluginTaskClassNotFoundException pce) {
			Logger.getLogger("de.cynotia.webline").severe(bundle.getString("error.pluginnotfound"));
            writeError(request, response, out, "SQS-TEST/Professional", bundle.getString("error.pluginnotfound"));
        } catch (PluginTaskConfigurationException pce) {
			Logger.getLogger("de.cynotia.webline").severe(bundle.getString("error.pluginconfig"));
            writeError(request, response, out, "SQS-TEST/Professional", bundle.getString("error.pluginconfig"));
        } catch (IOException e) {
        	throw e;
        } catch (Exception e) {
        	if(e.getClass().isInstance(IOException.class))
        		Logger.getLogger("de.cynotia.webline").severe(bundle.getString("error.unknown"));
    		writeError(request, response, out, "SQS-TEST/Professional", bundle.getString("error.unknown"));
        }
    }
    
    
}
