/*
 * Runs every test execution task of a scheme or test set as a series of jobs, driven as an Ant
 * task with optional nested prepare and finish blocks. execute settles the runallorders flag from
 * a project property and takes the user and the result container from the owning project's
 * references. It then hands off to the sequential or the parallel runner. Both runners open a
 * workspace through the "testcenter" plugin and create one job per eligible task through the "tpa"
 * plugin. They reset the scheme's execution monitor, run the jobs with prepare before each one,
 * and then republish each job's settings file as project properties before running finish.
 */
package de.cynotia.plugins.tpa;

import de.cynotia.bitinterface.BASE_INFO;
import de.cynotia.bitinterface.EXECMONITOR_INFO;
import de.cynotia.bitinterface.ExecutionType_I;
import de.cynotia.bitinterface.IBulkManipulations;
import de.cynotia.bitinterface.IExecMonitor;
import de.cynotia.bitinterface.IExecMonitorHelper;
import de.cynotia.bitinterface.ITestExecTaskHelper;
import de.cynotia.bitinterface.QualityStatus_I;
import de.cynotia.bitinterface.SCHEME_INFO;
import de.cynotia.bitinterface.TESTEXECTASK_INFO;
import de.cynotia.bitinterface.WorkStatus_I;
import de.cynotia.newline.testcenter.AbstractScheme;
import de.cynotia.plugins.testcenter.BITOID;
import de.cynotia.plugins.testcenter.BITPlugin;
import de.cynotia.plugins.testcenter.CorbaExceptionHandler;
import de.cynotia.webline.ContainerController;
import de.cynotia.webline.IContainer;
import de.cynotia.webline.IItem;
import de.cynotia.webline.IWorkspace;
import de.cynotia.webline.ItemController;
import de.cynotia.webline.UserContext;
import de.cynotia.webline.ant.AntTable;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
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

/**
 * Ant fills the fields from the task's XML attributes through the setters, and fills prepare and
 * finish from nested elements through the create methods, before execute is called.
 */
public class RunTestpackageTask extends Task {
   private static final Logger logger =Logger.getLogger("de.cynotia.webline");
   /**
    * Project property key that execute reads; when present it overrides the runallorders
    * attribute.
    */
   public static final String ID_RUNALLORDERS = "de.cynotia.tpa.plugins.tpa.runtestpackage.runallorders";
   /**
    * Required; execute rejects the task when no scheme oid was set through either setOid or
    * setSchemeoid.
    */
   private String schemeoid = null;
   /**
    * Each of these stays null unless its nested element appears, and it is set at most once
    * because the create methods throw on a second element.
    */
   private Prepare prepare = null;
   private Finish finish = null;
   /**
    * Defaults: child schemes are recursed into, every task gets a job whatever its work status,
    * and jobs run one after another.
    */
   boolean deep = true;
   boolean runallorders = true;
   boolean runparallel = false;
   
   /**
    * Container for the nested tasks that run before each job is started.
    */
   public class Prepare extends Sequential {
    }

  /**
   * Container for the nested tasks that run after a job's settings have been published as project
   * properties.
   */
  public class Finish extends Sequential {
    }


  /**
   * execute may overwrite this value when the runallorders project property is set.
   */
  public void setRunallorders(boolean runallorders) {
      this.runallorders = runallorders;
  }
  
  public boolean isRunparallel() {
      return runparallel;
  }
  
  public void setRunparallel(boolean runparallel) {
      this.runparallel = runparallel;
  }  

  public boolean isRunallorders() {
      return runallorders;
  }
   
   public String getSchemeoid() {
      return schemeoid;
   }

   /**
    * Alias attribute, so both oid and schemeoid end up in the same field.
    */
   public void setOid(String oid) {
      setSchemeoid(oid);
   }

   public void setSchemeoid(String schemeoid) {
      this.schemeoid = schemeoid;
   }
   
   /**
    * Ant calls this for a nested finish element. The project and owning target are set before
    * maybeConfigure so the nested tasks resolve against this build. A second finish element raises
    * a BuildException at this task's location.
    */
   public Finish createFinish() {
      if (this.finish == null) {
         this.finish = new RunTestpackageTask.Finish();
         this.finish.setProject(this.getProject());
         this.finish.setOwningTarget(this.getOwningTarget());
         this.finish.maybeConfigure();
         return this.finish;
      } else {
         throw new BuildException("Only one finish!", this.getLocation());
      }
   }
   
