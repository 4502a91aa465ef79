/*
 * Ant task that looks up a TestCenter topic by its oid, creates one execution job for each
 * automated test set of that topic, and runs those jobs one after another. Nested prepare and
 * finish blocks run before and after each job. After each job, its JobSettings.properties file is
 * copied into project properties so the finish block can read the results. A progress monitor on
 * the topic is updated as jobs finish, and the TestCenter workspace opened for the run is closed
 * at the end whether the run succeeds or fails.
 */
package de.cynotia.plugins.tpa;

import de.cynotia.bitinterface.BASE_INFO;
import de.cynotia.bitinterface.EXECMONITOR_INFO;
import de.cynotia.bitinterface.IExecMonitor;
import de.cynotia.bitinterface.IExecMonitorHelper;
import de.cynotia.bitinterface.ITestExecTopic;
import de.cynotia.bitinterface.ITestExecTopicHelper;
import de.cynotia.bitinterface.TESTSET_INFO;
import de.cynotia.bitinterface.UDA_INFO;
import de.cynotia.common.util.ParameterResourceBundle;
import de.cynotia.plugins.testcenter.BITOID;
import de.cynotia.plugins.testcenter.BITPlugin;
import de.cynotia.plugins.testcenter.CorbaExceptionHandler;
import de.cynotia.webline.IContainer;
import de.cynotia.webline.IItem;
import de.cynotia.webline.IWorkspace;
import de.cynotia.webline.ItemController;
import de.cynotia.webline.UserContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Logger;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.taskdefs.Sequential;
import org.omg.CORBA.BAD_INV_ORDER;
import org.omg.CORBA.OBJECT_NOT_EXIST;
import org.omg.CORBA.OBJ_ADAPTER;
import org.omg.CORBA.UNKNOWN;

public class RunTopicTask extends Task {
	
	/** Message logger. */
	protected static final Logger logger = Logger.getLogger("de.cynotia.webline");

	/** The message bundle */
	protected static final ParameterResourceBundle messages = ParameterResourceBundle
			.getBundle("de.cynotia.plugins.tpa.messages");


	
	/**
	 * Topic oid, set through either the oid or the schemeoid attribute; execute requires it.
	 */
	private String schemeoid = null;
	/**
	 * Prepare and finish blocks are each created at most once by their create methods; when the
	 * build file declares none, the field stays null and that step is skipped.
	 */
	private Prepare prepare = null;
	private Finish finish = null;

	
	boolean deep=true;
	

	/**
	 * @return the scheme oid
	 */
	public String getSchemeoid() {
		return schemeoid;
	}

	/**
	 * @param oid
	 *            the scheme oid to set
	 */
	public void setOid(String oid) {
		// Lets the build file use the attribute name oid as an alias for schemeoid.
		setSchemeoid(oid);
	}

	/**
	 * @param oid
	 *            the scheme oid to set
	 */
	public void setSchemeoid(String oid) {
		this.schemeoid = oid;
	}

	/**
	 * Ant calls this for a nested finish element. The block gets this task's project and target so
	 * its tasks can be configured, and a second finish element fails the build.
	 */
	public Finish createFinish() {
		if (finish==null) {
			finish = new Finish();
			finish.setProject(getProject());
			finish.setOwningTarget(getOwningTarget());
			finish.maybeConfigure();
			return finish;
		}
		throw new BuildException("Only one finish!", getLocation());
	
	}
	
	/**
	 * Same rule as createFinish, for the nested prepare element.
	 */
	public Prepare createPrepare() {
		if (prepare==null) {
			prepare = new Prepare();
			prepare.setProject(getProject());
			prepare.setOwningTarget(getOwningTarget());
			prepare.maybeConfigure();
			return prepare;
		}
		throw new BuildException("Only one prepare!", getLocation());
	}
	
	/**
	 * Find out if a testset is automated based on the user-defined Attributes
	 * "Testprocedure" and "Actionwords".
	 * 
	 * @param testset
	 * @return true if it is automated, else false.
	 */
	private boolean isAutomatedTestset(TESTSET_INFO testset) {
		UDA_INFO[] udas = testset.userdefined_attributes;
		// Starts true and turns false when the actionwords or testprocedure attribute, whose names
		// are read from the message bundle, has a value ending in "n./a."; a test set with neither
		// attribute counts as automated.
		boolean ret = true;
		for (int u = 0; u < udas.length; u++) {
			String name = udas[u].name;
			String value = udas[u].value;
			
			if (name.equals(messages.getString("uda.actionwords.name"))) {
				ret = ret
						&& (!value.endsWith("n./a."));
			}
			if (name.equals(messages.getString("uda.testprocedure.name"))) {
				ret = ret
						&& (!value.endsWith("n./a."));
			}
		}

		return ret;
	}
	
