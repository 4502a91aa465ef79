/*
 * Ant task that runs a TestCenter test cycle, given by OID, as a series of local jobs. It opens
 * the TestCenter workspace through the testcenter plugin and finds the cycle. The tpa plugin's job
 * factory then creates one job per test execution topic and one per automated test set, each under
 * the parent of the build's "item" reference. The jobs run one after another. Before each job the
 * optional nested prepare sequence runs. After each job the cycle's execution monitor is updated,
 * the job's settings become package.job.* properties, and the optional finish sequence runs. The
 * finally block closes the workspace once it has been obtained.
 */
package de.cynotia.plugins.tpa;

import de.cynotia.bitinterface.BASE_INFO;
import de.cynotia.bitinterface.EXECMONITOR_INFO;
import de.cynotia.bitinterface.IExecMonitor;
import de.cynotia.bitinterface.IExecMonitorHelper;
import de.cynotia.bitinterface.ITestCycle;
import de.cynotia.bitinterface.ITestCycleHelper;
import de.cynotia.bitinterface.TESTEXECTOPIC_INFO;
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

public class RunTestCycleTask extends Task {
	
	protected static final Logger logger = Logger.getLogger("de.cynotia.webline");
	
	protected static final ParameterResourceBundle bundle = ParameterResourceBundle.getBundle("de.cynotia.plugins.tpa.messages");

	/**
	 * The OID of the object to run
	 */
	private String schemeoid = null; 

	/** 
	 * Prepare task
	 */
	private Prepare prepare = null;
	
	/**
	 * Finish task
	 */
	private Finish finish = null;
	
	boolean deep = true;
	
	
	public String getSchemeoid() {
		return schemeoid;
	}

	/**
	 * The oid and schemeoid attributes both set the same field, so either name works in the build
	 * file.
	 */
	public void setOid(String scheme) {
		setSchemeoid(scheme);
	}
	
	public void setSchemeoid(String scheme) {
		schemeoid = scheme;
	}

	
	/**
	 * Ant calls this for a nested finish element. The sequence is bound to this task's project and
	 * target and configured at once, and a second finish element fails the build. createPrepare
	 * follows the same rule for prepare.
	 */
	public Finish createFinish() {
		if (this.finish == null) {
			this.finish = new Finish();
			finish.setProject(getProject());
			finish.setOwningTarget(getOwningTarget());
			finish.maybeConfigure();
			return this.finish;
		} else {
			throw new BuildException("Only one finish!", getLocation());
		}
	}

	public Prepare createPrepare() {
		if (this.prepare == null) {
			this.prepare = new Prepare();
			prepare.setProject(getProject());
			prepare.setOwningTarget(getOwningTarget());
			prepare.maybeConfigure();
			return this.prepare;
		} else {
			throw new BuildException("Only one prepare!", getLocation());
		}
	}

	/**
	 * A test set counts as automated unless an attribute named by the bundle keys
	 * uda.actionwords.name or uda.testprocedure.name has a value ending in "n./a.". A test
	 * procedure value of "x n./a." gives false, while a set with neither attribute gives true.
	 */
	private boolean isAutomatedTestset(TESTSET_INFO testsetInfo) {
		UDA_INFO[] udas = testsetInfo.userdefined_attributes;
		boolean isAutomatedTestset = true;
		for (int i = 0; i < udas.length; i++) {
			String name = udas[i].name;
			String value = udas[i].value;
			if (name.equals(bundle.getString("uda.actionwords.name"))) {
				isAutomatedTestset = isAutomatedTestset && ( ! value.endsWith("n./a."));
			}
			if (name.equals(bundle.getString("uda.testprocedure.name"))) {
				isAutomatedTestset = isAutomatedTestset && ( ! value.endsWith("n./a."));
			}
		}
		return isAutomatedTestset;
	}