   /**
    * Same contract as createFinish: one prepare element at most, bound to this task's project and
    * target before configuration.
    */
   public Prepare createPrepare() {
      if (this.prepare == null) {
         this.prepare = new RunTestpackageTask.Prepare();
         this.prepare.setProject(this.getProject());
         this.prepare.setOwningTarget(this.getOwningTarget());
         this.prepare.maybeConfigure();
         return this.prepare;
      } else {
         throw new BuildException("Only one prepare!", this.getLocation());
      }
   }
   
   /**
    * Creates and runs the jobs for one scheme or test set one at a time, waiting for each before
    * starting the next. When deep, it then recurses into child schemes, each with its own result
    * folder. Any failure ends the whole run with a BuildException, and the workspace is closed on
    * every path.
    */
   private void runTestpackage(String user,IContainer resultcontainer,String schemeOid) throws BuildException {
      BITPlugin.WSInfo          wsi = null;
      
      try {
         // The owning project must hold a UserContext under "usercontext"; a missing or wrong
         // reference ends up in the generic catch below as a BuildException.
         UserContext uc = (UserContext)this.getOwningTarget().getProject().getReference("usercontext");
         IWorkspace ws = uc.getWorkspace();
         BITPlugin btplugin = (BITPlugin)uc.getPlugin("testcenter").getPluginClass();
         TPAPlugin tpaplugin = (TPAPlugin)uc.getPlugin("tpa").getPluginClass();
         ItemController ic = new ItemController(uc);
         ContainerController cc = new ContainerController(uc);
         // wsi is assigned before it is checked so that the finally block can close it even when
         // the checks below throw.
         wsi = btplugin.getWorkspace();
         if (wsi == null || wsi.get() == null) {
            this.log("Test Center-Workspace konnte nicht geöffnet werden!", Project.MSG_ERR);
            throw new BuildException("Test Center-Workspace konnte nicht geöffnet werden!", this.getLocation());
         }
         
         AbstractScheme scheme = btplugin.getService().findAbstractScheme(wsi.get(), schemeOid);
         if (scheme == null) {
            this.log("Scheme "+schemeOid+" not found!",Project.MSG_ERR);
            throw new BuildException("Scheme "+schemeOid+" not found!", this.getLocation());
         }
         
         // Any other kind of scheme object is rejected before tasks are enumerated.
         if (scheme.type != AbstractScheme.SCHEME && scheme.type != AbstractScheme.TESTSET) {
            throw new BuildException("Only schemes and test-sets can be run as a testpackage!", this.getLocation());
         }
         TESTEXECTASK_INFO[] testtasks = null;
         if (scheme.type == AbstractScheme.SCHEME) {
            testtasks = scheme.scheme.EnumTestExecTasks(72057595111669762L);
         } else {
            testtasks = scheme.testset.EnumTestExecTasks(72057595111669762L);
         }
         
         Vector jobs = new Vector();
         for (int i = 0; i < testtasks.length; i++) {
            String orderoid = BITOID.oidToString(testtasks[i].testexectaskbase.task.baseplus.appservbase.base.oid);
            // A task whose oid equals the package's own oid is left out, so the package never
            // creates a job for itself.
            if (!orderoid.equals(schemeOid)) {
               try {
                  // The index is zero-padded and cut to its last three digits. For i = 0 this
                  // gives "0001", cut to "001"; for i = 11 it gives "00012", cut to "012". The
                  // index counts every task, including skipped ones, so job numbers can have gaps.
                  String juid = "000" + (i + 1);
                  juid = juid.substring(juid.length() - 3);
                  boolean add = true;
                  // With runallorders false, tasks that are postponed, closed, in progress or
                  // cancelled get no job; with it true every task is considered.
                  if (!isRunallorders()) {
                      if (testtasks[i].testexectaskbase.task.working_status_flag == WorkStatus_I.wsPostponed
                              || testtasks[i].testexectaskbase.task.working_status_flag == WorkStatus_I.wsClosed
                              || testtasks[i].testexectaskbase.task.working_status_flag == WorkStatus_I.wsInProgress
                              || testtasks[i].testexectaskbase.task.working_status_flag == WorkStatus_I.wsCancelled)
                          add = false;
                  }
                  if (add) {
                      // In this sequential runner only tasks with the automatic execution type get
                      // a job; the parallel runner has no such check.
                      if (((Object) testtasks[i].testexectaskbase.execution_type_flag).equals(ExecutionType_I.extAutomatic)) {
                          long ts = System.currentTimeMillis();
                          IItem  job= tpaplugin.createJobsForTestExecTask(resultcontainer,orderoid,juid,false,false);
                          // A null job is simply left out, so jobcount can be smaller than the
                          // number of tasks.
                          if (job != null) {
                              this.log("Job "+job.getName()+" created.");
                              Properties p = job.getProperties();
                              // Marks the job as part of a package run. The changed properties and
                              // the prefixed name reach storage only through the write call.
                              p.setProperty("de.cynotia.tpa.job.istestpackagerun", "true");
                              job.setProperties(p);
                              // Prefixing the three-digit number makes the job names show the task
                              // order, for example "003 name".
                              job.setName(juid + " " + job.getName());
                              job.write();
                              jobs.add(job);
                          }
                          ts = System.currentTimeMillis() - ts;
                          this.log("Duration: Create test exec job for package execution:" + ts, Project.MSG_DEBUG);
                      }
                  }
               } catch(BuildException be) {
                    throw be;
               } catch(Exception e) {
                    this.log("Failed to run package job: "+ e.getLocalizedMessage(), Project.MSG_WARN);
                    throw new BuildException(e.getLocalizedMessage(),this.getLocation());
               }
            }
      }
      int jobcount = jobs.size();
      
         
         SCHEME_INFO   schemeInfo  = null;
         IExecMonitor execMonitor = null;
         // The monitor comes from the scheme info for schemes and from the test-set info for test
         // sets.
         if (scheme.type == AbstractScheme.SCHEME) {
             schemeInfo = scheme.scheme.get_SchemeInfo(103079215104L);
             execMonitor = IExecMonitorHelper.narrow(schemeInfo.execmonitor.obj);
         } else {
             execMonitor = IExecMonitorHelper.narrow(scheme.testset.get_TestSetInfo(25769803776L).execmonitor.obj);
         }
         
         // The monitor is reset to the number of created jobs before any job starts, and updated
         // after each started or skipped job; terminated jobs are never counted as finished.
         EXECMONITOR_INFO emi = execMonitor.get_ExecMonitorInfo(-1L);
         emi.execremaining = jobcount;
         emi.execfinished = 0;
         execMonitor.set_ExecMonitorInfo(emi, 12582912L);
         
         Iterator jobiter = jobs.iterator();
         int counter = 0;
         boolean skip = false;
         while (jobiter.hasNext()) {
              IItem  job= (IItem)jobiter.next();
              
              // The package.job.jumpto property can be published by an earlier job's settings
              // file. When it holds END_OF_SCHEME, END_OF_PACKAGE or END_OF_TESTSET in any case,
              // skip becomes true. It is never reset within this call, so every later job is
              // skipped and child schemes are not run.
              String jumptoProperty = getProject().getProperty("package.job.jumpto");
              if(jumptoProperty != null){
                  String jumpto = getProject().getProperty("package.job.jumpto");
                  if(jumpto.equalsIgnoreCase("END_OF_SCHEME") || jumpto.equalsIgnoreCase("END_OF_PACKAGE") || jumpto.equalsIgnoreCase("END_OF_TESTSET")){
                      skip = true;
                  }
              }
              
              // A skipped job is not executed. Its concerned object is written to the protocol
              // with code 3, and its order is set to in progress with a quality status of skip
              // evaluation. It counts as finished on the monitor, so remaining and finished still
              // add up to jobcount.
              if(skip){
                  log(job.getName() + " not started. Skipped by previous task");
                  Properties p = job.getProperties();
                  
                  String name = p.getProperty("concernedobject.name");
                  
                  // Relies on a task named "protocol" being registered in the project and being a
                  // ProtocolTask; otherwise the cast fails and the generic catch turns the failure
                  // into a BuildException.
                  ProtocolTask logtask = (ProtocolTask)getProject().createTask("protocol");
                  logtask.setOwningTarget(getOwningTarget());
                  logtask.setCode(3);
                  logtask.setMessage(name + " skipped by previous task!");
                  logtask.perform();
                  
                  String oid = p.getProperty("order.oid");
                  BASE_INFO[] baseInfo = wsi.get().FindObject(oid);
                  ITestExecTaskHelper.narrow(baseInfo[baseInfo.length - 1].obj).get_TestExecTaskInfo(2305843009213693952L);
                  IBulkManipulations immi = wsi.get().GetBulkManipulations();
                  // The bulk calls take a list of oids; here it holds only the one order oid of
                  // this job.
                  char[][] collection = new char[1][];
                  collection[0] = BITOID.oidToCharArray(oid);
                  immi.SetWorkStatus(collection, WorkStatus_I.wsInProgress, false);
                  immi.SetQualityStatus(collection, QualityStatus_I.esSkipEvaluation);
                  counter++;
                  emi.execremaining = jobcount - counter;
                  emi.execfinished = counter;
                  execMonitor.set_ExecMonitorInfo(emi, 12582912L);
              }else if (getProject().getProperty("__TERMINATED__") == null) {
              this.log("Running before");
              // reconfigure is called before each perform so the nested tasks pick up the current
              // property values, including those published by the previous job.
              if (this.prepare != null) {
                 this.prepare.reconfigure();
                 this.prepare.perform();
              }
              this.log("Starting job " + job.getName());
              // The counter grows before the blocking run, but the monitor is updated only after
              // the job returns. With jobcount 3, after the second job it shows remaining 1 and
              // finished 2.
              counter++;
              // Blocks until the job ends, so its settings file can be read right after.
              ic.executeItemBlocking(job);
              emi.execremaining = jobcount - counter;
              emi.execfinished = counter;
              execMonitor.set_ExecMonitorInfo(emi, 12582912L);
              this.log("Job finished!");
              
              //Evaluate job settings
              File jobSettingsFile = new File(ws.getSharedRoot(),job.getOID() + "/job/JobSettings.properties");
              Properties jobSettings = new Properties();
              // A missing file, or one without any entries, throws a BuildException. That stops
              // the remaining jobs and the child schemes; the workspace is still closed in
              // finally.
              if (jobSettingsFile.exists()) {
                     InputStream instream = new FileInputStream(jobSettingsFile);
                     jobSettings.load(instream);
                     instream.close();


                     Enumeration names = jobSettings.propertyNames();
                     if (names.hasMoreElements()) {
                          while(names.hasMoreElements()) {
                             String name = (String)names.nextElement();
                             String value = jobSettings.getProperty(name);
                             // Each key from the job's settings file is republished as a project
                             // property with its first "de.cynotia.tpa.job" prefix replaced by
                             // "package.job", so the finish block and later jobs read them under
                             // that prefix. Ant properties set this way do not override a value
                             // already set, so the first job to set a name keeps it.
                             String pname = name.replaceFirst("de\\.cynotia\\.tpa\\.job", "package.job");
                             getProject().setProperty(pname, value);
                          }                
                          // finish runs once per job and only after that job's properties have
                          // been published, so it can read them under the package.job prefix.
                          this.log("Running finish");
                          if (this.finish != null) {
                             this.finish.reconfigure();
                             this.finish.perform();
                          }
                    }else {
                       this.log("Failed to load job properties!" + jobSettingsFile.getAbsolutePath(), Project.MSG_ERR);
                       throw new BuildException("Failed to load job properties!" + jobSettingsFile.getAbsolutePath(), this.getLocation());
                   }

              } else {
                 this.log("Job-Settings not found!" + jobSettingsFile.getAbsolutePath(), Project.MSG_ERR);
                 throw new BuildException("Job-Settings not found!" + jobSettingsFile.getAbsolutePath(), this.getLocation());
              }

        } else {
           this.log(job.getName() + " not started. Process terminated by user");
         }
         }
         
         // Recursion happens only for schemes, only when deep is true and only when no job
         // requested a jump to the end. Each child is run by a full recursive call with its own
         // getWorkspace and closeWorkspace pair.
         if (!skip && this.isDeep() && scheme.type == AbstractScheme.SCHEME) {
            SCHEME_INFO[] schemes = scheme.scheme.EnumSchemes(6L);
            
            for (int i = 0; i < schemes.length; i++) {
                // The child's oid is built directly from its character array, not through
                // BITOID.oidToString as the task oids are.
                String schemeoid = new String(schemes[i].schemebase.baseplus.appservbase.base.oid);
               // Termination is checked before each child, so a stop request issued while one
               // child runs prevents the children after it.
               if (getProject().getProperty("__TERMINATED__") == null){
                    String schemeName = schemes[i].schemebase.baseplus.appservbase.base.name;
                    String datestring = new SimpleDateFormat("yyyyMMdd HH:mm:ss").format(new Date());
                    
                    // Each child gets a new folder under the current result container, named
                    // "<user> - yyyyMMdd HH:mm:ss <scheme name>". Its own jobs and sub-folders are
                    // created there.
                    IContainer newFolder = cc.createFolder(resultcontainer,user + " - " + datestring + " " + schemeName,"","process");
                     this.runTestpackage(user,newFolder,schemeoid);
                  }else{
                      this.log(schemes[i].schemebase.baseplus.appservbase.base.name + " not started. Process terminated by user");
                  }
               
            }
         }
            
         
      } catch(BAD_INV_ORDER | OBJECT_NOT_EXIST | OBJ_ADAPTER | UNKNOWN e) {
          String msg = "TestCenter exception " + e.getClass().getSimpleName() + ": " + e.getLocalizedMessage()+"(Minor code: "+e.minor+")";
          logger.warning(msg);
          throw new BuildException(msg, e, this.getLocation());
      } catch(BuildException be) {
         throw be;
      } catch(Exception e) {
         String exceptionMsg = CorbaExceptionHandler.getExceptionMessageText(e);
         this.log(exceptionMsg, Project.MSG_ERR);
         throw new BuildException("Failed to execute testpackage: "+exceptionMsg, this.getLocation());
      } finally {
         if (wsi != null) {
            try {
               wsi.closeWorkspace();
            } catch(Exception e) {
               String exceptionMsg = CorbaExceptionHandler.getExceptionMessageText(e);
               logger.severe("Failed to close workspace resource:"+exceptionMsg);
            }
         }
      }

   }
   