	private void runTopic(String user, IContainer job, String oid)
			throws BuildException {

		BITPlugin.WSInfo si = null;
		try {
			// The usercontext and item project references must already be set by whoever runs the
			// build.
			UserContext uc = (UserContext) getOwningTarget().getProject().getReference(
					"usercontext");
			IWorkspace ws = uc.getWorkspace();

			// get plugin service
			BITPlugin bitplugin = (BITPlugin) uc.getPlugin("testcenter")
					.getPluginClass();
			TPAPlugin tpaplugin = (TPAPlugin) uc.getPlugin("tpa")
					.getPluginClass();
			ItemController ic = new ItemController(uc);

			// connect to TestCenter
			si = bitplugin.getWorkspace();
			if (si == null || si.get() == null) {
				// TODO: i18n
				log("Failed to access TestCenter workspace!", Project.MSG_ERR);
				throw new BuildException( "Failed to access TestCenter workspace!", getLocation());
			}

			// get the topic
			BASE_INFO[] results = si.get().FindObject(oid);
			if (results == null || results.length == 0) {
				log("Topic " + oid + " not found!", Project.MSG_ERR);
				throw new BuildException( "Topic " + oid + " not found!", getLocation());
			}
			// When FindObject returns several matches, the last one is taken as the topic.
			ITestExecTopic topic = ITestExecTopicHelper.narrow(results[results.length - 1].obj);

			// create all job
			Vector jobs = new Vector();

			// get the joborders
			boolean runallordersasdefault = true;
			String tmpvalue = getProject().getProperty("de.cynotia.tpa.plugins.tpa.runtestpackage.runallorders");
			// Only the text false, in any case, turns off running all orders; an unset property or
			// any other value keeps the default true.
			if (tmpvalue!=null && tmpvalue.equalsIgnoreCase("false")) {
				runallordersasdefault=false;
			}

			TESTSET_INFO[] testsets = topic.EnumTestSets(1073741826L);
			for (int i = 0; i < testsets.length; i++) {
				String ssoid = BITOID.oidToString(testsets[i].schemebase.baseplus.appservbase.base.oid);

				// The topic's own entry, whose oid equals the requested one, is skipped, as is any
				// test set that isAutomatedTestset rejects.
				if (ssoid.equals(oid)==false && isAutomatedTestset(testsets[i])) {
					try {
						String specimencounter = "000" + (i + 1);
						// Keeps the last three digits of the 1-based index: i = 4 gives "0005",
						// then "005".
						specimencounter = specimencounter.substring(specimencounter.length() - 3);
						IContainer parentfolder = ((IItem)getProject().getReference("item")).getParent();
						// Jobs are created in the folder that contains the project's item; a null
						// result is skipped without failing.
						IItem jobi = tpaplugin.getBitHandler().getExecutionJobFactory().createJob(parentfolder,
								"TESTSET", ssoid, false, false, runallordersasdefault);
						if (jobi!=null) {
							// add to joblits
							log("Testset job " + jobi.getName() + " created.");
							jobs.add(jobi);
						}
					} catch (BuildException e) {
						// A BuildException passes through unchanged, and any other error is
						// wrapped; either way the loop stops before the remaining jobs are
						// created.
						throw e;					
					} catch (Exception e1) {
						//TODO: i18n
						log("Failed to run package job: " + e1.getLocalizedMessage(), Project.MSG_WARN);
						throw new BuildException(e1.getLocalizedMessage(), getLocation());
					}
				}

			}

			//initialize topic progress monitor
			int maxexec = jobs.size();
			IExecMonitor execmonitor = IExecMonitorHelper.narrow(topic.get_TestExecTopicInfo(12884901888L).execmonitor.obj);
			EXECMONITOR_INFO execmonitorinfo = execmonitor.get_ExecMonitorInfo(-1); 
			// Progress starts with every created job remaining and none finished, before any job
			// runs.
			execmonitorinfo.execremaining=maxexec;
			execmonitorinfo.execfinished=0;
			execmonitor.set_ExecMonitorInfo(execmonitorinfo, 12582912L);
			
			// run jobs with running before
			Iterator i = jobs.iterator();
			int counter=0;
			while (i.hasNext()) {
				IItem jobi = (IItem) i.next();

				// check terminated
				if (getProject().getProperty("__TERMINATED__") == null) {
					log("Running before");
					if (prepare!=null) {
						// reconfigure comes before each perform so the nested tasks are configured
						// anew for every job and can see properties set by the previous job.
						prepare.reconfigure();
						prepare.perform();
					}
					
					// run job
					log("Starting job " + jobi.getName());
					counter++;
					// Blocks until the job ends, so jobs never overlap and each prepare and finish
					// pair belongs to one job.
					ic.executeItemBlocking(jobi);
					// Example with 3 jobs: after the second job, remaining is 1 and finished is 2.
					execmonitorinfo.execremaining=maxexec-counter;
					execmonitorinfo.execfinished=counter;
					execmonitor.set_ExecMonitorInfo(execmonitorinfo, 12582912L);
					log("Job finished!");

					// read result properties
					File f = new File(ws.getSharedRoot(), jobi.getOID()+ "/job/JobSettings.properties");
					Properties pr = new Properties();
					if (f.exists()) {
						InputStream in = new FileInputStream(f);
						pr.load(in);
						in.close();
						Enumeration keys = pr.propertyNames();
						if (!keys.hasMoreElements()) {
							log("Failed to load job properties!"+f.getAbsolutePath(), Project.MSG_ERR);
							throw new BuildException( "Failed to load job properties!"+f.getAbsolutePath(), getLocation());
							
						}
						else {
							while (keys.hasMoreElements()) {
								String key = (String) keys.nextElement();

								String propkey = key;
								String value = pr.getProperty(key);
								// Only the first occurrence of the prefix is replaced, e.g.
								// "de.cynotia.tpa.job.result" becomes "package.job.result".
								String untemplatedkey = propkey.replaceFirst(
										"de\\.cynotia\\.tpa\\.job", "package.job");
								getProject().setProperty(untemplatedkey, value);
							}

							// run postconditions
							log("Running finish");
							// Finish runs only after the results were copied, so its tasks can
							// read the package.job properties.
							if (finish!=null) {
								finish.reconfigure();
								finish.perform();
							}
						}
					}
					else {
						log("Job-Settings not found!"+f.getAbsolutePath(), Project.MSG_ERR);
						throw new BuildException( "Job-Settings not found!"+f.getAbsolutePath(), getLocation());						
					}
				} else {
					//TODO: logging
					log( jobi.getName()	+ " not started. Process terminated by user");
				}
			}

		} catch (OBJECT_NOT_EXIST | OBJ_ADAPTER | UNKNOWN | BAD_INV_ORDER rex) {
			// These CORBA errors are logged and fail the build.
			String msg = "TestCenter exception " + rex.getClass().getSimpleName() + ": " + rex.getLocalizedMessage()
					+ "(Minor code: " + rex.minor + ")";
			// The message includes the CORBA minor code, and the original exception is kept as the
			// cause.
			logger.warning(msg);
			throw new BuildException(msg, rex, getLocation());
		} catch (BuildException bex) {
			throw bex;
		} catch (Exception e) {
			// Any other failure, including I/O errors while reading job settings, is reported with
			// this fixed message and without its cause.
			throw new BuildException("failed to contact testcenter plugin");		
		} finally {
			if (si != null)
				try {
					// Errors while closing are logged and swallowed so they do not replace an
					// exception already being thrown.
					si.closeWorkspace();
				} catch (Exception e1) {
					String text = CorbaExceptionHandler.getExceptionMessageText(e1);
					logger.severe("Failed to close workspace resource:" + text);
					// ignore
				}
		}

	}
	
	
    /**
     * The main entry point for the task.
     */
    @Override
    public void execute() throws BuildException {

        // attributes
        if (getSchemeoid() == null) {
            // Fails before any connection is made when no oid was given.
            throw new BuildException("missing attribute orderoid", getLocation());
        }

        // Every exception from runTopic, BuildException included, is replaced by a new
        // BuildException holding only its localized message and this task's location.
        try {
        	Project prj = getOwningTarget().getProject();
        	UserContext uc = (UserContext) prj.getReference("usercontext");
        	
            
            runTopic(uc.getUser().getName(), (IContainer)((IItem)prj.getReference("item")).getParent(), getSchemeoid());


        } catch (Exception fatale) {
            // TODO: i18n
            // Abort
            throw new BuildException (fatale.getLocalizedMessage(), getLocation());
        }




    }
	
    public boolean isDeep() {
		return deep;
	}

	public void setDeep(boolean deep) {
		this.deep = deep;
	}

	
		
	/**
	 * Empty subclasses of Sequential give the nested prepare and finish elements their own types;
	 * each holds tasks that run in order.
	 */
	public class Prepare extends Sequential {
		
	}

	public class Finish extends Sequential {
		
	}
}
