/*
 * Initializes the web application when the servlet context starts and tears it down when it stops.
 * contextInitialized keeps the context in a static field and normalizes the debugging init
 * parameter. It then attaches timestamped text and XML file handlers to the shared logger,
 * initializes the user database, makes sure a ServerBean exists under the "server" attribute, and
 * starts the schedules of each workspace of that server. Any Exception during startup is logged
 * and ends the JVM with exit code 1. contextDestroyed shuts down BIT resources, removes the server
 * attribute, and silences and closes the logger's handlers.
 */
package de.cynotia.webline.client;

import de.cynotia.common.util.ParameterResourceBundle;
import de.cynotia.newline.testcenter.BIT;
import de.cynotia.webline.IWorkspace;
import de.cynotia.webline.Workspace;
import de.cynotia.webline.client.beans.ServerBean;
import de.cynotia.webline.userdb.UserdatabaseFactory;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.logging.XMLFormatter;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * Listen on Servlet Context lifecycle
 * Initialize the application
 *
 */
public class ApplicationListener implements ServletContextListener 
    {	
	/**
	 * Supplies the "error.15" text used when an unexpected failure during server setup is wrapped
	 * into a ClientException.
	 */
	final static ParameterResourceBundle bundle = ParameterResourceBundle.getBundle( "de.cynotia.webline.client.messages" );

    /**
     * Logger for the "de.cynotia.webline" namespace; its level and handlers are set at startup and
     * switched off and closed at shutdown.
     */
    final static Logger logger = Logger.getLogger("de.cynotia.webline");
	
    /**
     * Assigned first thing in contextInitialized and read by isDebugOn, so isDebugOn must only be
     * called after the context has been initialized.
     */
    private static ServletContext sServletContext = null;
    
	public void contextInitialized( ServletContextEvent sce )
            {
		// Any Exception thrown inside this block reaches the catches at the end, which log it and
		// call System.exit(1), so a partly initialized application does not keep running.
		try
		    {
			// das ServletContxt-Obj anderen Threads zur Verfügung stellen...
			sServletContext = sce.getServletContext();

			// set debug mode from WebApp (because of Logger)
			setDebug(sServletContext); 

			// logging
			logger.info("Init logging");
			// getRealPath returns null when the application is not deployed as an unpacked
			// directory; new File(null) then throws, and startup exits through the outer catch.
			String logDir = sServletContext.getRealPath("/WEB-INF/logs"); // ORDNER
                        
			File dir = new File(logDir);
			logger.info("Logs will be stored in " + dir.getAbsolutePath());
			boolean ex = dir.exists();
			if (!ex) 
                            {
				// From here on, ex records whether the directory is usable. If mkdirs fails,
				// logging is turned off and the handler setup below is skipped.
				ex = dir.mkdirs();
				if (!ex) 
                                    {
					logger.severe("Cannot create log directory - Logging will be switched off!");
					// show no logging
					logger.setLevel(Level.OFF);
                                    }
                            }
			// create text and xml file handlers...
			if (ex) 
                            {
                            String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                            // %u is the FileHandler placeholder for a unique number, which is
                            // raised when a file of that name is already locked. The context path
                            // normally starts with a slash, giving names of the form
                            // "/ctx_yyyyMMdd_HHmmss_0.txt" under the logs directory; for the root
                            // context the name starts with "_".
                            File tFile = new File(dir,sServletContext.getContextPath() + "_" + timestamp + "_%u.txt");  // Datei
                            File xFile = new File(dir,sServletContext.getContextPath() + "_" + timestamp + "_%u.xml");  // Datei
                            FileHandler tHandler = new FileHandler(tFile.getAbsolutePath()); // create FileHandler 
                            tHandler.setFormatter(new SimpleFormatter()); // and set a Formatter ...
                                    
				FileHandler hXMLHandler = new FileHandler(xFile.getAbsolutePath()); // create FileHandler
				hXMLHandler.setFormatter(new XMLFormatter()); // and set a Formatter ...
				// set encoding for the text handler
				tHandler.setEncoding("ISO8859_15");
                            
                                // The level comes from the loglevel init parameter. A missing or
                                // empty value gives SEVERE, "info" becomes INFO after
                                // upper-casing, and a name that Level.parse rejects, such as
                                // "verbose", gives ALL.
                                String _sLevel=sServletContext.getInitParameter("loglevel");
                                Level sLevel = null;
                                    
                                if (_sLevel == null || _sLevel.length()==0) 
                                    {
                                        _sLevel = "SEVERE";
                                    }
                                    
                                try 
                                    {
                                        sLevel = Level.parse(_sLevel.toUpperCase());
                                    }
                                    catch(Exception e) 
                                    {
                                        sLevel = Level.ALL;
                                    }

				// add handler
				logger.addHandler(tHandler);
				logger.addHandler(hXMLHandler);
				// The level is applied only when the handlers were created; if the directory could
				// not be made, the logger stays OFF.
				logger.setLevel(sLevel);
                            }
			
			// init the UserDatabase
	    	UserdatabaseFactory.initUserDatabase( sServletContext );
	    	
	    	// A server bean may already be stored under "server". Only when it is absent does
	    	// ServerFactory set one up, and it is then read back from the same attribute.
	    	ServerBean bean = (ServerBean)sServletContext.getAttribute("server");
			
	    	try
			    {
				if (bean == null)
                                    {
                                        ServerFactory.initSessionServer(sServletContext);
                                        bean = (ServerBean)sServletContext.getAttribute( "server" );
                                    }
			    }
	    	catch (ClientException ce)
			    {
				// A ClientException already carries a prepared message, so it is rethrown
				// unchanged to the outer handler.
				logger.severe(ce.getLocalizedMessage());
				// do not encapsulate, only rethrow !
				// because this error is detected!
				throw (ce);
			    }
			catch (Exception err)
			    {
				// Any other failure becomes a ClientException with the bundle text as its message
				// and "[class] message" as its detail, which the outer handler logs.
				String err_info = "["+err.getClass().getName()+"] "+err.getMessage();
				logger.severe(bundle.getString("error.15")+" "+err_info);
				throw (new ClientException(bundle.getString( "error.15" ),err_info));
			    }
            logger.finest("bean=" + (bean == null ? "NULL bean" : bean.toString()));
            logger.finest("bean.getServer()=" + (bean.getServer() == null ? "NULL Server" : bean.getServer().toString()));
            // Schedules are started only after the user database and the server bean are in place.
            // Each workspace returned by the server's iterator gets initSchedules.
            Iterator<IWorkspace> allWorkspaces = bean.getServer().allworkspaces();
            logger.finest("Workspace iterator=" + (allWorkspaces == null ? "NULL" : allWorkspaces.toString()));
            while (allWorkspaces.hasNext())
                {
                 // init the schedules of every workspace of the server
                 IWorkspace thisWorkspace = allWorkspaces.next();
                 String wsName = thisWorkspace.getName(); 
                 logger.finest("Next Workspace is: " + wsName);
                 thisWorkspace.initSchedules();
                 logger.finest("Schedules initialized for Workspace " + wsName);
                 System.out.println( ((Workspace)thisWorkspace).getScheduledItems().size() + ". Schedules initialized for Workspace " + wsName);
                }
            }
		catch (ClientException ce)
			{
			logger.severe("Error while initializing application");
            // The detail message is null for ClientExceptions built without one, so "NULL" is
            // logged in its place.
            String info=ce.getMessage()+" - " + (ce.getDetailMessage()==null ? "NULL" : ce.getDetailMessage());
			logger.severe("["+ce.getClass().getName()+"]: " + info);
			// stop VM to show fatal error
			java.lang.System.exit(1);		    
			}
		catch (Exception err)
			{
			logger.severe("Error while initializing application");
			logger.severe("["+err.getClass().getName()+"]: "+err.getMessage());
			// stop VM to show fatal error
			java.lang.System.exit(1);		    
			}
            }

	/**
	 * Set debug mode
	 * 
	 * @param sctx ServletContext to access a WebApp
	 */
	private void setDebug(ServletContext sctx) 
            {
                // The result is "on" only when the debugging parameter is present and equal to
                // "on". Any other present value counts as "off".
                String debug = "off"; // default

                if (sServletContext.getInitParameter("debugging")!=null)	{
                        if (isDebugOn())
                                debug = "on";
                        logger.info("DEBUG Mode from WebApp is set to '"+debug+"'...");
                        
                }
                else
                        if (java.lang.Thread.currentThread().getStackTrace()[0].getLineNumber()>0)
                            {
                            logger.severe("DEBUG Mode from WebApp is calculated to '"+debug+"'...");
                            }
                    
                // ServletContext.setInitParameter does nothing and returns false when the name
                // already exists, so this only adds "off" when debugging was not configured.
                sctx.setInitParameter("debugging",debug);
            }

	/**
	 * check if debugging is turned on in the context init parameters
	 * 
	 * @return boolean debugging on or off
	 */
	public static boolean isDebugOn() 
            {
                   String strDebug = sServletContext.getInitParameter("debugging");
                    if (strDebug==null)
                            return false;
                    // The comparison is case-sensitive: "ON" or "true" both give false, as does a
                    // missing parameter.
                    return (strDebug.equals("on"));
            }

	/**
	 * Called when Context goes down
	 */
	public void contextDestroyed( ServletContextEvent sce )
            {
		logger.info("Recognize the shutdown of ServletContext '"+sce.getServletContext().getServletContextName()+"'...");
			// BIT.getInstance can return null, in which case no resources are shut down.
			BIT bit = BIT.getInstance();
			if (bit != null)
			    bit.ShutDownKnownResources();
            sce.getServletContext().removeAttribute("server");
			logger.info("Shutting down application");
			// show no logging
			logger.setLevel(Level.OFF);
			// The level is set to OFF before the handlers are closed, so no further records reach
			// them.
			Handler[] handlers = logger.getHandlers();
			for(int i=0;i<handlers.length;i++)
			    handlers[i].close();
            }

    }