   /**
    * Parallel variant with the same setup, filtering and error handling. It differs in several
    * ways: it uses another enumeration flag, creates jobs regardless of execution type, ignores
    * package.job.jumpto and does not recurse into child schemes. It starts all jobs, waits until
    * none is still running, and only then reads every job's settings and runs finish.
    */
   private void runTestpackageParallel(String user,IContainer resultcontainer,String schemeOid) throws BuildException {
      BITPlugin.WSInfo          wsi = null;
      
      try {
         UserContext uc = (UserContext)this.getOwningTarget().getProject().getReference("usercontext");
         IWorkspace ws = uc.getWorkspace();
         // Used only in the error message; it stays empty when the user context has no workspace.
         String workspaceName = ws != null ? ws.getName() : "";
         BITPlugin btplugin = (BITPlugin)uc.getPlugin("testcenter").getPluginClass();
         TPAPlugin tpaplugin = (TPAPlugin)uc.getPlugin("tpa").getPluginClass();
         ItemController ic = new ItemController(uc);
         wsi = btplugin.getWorkspace();
         if (wsi == null || wsi.get() == null) {
            this.log("Could not open TestCenter workspace '" + workspaceName + "'!", Project.MSG_ERR);
            throw new BuildException("Could not open TestCenter workspace '" + workspaceName + "'!", this.getLocation());
         }
         
         AbstractScheme scheme = btplugin.getService().findAbstractScheme(wsi.get(), schemeOid);
         if (scheme == null) {
            this.log("Scheme "+schemeOid+" not found!",Project.MSG_ERR);
            throw new BuildException("Scheme "+schemeOid+" not found!", this.getLocation());
         }
         
         if (scheme.type != AbstractScheme.SCHEME && scheme.type != AbstractScheme.TESTSET) {
            throw new BuildException("Only schemes and test-sets can be run as a testpackage!", this.getLocation());
         }
         TESTEXECTASK_INFO[] testtasks = null;
         if (scheme.type == AbstractScheme.SCHEME) {
            testtasks = scheme.scheme.EnumTestExecTasks(1073741826L);
         } else {
            testtasks = scheme.testset.EnumTestExecTasks(1073741826L);
         }
         
         Vector jobs = new Vector();
         for (int i = 0; i < testtasks.length; i++) {
            String orderoid = BITOID.oidToString(testtasks[i].testexectaskbase.task.baseplus.appservbase.base.oid);
            if (!orderoid.equals(schemeOid)) {
               try {
                  String juid = "000" + (i + 1);
                  juid = juid.substring(juid.length() - 3);
                  boolean add = true;
                  if (!isRunallorders()) {
                      if (testtasks[i].testexectaskbase.task.working_status_flag == WorkStatus_I.wsPostponed
                              || testtasks[i].testexectaskbase.task.working_status_flag == WorkStatus_I.wsClosed
                              || testtasks[i].testexectaskbase.task.working_status_flag == WorkStatus_I.wsInProgress
                              || testtasks[i].testexectaskbase.task.working_status_flag == WorkStatus_I.wsCancelled)
                          add = false;
                  }
                  if (add) {
                          long ts = System.currentTimeMillis();
                          IItem  job= tpaplugin.createJobsForTestExecTask(resultcontainer,orderoid,juid,false,false);
                          if (job != null) {
                              this.log("Job "+job.getName()+" created.");
                              Properties p = job.getProperties();
                              p.setProperty("de.cynotia.tpa.job.istestpackagerun", "true");
                              job.setProperties(p);
                              job.setName(juid + " " + job.getName());
                              job.write();
                              jobs.add(job);
                          }
                          ts = System.currentTimeMillis() - ts;
                          this.log("Duration: Create test exec job for package execution:" + ts, Project.MSG_DEBUG);
                  }
               } catch(BuildException be) {
                    throw be;
               } catch(Exception e) {
                    this.log("Failed to run package job: "+ e.getLocalizedMessage(), Project.MSG_WARN);
                    throw new BuildException(e.getLocalizedMessage(),this.getLocation());
               }
            }
      }
      int jobcount = jobs.size();
         
         SCHEME_INFO   schemeInfo  = null;
         IExecMonitor execMonitor = null;
         if (scheme.type == AbstractScheme.SCHEME) {
             schemeInfo = scheme.scheme.get_SchemeInfo(103079215104L);
             execMonitor = IExecMonitorHelper.narrow(schemeInfo.execmonitor.obj);
         } else {
             execMonitor = IExecMonitorHelper.narrow(scheme.testset.get_TestSetInfo(25769803776L).execmonitor.obj);
         }
         
         EXECMONITOR_INFO emi = execMonitor.get_ExecMonitorInfo(-1L);
         emi.execremaining = jobcount;
         emi.execfinished = 0;
         execMonitor.set_ExecMonitorInfo(emi, 12582912L);
         
         Iterator jobiter = jobs.iterator();
         int counter = 0;
         while (jobiter.hasNext()) {
              IItem  job= (IItem)jobiter.next();
              if (getProject().getProperty("__TERMINATED__") == null) {
              this.log("Running before");
              if (this.prepare != null) {
                 this.prepare.reconfigure();
                 this.prepare.perform();
              }
              this.log("Starting job " + job.getName());
              counter++;
              // Unlike the sequential runner, this call is followed by the polling loop below that
              // waits for the jobs. The monitor therefore counts started jobs here, and the "Job
              // finished!" log follows the start right away.
              ic.executeItem(job);
              emi.execremaining = jobcount - counter;
              emi.execfinished = counter;
              execMonitor.set_ExecMonitorInfo(emi, 12582912L);
              this.log("Job finished!");
        } else {
           this.log(job.getName() + " not started. Process terminated by user");
         }
         }
         //wait for parallel workflows
         boolean jobsRunning = true;
         // Polls every 100 ms and ends only when AntTable.getProcess returns null for every job in
         // the list. There is no timeout.
         while (jobsRunning) {
             Thread.sleep(100);
             jobsRunning = false;
             Iterator jobi = jobs.iterator();
             while (jobi.hasNext()) {
                 IItem  job= (IItem)jobi.next();
                 if (AntTable.getProcess(job) != null) {
                    jobsRunning = true;
                 }
                 
             }
         }
          //evaluate job settings
          jobiter = jobs.iterator();
          counter=0;
          while (jobiter.hasNext()) {
              IItem  job= (IItem)jobiter.next();
              File jobSettingsFile = new File(ws.getSharedRoot(),job.getOID() + "/job/JobSettings.properties");
              Properties jobSettings = new Properties();
              if (jobSettingsFile.exists()) {
                     InputStream instream = new FileInputStream(jobSettingsFile);
                     jobSettings.load(instream);
                     instream.close();
                     Enumeration names = jobSettings.propertyNames();
                     if (names.hasMoreElements()) {
                          while(names.hasMoreElements()) {
                             String name = (String)names.nextElement();
                             String value = jobSettings.getProperty(name);
                             // For example, a key "de.cynotia.tpa.job.jumpto" becomes
                             // "package.job.jumpto"; keys without the prefix are published
                             // unchanged.
                             String pname = name.replaceFirst("de\\.cynotia\\.tpa\\.job", "package.job");
                             getProject().setProperty(pname, value);
                          }                
                          this.log("Running finish");
                          if (this.finish != null) {
                             this.finish.reconfigure();
                             this.finish.perform();
                          }
                    }else {
                       this.log("Failed to load job properties!" + jobSettingsFile.getAbsolutePath(), Project.MSG_ERR);
                       throw new BuildException("Failed to load job properties!" + jobSettingsFile.getAbsolutePath(), this.getLocation());
                   }
              } else {
                 this.log("Job-Settings not found!" + jobSettingsFile.getAbsolutePath(), Project.MSG_ERR);
                 throw new BuildException("Job-Settings not found!" + jobSettingsFile.getAbsolutePath(), this.getLocation());
              }            
          }      
      } catch(BAD_INV_ORDER | OBJECT_NOT_EXIST | OBJ_ADAPTER | UNKNOWN e) {
          String msg = "TestCenter exception " + e.getClass().getSimpleName() + ": " + e.getLocalizedMessage()+"(Minor code: "+e.minor+")";
          logger.warning(msg);
          throw new BuildException(msg, e, this.getLocation());
      } catch(BuildException be) {
         throw be;
      } catch(Exception e) {
         String exceptionMsg = CorbaExceptionHandler.getExceptionMessageText(e);
         this.log(exceptionMsg, Project.MSG_ERR);
         throw new BuildException("Failed to execute testpackage:"+exceptionMsg, this.getLocation());
      } finally {
         if (wsi != null) {
            try {
               wsi.closeWorkspace();
            } catch(Exception e) {
               String exceptionMsg = CorbaExceptionHandler.getExceptionMessageText(e);
               logger.severe("Failed to close workspace resource:"+exceptionMsg);
            }
         }
      }

   }
   