	private void runTestCycle(String username, IContainer parentContainer, String schemeoid) throws BuildException {
		BITPlugin.WSInfo wsinfo = null;
		try {
			Project p = getOwningTarget().getProject();
			UserContext uc = (UserContext) p.getReference("usercontext");

			IWorkspace ws = uc.getWorkspace();
			BITPlugin bitPlugin = (BITPlugin) uc.getPlugin("testcenter").getPluginClass();
			TPAPlugin tpaPlugin = (TPAPlugin) uc.getPlugin("tpa").getPluginClass();
			ItemController ctr = new ItemController(uc);
			
			wsinfo = bitPlugin.getWorkspace();

			if (wsinfo == null || wsinfo.get() == null) {
				log("Failed to access TestCenter workspace!", Project.MSG_ERR);
				throw new BuildException("Failed to access TestCenter workspace!", getLocation());
			}

			BASE_INFO[] objs = wsinfo.get().FindObject(schemeoid);
			if (objs == null || objs.length == 0) {
				log("Topic " + schemeoid + " not found!", Project.MSG_ERR);
				throw new BuildException("Topic " + schemeoid + " not found!", getLocation());
			}

			// FindObject may return several matches; the last one is taken as the test cycle.
			ITestCycle testCycle = ITestCycleHelper.narrow(objs[objs.length - 1].obj);
			// Jobs are created with all orders unless the runallorders property equals false in
			// any letter case; any other value, or no value, keeps true.
			boolean all = true;
			String pall = getProject().getProperty("de.cynotia.tpa.plugins.tpa.runtestpackage.runallorders");
			if (pall!=null && pall.equalsIgnoreCase("false")) all = false;
			
			// Aktion -> Local Objekte in Workspace erzeugen
			
			// create testexectopic jobs
			TESTEXECTOPIC_INFO[] testexectopics = testCycle.EnumTestExecTopics(2L);
			// Every job is created before any runs, so a creation failure stops the build before
			// the first job starts.
			Vector<IItem> jobs = new Vector<IItem>();
			for (int i = 0; i < testexectopics.length; i++) {
				// check if topic (testset) references itself
				String oid = BITOID.oidToString(testexectopics[i].topicreference.schemebase.baseplus.appservbase.base.oid);
				// An entry whose OID equals the cycle's own is skipped, so the cycle never creates
				// a job for itself.
				if (oid.equals(schemeoid))	continue;
				try {
					String jobnum = "000"+(i+1);
					jobnum.substring(jobnum.length()-3);

					IContainer parent = ((IItem)getProject().getReference("item")).getParent();
					
					// A null result just adds no job; any exception other than a BuildException is
					// logged as a warning and fails the build.
					IItem job = tpaPlugin.getBitHandler().getExecutionJobFactory().createJob(parent, "TESTEXECUTIONTOPIC", oid, false, false, all);
					
					if (job!=null) {
						log("Test execution topic job "+job.getName()+" created.");
						jobs.add(job);
					}
				} catch (BuildException be) {
					throw be;
				}catch (Exception e) {
					log("Failed to run package job: " + e.getLocalizedMessage(), Project.MSG_WARN);
					throw new BuildException(e.getLocalizedMessage(), getLocation());
				}
			}

			// create testset jobs
			TESTSET_INFO[] testsets = testCycle.EnumTestSets(1073741826L);
			for (int i = 0; i < testsets.length; i++) {
				// check if testset references itself
				String oid = BITOID.oidToString(testsets[i].schemebase.baseplus.appservbase.base.oid);
				// After the same self-reference check, test sets that isAutomatedTestset rejects
				// are skipped and get no job.
				if (oid.equals(schemeoid))	continue;
				// only run automated tests
				if (!isAutomatedTestset(testsets[i])) continue;
				try {
					String jobnum = "000"+(i+1);
					jobnum.substring(jobnum.length()-3);

					IContainer parent = ((IItem)getProject().getReference("item")).getParent();
					
					IItem job = tpaPlugin.getBitHandler().getExecutionJobFactory().createJob(parent, "TESTSET", oid, false, false, all);
					
					if (job!=null) {
						log("Testset job "+job.getName()+" created.");
						jobs.add(job);
					}

				} catch (BuildException be) {
					throw be;
				}catch (Exception e) {
					log("Failed to run package job: " + e.getLocalizedMessage(), Project.MSG_WARN);
					throw new BuildException(e.getLocalizedMessage(), getLocation());
				}
			}
			
			// execute all test packages in local workspace
			int totalnum = jobs.size();
			// Before the first job, the cycle's execution monitor is set to totalnum remaining and
			// zero finished.
			IExecMonitor monitor = IExecMonitorHelper.narrow(testCycle.get_TestCycleInfo(103079215104L).execmonitor.obj);
			EXECMONITOR_INFO monitorinfo = monitor.get_ExecMonitorInfo(-1L);
			monitorinfo.execremaining = totalnum;
			monitorinfo.execfinished =0;
			monitor.set_ExecMonitorInfo(monitorinfo, 12582912L);
			Iterator<IItem> itr = jobs.iterator();
			int jobnum = 0;
			while (itr.hasNext()) {
					IItem job = (IItem)itr.next();
					// Once __TERMINATED__ is set, each remaining job is only logged, and the
					// monitor counts stay as they were.
					if(getProject().getProperty("__TERMINATED__")==null){
						log("Running before");
						// The prepare sequence, if given, is reconfigured and run before every
						// job, not once for the whole cycle.
						if (this.prepare != null) {
							this.prepare.reconfigure();
							this.prepare.perform();
						}
						log("Starting job "+job.getName());
						jobnum++;
						// Counts are updated after each job: with 3 jobs, after the second
						// execremaining is 1 and execfinished is 2.
						ctr.executeItemBlocking(job);
						monitorinfo.execremaining = totalnum-jobnum;
						monitorinfo.execfinished = jobnum;
						monitor.set_ExecMonitorInfo(monitorinfo, 12582912L);
						log("Job finished!");
						
						// Each job's results are read from job/JobSettings.properties under its
						// OID directory in the shared root. A missing file, or one with no
						// properties, fails the build and stops the remaining jobs.
						File props = new File(ws.getSharedRoot(), job.getOID()+"/job/JobSettings.properties");
						Properties jobProps = new Properties();
						if (props.exists()) {
							InputStream in = new FileInputStream(props);
							jobProps.load(in);
							in.close();
							Enumeration<?> e = jobProps.propertyNames();
							if (!e.hasMoreElements()) {
								log("Failed to load job properties!"+props.getAbsolutePath(), Project.MSG_ERR);
								throw new BuildException("Failed to load job properties!"+props.getAbsolutePath(), getLocation());
							}
							while (e.hasMoreElements()) {
								String name = (String) e.nextElement();
								String value  = jobProps.getProperty(name);
								// The job prefix is renamed so finish can read the values, for
								// example "de.cynotia.tpa.job.status" becomes "package.job.status".
								// Each job overwrites the values of the job before it.
								String packageName = name.replaceFirst("de\\.cynotia\\.tpa\\.job", "package.job");
								getProject().setProperty(packageName, value);
							}
							log("Running finish");
							// Finish runs after the copy, so it sees the values of the job that
							// just ended.
							if (this.finish != null) {
								this.finish.reconfigure();
								this.finish.perform();
							}
						} else {
							log("Job-Settings not found!"+props.getAbsolutePath(), Project.MSG_ERR);
							throw new BuildException("Job-Settings not found!"+props.getAbsolutePath(), getLocation());
						}
					}else{
						log(job.getName()+" not started. Process terminated by user");
					}
			}
		} 
		catch (OBJECT_NOT_EXIST ne) {
			// log and fail the build
			String msg = "TestCenter exception " + ne.getClass().getSimpleName() + ": " + ne.getLocalizedMessage() +
					"(Minor code: " + ne.minor + ")";
			// Each of the four CORBA system exceptions is handled the same way: a
			// java.util.logging warning with its minor code, then a BuildException that keeps it
			// as the cause.
			logger.warning(msg);
			throw new BuildException(msg, ne, getLocation());
		} 
		catch (OBJ_ADAPTER oe) {
			// log and fail the build
			String msg = "TestCenter exception " + oe.getClass().getSimpleName() + ": " + oe.getLocalizedMessage()
					+ "(Minor code: " +oe.minor + ")";
			logger.warning(msg);
			throw new BuildException(msg, oe, getLocation());
		} 
		catch (UNKNOWN ue) {
			// log and fail the build
			String msg = "TestCenter exception " + ue.getClass().getSimpleName() + ": " + ue.getLocalizedMessage()
					+ "(Minor code: " +ue.minor + ")";
			logger.warning(msg);
			throw new BuildException(msg, ue, getLocation());
		} 
		catch (BAD_INV_ORDER io) {
			// log and fail the build
			String msg = "TestCenter exception " + io.getClass().getSimpleName() + ": " + io.getLocalizedMessage()
					+ "(Minor code: " +io.minor + ")";
			logger.warning(msg);
			throw new BuildException(msg, io, getLocation());
		} 
		catch (BuildException be) {
			throw be;
		} 
		catch (Exception e) {
			throw new BuildException("failed to contact testcenter plugin");
		} finally {
			// This runs on success and on failure. A close error is only logged as severe, so it
			// cannot replace an exception already being thrown.
			try { if (wsinfo != null) wsinfo.closeWorkspace(); } 
			catch (Exception ie) { 
				String msg = CorbaExceptionHandler.getExceptionMessageText(ie);
				logger.severe("Failed to close workspace resource:"+msg); 
			}
		}
	}
 
	public void execute() throws BuildException {
		// Fails before any TestCenter access when neither oid nor schemeoid was set.
		if (getSchemeoid() == null) throw new BuildException("missing attribute orderoid", getLocation());
		
		try {
			Project p = getOwningTarget().getProject();
			UserContext uc = (UserContext) p.getReference("usercontext");
			
			runTestCycle(uc.getUser().getName(), ((IItem)p.getReference("item")).getParent(), getSchemeoid());
		} catch (Exception e) {
			// Every exception, including a BuildException from runTestCycle, is rewrapped with
			// only its localized message and this task's location.
			throw new BuildException(e.getLocalizedMessage(), getLocation());
		}
	}

	public boolean isDeep() {
		return deep;
	}

	public void setDeep(boolean deep) {
		this.deep = deep;
	}

	
	/**
	 * Empty Sequential subclasses give the nested prepare and finish elements their own types;
	 * their child tasks run in order on perform.
	 */
	public class Prepare extends Sequential { }

	public class Finish extends Sequential { }

}