   @Override
   public void execute() throws BuildException {
      if (this.getSchemeoid() == null) {
         throw new BuildException("missing attribute orderoid", this.getLocation());
      }
      
      // If the property is "false" in any case, runallorders becomes false; any other value makes
      // it true, and when it is absent the attribute value stays.
      String str_runallorders =  getProject().getProperty(ID_RUNALLORDERS);
      if(str_runallorders!=null){
          if (str_runallorders.equalsIgnoreCase("false")) 
              this.setRunallorders(false);
          else this.setRunallorders(true);
      }
    
      try {
         Project owningTargetProject = this.getOwningTarget().getProject();
         UserContext uc = (UserContext)owningTargetProject.getReference("usercontext");
         String user = uc.getUser().getName();
         // The owning project must hold the running job under "item". The package's jobs are
         // created in that job's parent container, next to it.
         IItem currentJob = (IItem)owningTargetProject.getReference("item");
         IContainer resultcontainer = currentJob.getParent();
         
         // runparallel picks the runner; the parallel one is chosen only when the attribute was
         // set to true.
         if(!isRunparallel())
             this.runTestpackage(user,resultcontainer,this.getSchemeoid());
         else 
             this.runTestpackageParallel(user,resultcontainer,this.getSchemeoid());
      } catch (Exception e) {
         // Every exception, BuildExceptions included, is rewrapped with only its message and this
         // task's location.
         throw new BuildException(e.getLocalizedMessage(), this.getLocation());
      }

   }

   /**
    * When true, which is the default, the sequential runner also runs child schemes recursively.
    */
   public boolean isDeep() {
      return deep;
   }

   public void setDeep(boolean deep) {
      this.deep = deep;
   }
}
