/*
 * Creates test-execution jobs as repository items and can start them. createJob dispatches on a
 * hierarchy type. The four container types go through createJobForOrderContainer, which builds a
 * package item in createPackageJob and fills it from getContainerProperties. A single test
 * execution task goes through createJobForTestExecutionTask, which resets the task's execution
 * state in the test workspace and builds an item in createExecutionItem. Each method that uses the
 * test workspace opens one through getBitWorkspace and closes it in its own finally block, and
 * every failure reaches callers as a PluginException with a bundle message.
 */
package de.cynotia.plugins.tpa;

import de.cynotia.bitinterface.APPSERVBASE_INFO;
import de.cynotia.bitinterface.BASE_INFO;
import de.cynotia.bitinterface.EDITORSHARE_INFO;
import de.cynotia.bitinterface.EXECMONITOR_INFO;
import de.cynotia.bitinterface.IAccessDenied;
import de.cynotia.bitinterface.IBadInvocationOrder;
import de.cynotia.bitinterface.IBasePlusHelper;
import de.cynotia.bitinterface.IConstraintViolation;
import de.cynotia.bitinterface.IExecMonitor;
import de.cynotia.bitinterface.IExecMonitorHelper;
import de.cynotia.bitinterface.IFatalError;
import de.cynotia.bitinterface.IInvalidObjectReference;
import de.cynotia.bitinterface.INoPrivilege;
import de.cynotia.bitinterface.INotFound;
import de.cynotia.bitinterface.IParamError;
import de.cynotia.bitinterface.ITest;
import de.cynotia.bitinterface.ITestCase;
import de.cynotia.bitinterface.ITestCaseHelper;
import de.cynotia.bitinterface.ITestExecTask;
import de.cynotia.bitinterface.ITestExecTaskHelper;
import de.cynotia.bitinterface.ITestHelper;
import de.cynotia.bitinterface.ITestResult;
import de.cynotia.bitinterface.ITestResultHelper;
import de.cynotia.bitinterface.ITransactionRolledback;
import de.cynotia.bitinterface.IUnknownError;
import de.cynotia.bitinterface.IWorkspace;
import de.cynotia.bitinterface.TESTCASE_INFO;
import de.cynotia.bitinterface.TESTEXECTASKBASE_INFO;
import de.cynotia.bitinterface.TESTRESULT_INFO;
import de.cynotia.bitinterface.TEST_INFO;
import de.cynotia.bitinterface.UDA_INFO;
import de.cynotia.bitinterface.WorkStatus_I;
import de.cynotia.common.util.ParameterResourceBundle;
import de.cynotia.newline.testcenter.AbstractScheme;
import de.cynotia.plugins.testcenter.BITOID;
import de.cynotia.plugins.testcenter.BITPlugin;
import de.cynotia.plugins.testcenter.CorbaExceptionHandler;
import de.cynotia.webline.AccessControlException;
import de.cynotia.webline.ContainerController;
import de.cynotia.webline.DocumentTypeNotFoundException;
import de.cynotia.webline.DuplicateNameException;
import de.cynotia.webline.FolderNotFoundException;
import de.cynotia.webline.IContainer;
import de.cynotia.webline.IDocumentType;
import de.cynotia.webline.IFolder;
import de.cynotia.webline.IItem;
import de.cynotia.webline.IPlugin;
import de.cynotia.webline.InvalidNameException;
import de.cynotia.webline.ItemController;
import de.cynotia.webline.NotFoundException;
import de.cynotia.webline.PluginException;
import de.cynotia.webline.UnknownErrorException;
import de.cynotia.webline.UserContext;
import de.cynotia.webline.ant.PluginTaskClassNotFoundException;
import de.cynotia.webline.ant.PluginTaskConfigurationException;
import de.cynotia.webline.repository.RepositoryException;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Properties;
import java.util.logging.Logger;

import org.omg.CORBA.BAD_PARAM;

public class ExecutionJobCreator {

	/**
	 * Message bundle for every PluginException text, and for the procedure and action-word
	 * property names and values written by getContainerProperties.
	 */
	ParameterResourceBundle b = ParameterResourceBundle
			.getBundle("de.cynotia.plugins.tpa.messages");

	/**
	 * Used only by purgeOldResultFiles to delete stored result files; set once by the constructor.
	 */
	BitManager bitManager = null;;
	UserContext ctx = null;
	/**
	 * Lazily filled caches of the plugin classes registered under "testcenter" and "tpa"; each
	 * stays null until its first successful lookup.
	 */
	BITPlugin _bit = null;
	TPAPlugin _tpa = null;

	/**
	 * Stores the collaborators only; plugins and workspaces are looked up on first use.
	 */
	public ExecutionJobCreator(BitManager bitManager, UserContext ctx) {
		this.bitManager = bitManager;
		this.ctx = ctx;
	}

	/**
	 * Looks the plugin up through the user context once and reuses it afterwards. If either lookup
	 * step fails nothing is cached, so the next call tries again. A missing plugin and a plugin
	 * without a class object give different messages.
	 */
	private BITPlugin getBITPlugin() throws PluginException {
		if (_bit == null) {
			IPlugin plugin = ctx.getPlugin("testcenter");
			if (plugin == null) {
				throw new PluginException(b
						.getString("dispatcher.bitpluginnotactive"));
			}
			_bit = (BITPlugin) plugin.getPluginClass();
			if (_bit == null) {
				throw new PluginException(b
						.getString("dispatcher.bitpluginnoconnection"));
			}
		}
		return _bit;
	}

	/**
	 * Caches the same way as getBITPlugin, but both failure cases report the same not-active
	 * message, and the method is synchronized.
	 */
	private synchronized TPAPlugin getTpaPlugin() throws PluginException {
		if (_tpa == null) {
			IPlugin plugin = ctx.getPlugin("tpa");
			if (plugin == null) {
				throw new PluginException(b
						.getString("dispatcher.tpapluginnotactive"));
			}
			_tpa = (TPAPlugin) plugin.getPluginClass();
			if (_tpa == null) {
				throw new PluginException(b
						.getString("dispatcher.tpapluginnotactive"));
			}
		}
		return _tpa;
	}

	/**
	 * Turns any failure of the plugin lookup or of the workspace request into one
	 * workspace-not-found PluginException, so callers see one message whatever went wrong. The
	 * caller must close the returned holder with closeWorkspace, and each caller here does so in a
	 * finally block.
	 */
	private BITPlugin.WSInfo getBitWorkspace() throws PluginException {
		BITPlugin.WSInfo info = null;
		try {
			info = getBITPlugin().getWorkspace();
		} catch (Exception ex) {
			throw new PluginException(b
					.getString("dispatcher.workspacenotfound"));
		}
		// A holder without a workspace counts as not found, so callers can call get() on the
		// result without a null check.
		if (info == null || info.get() == null)
			throw new PluginException(b
					.getString("dispatcher.workspacenotfound"));
		return info;
	}

	/**
	 * Synchronized on this creator, so one instance never builds two jobs at the same time. The
	 * hierarchy type must be one of five exact, case-sensitive strings: any other value throws the
	 * illegal-exec-type error, and null throws NullPointerException. A null result from either
	 * builder becomes the no-activity-found error, so a caller never receives null.
	 */
	public synchronized IItem createJob(IContainer externalContainer,
			String hierarchyType, String headOid, boolean executionWanted,
			boolean jobExecutionBlocking, boolean runAllTestPackageOrders)
			throws PluginException {

		IItem job = null;
		// The four container types share one path and the type is not passed on;
		// getContainerProperties reads the object's actual type from what it finds under headOid.
		if (hierarchyType.equals("SCHEME")) {
			job = this.createJobForOrderContainer(externalContainer, headOid,
					executionWanted, jobExecutionBlocking,
					runAllTestPackageOrders);
			if (job == null) {
				throw new PluginException(b
						.getString("tpaplugin.error.noactivityfound"));
			}
		}
		else if (hierarchyType.equals("TESTSET")) {
			job = this.createJobForOrderContainer(externalContainer, headOid,
					executionWanted, jobExecutionBlocking,
					runAllTestPackageOrders);
			if (job == null) {
				throw new PluginException(b
						.getString("tpaplugin.error.noactivityfound"));
			}
		}
		else if (hierarchyType.equals("TESTEXECUTIONTOPIC")) {
			job = this.createJobForOrderContainer(externalContainer, headOid,
					executionWanted, jobExecutionBlocking,
					runAllTestPackageOrders);
			if (job == null) {
				throw new PluginException(b
						.getString("tpaplugin.error.noactivityfound"));
			}
		}
		else if (hierarchyType.equals("TESTCYCLE")) {
			job = this.createJobForOrderContainer(externalContainer, headOid,
					executionWanted, jobExecutionBlocking,
					runAllTestPackageOrders);
			if (job == null) {
				throw new PluginException(b
						.getString("tpaplugin.error.noactivityfound"));
			}
		}
		else if (hierarchyType.equals("TESTEXECUTIONTASK")) {
			// A task job is created without a label, so its item name starts with the timestamp.
			job = this.createJobForTestExecutionTask(externalContainer, headOid,
					null, executionWanted, jobExecutionBlocking);
			if (job == null) {
				throw new PluginException(b
						.getString("tpaplugin.error.noactivityfound"));
			}
		} else {
			throw new PluginException(b
					.getString("tpaplugin.error.illegalexectype"));
		}
		return job;
	}

	/**
	 * Builds the properties copied onto a package item. These are the head object's user-defined
	 * attributes and its oid, name, description and path, each written under the scheme prefix and
	 * again under a prefix chosen by the object's type. It opens and closes its own test
	 * workspace, even when createPackageJob, which calls it, still has its own workspace open.
	 */
	private Properties getContainerProperties(String headOid,
			boolean runAllTestPackageOrders) throws PluginException {
		IWorkspace ws = null;
		BITPlugin.WSInfo wsInfo = this.getBitWorkspace();
		ws = wsInfo.get();
		try {
			Properties p = new Properties();
			AbstractScheme absScheme = getBITPlugin().getService()
					.findAbstractScheme(ws, headOid);
			// copy properties
			UDA_INFO[] uda = null;
			String headObject = null;
			APPSERVBASE_INFO appServBase = null;
			// Each branch sets the head prefix, the job type and the attribute list. No attributes
			// are read for a topic, so a topic gets only fixed procedure and action-word entries
			// from the bundle. A test cycle gets the same kind of fixed entries plus its own
			// attributes.
			if (absScheme.type == AbstractScheme.SCHEME) {
				appServBase = absScheme.scheme.get_AppServBaseInfo(2054);
				uda = absScheme.scheme.get_SchemeInfo(268435456).userdefined_attributes;
				headObject = "scheme";
				p.setProperty("de.cynotia.tpa.job.type", "SCHEME");
			} else if (absScheme.type == AbstractScheme.TESTSET) {
				appServBase = absScheme.testset.get_AppServBaseInfo(2054);
				uda = absScheme.testset.get_TestSetInfo(1073741824).userdefined_attributes;
				headObject = "testset";
				p.setProperty("de.cynotia.tpa.job.type", "TESTSET");
			} else if (absScheme.type == AbstractScheme.TESTEXECUTIONTOPIC) {
				appServBase = absScheme.testexecutiontopic.get_AppServBaseInfo(2054);
				uda = new UDA_INFO[0];
				p.setProperty("scheme."
						+ b.getString("packageprocedure.udaname.procedure"), b.getString("packageprocedure.topic"));
				p.setProperty("topic."
						+ b.getString("packageprocedure.udaname.procedure"), b.getString("packageprocedure.topic"));
				p.setProperty("scheme."
						+ b.getString("packageprocedure.udaname.actionwords"), b.getString("packageprocedure.topicactionwords"));
				p.setProperty("topic."
						+ b.getString("packageprocedure.udaname.actionwords"), b.getString("packageprocedure.topicactionwords"));
				headObject = "topic";
				p.setProperty("de.cynotia.tpa.job.type",
						"TESTEXECUTIONTOPIC");
			} else if (absScheme.type == AbstractScheme.TESTCYCLE) {
				appServBase = absScheme.testcycle.get_AppServBaseInfo(2054);
				uda = absScheme.testcycle.get_TestCycleInfo(17179869184L).userdefined_attributes;
				// These fixed entries are written before the attribute loop, so a test cycle
				// attribute whose name equals the bundle's procedure or action-word name replaces
				// them.
				p.setProperty("scheme."
						+ b.getString("packageprocedure.udaname.procedure"),
						b.getString("packageprocedure.testcycle"));
				p.setProperty("testcycle."
						+ b.getString("packageprocedure.udaname.procedure"),
						b.getString("packageprocedure.testcycle"));
				p.setProperty(
						"scheme."
								+ b
										.getString("packageprocedure.udaname.actionwords"),
						b.getString("packageprocedure.testcycleactionwords"));
				p.setProperty(
						"testcycle."
								+ b
										.getString("packageprocedure.udaname.actionwords"),
						b.getString("packageprocedure.testcycleactionwords"));
				headObject = "testcycle";
				p.setProperty("de.cynotia.tpa.job.type",
						"TESTCYCLE");
			}
			// Each attribute lands under two keys with the same value; for example, attribute
			// Priority on a test set gives scheme.Priority and testset.Priority.
			for (int i = 0; i < uda.length; i++) {
				String name = uda[i].name;
				String value = uda[i].value;
				// cut off the head folder categories from hlc categories
				int slash = value.indexOf("\\");
				// Only the text up to and including the first backslash is dropped: Head\Cat\Leaf
				// becomes Cat\Leaf, and a value without a backslash is kept whole.
				if (slash >= 0) {
					// cut off head object name incl. backslash
					value = value.substring(slash + 1);
				}
				p.setProperty("scheme." + name, value);
				p.setProperty(headObject + "." + name, value);
			}

			// start object
			p.setProperty("de.cynotia.tpa.plugins.tpa.runtestpackage.runallorders",
					"" + runAllTestPackageOrders);
			// scheme and concernedobject both refer to the head object
			p.setProperty("headscheme.oid", BITOID
					.oidToString(appServBase.base.oid));
			p.setProperty("concernedobject.oid", BITOID
					.oidToString(appServBase.base.oid));
			p.setProperty("concernedobject.name", appServBase.base.name);

			// The scheme keys mirror the head-prefixed keys set just below, so consumers reading
			// either set get the same head object.
			p.setProperty("scheme.oid", BITOID
					.oidToString(appServBase.base.oid));
			p.setProperty("scheme.name", appServBase.base.name);
			p.setProperty("scheme.description", appServBase.base.description);
			p.setProperty("scheme.path", appServBase.path.name_path);
			// add hlc object as new type
			p.setProperty(headObject + ".oid", BITOID
					.oidToString(appServBase.base.oid));
			p.setProperty(headObject + ".name", appServBase.base.name);
			p.setProperty(headObject + ".description",
					appServBase.base.description);
			p.setProperty(headObject + ".path", appServBase.path.name_path);
			return p;
		} catch (Exception ex) {
			// Any failure inside the try is logged as severe and rethrown with the text produced
			// by CorbaExceptionHandler. A failure of getBitWorkspace above happens before the try
			// and passes through unchanged.
			String message = CorbaExceptionHandler.getExceptionMessageText(ex);
			Logger.getLogger("de.cynotia.webline").severe(message);
			throw new PluginException(message);
		} finally {
			// Closing runs on success and on failure alike; a close error is only logged, so it
			// never replaces the result or the original exception.
			if (wsInfo != null) {
				try {
					wsInfo.closeWorkspace();
				} catch (Exception e) {
					String message = CorbaExceptionHandler
							.getExceptionMessageText(e);
					Logger.getLogger("de.cynotia.webline").severe(
							"Failed to close workspace resource:" + message);
				}
			}
		}

	}

	/**
	 * Creates the package item and, when asked, runs it either blocking or not. Access control
	 * errors map to access-denied, and the other listed repository and task exceptions map to
	 * create-job-failed. Any other exception, such as InvalidNameException, is logged and rethrown
	 * with the handler's text, while a PluginException passes through as is.
	 */
	private IItem createJobForOrderContainer(IContainer externalContainer,
			String headOid, boolean executionWanted,
			boolean jobExecutionBlocking, boolean runAllTestPackageOrders)
			throws PluginException {
		IItem retItem = null;
		ItemController itemController = new ItemController(ctx);
		try {
			// create the task
			retItem = createPackageJob(externalContainer, headOid, ctx,
					runAllTestPackageOrders);

			if (executionWanted) {
				// start up the processing
				if (jobExecutionBlocking) {
					itemController.executeItemBlocking(retItem);
				} else {
					itemController.executeItem(retItem);
				}
			}
		} catch (PluginException e) {
			throw e;
		} catch (DuplicateNameException ex) {
			throw new PluginException(b
					.getString("tpaplugin.error.createjobfailed"));
		} catch (de.cynotia.webline.AccessControlException ex) {
			throw new PluginException(b.getString("tpaplugin.error.accessdenied"));
		} catch (NotFoundException ex) {
			throw new PluginException(b
					.getString("tpaplugin.error.createjobfailed"));
		} catch (UnknownErrorException ex) {
			throw new PluginException(b
					.getString("tpaplugin.error.createjobfailed"));
		} catch (PluginTaskClassNotFoundException ex) {
			throw new PluginException(b
					.getString("tpaplugin.error.createjobfailed"));
		} catch (PluginTaskConfigurationException ex) {
			throw new PluginException(b
					.getString("tpaplugin.error.createjobfailed"));
		} catch (Exception ex) {
			String message = CorbaExceptionHandler.getExceptionMessageText(ex);
			Logger.getLogger("de.cynotia.webline").severe(message);
			throw new PluginException(message);
		}
		return retItem;
	}

	/**
	 * Prepares one test execution task for a new run and creates its execution item. The order
	 * matters: the block check comes before any write, the work status is set before the task info
	 * is read again, and the execution fields get the new item's oid only after the item exists.
	 */
	public IItem createJobForTestExecutionTask(IContainer externalContainer,
			String testexectaskoid, String label, boolean executionWanted,
			boolean jobExecutionBlocking) throws PluginException {

		IItem retItem = null;
		ITestExecTask testExecTask = null;
		ItemController itemController = new ItemController(ctx);
		BITPlugin.WSInfo wsInfo = getBitWorkspace();
		IWorkspace ws = wsInfo.get();
		try {
			// check locking of given task
			BASE_INFO[] objInfo = ws.FindObject(testexectaskoid);
			// An empty result means the oid is unknown. Otherwise the last entry is narrowed to
			// the task, and the entries before it become folder names in getExecutionFolder.
			if (objInfo.length == 0)
				throw new PluginException(b
						.getString("tpaplugin.error.ordernotfound"));
			testExecTask = ITestExecTaskHelper.narrow(objInfo[objInfo.length - 1].obj);
			TESTEXECTASKBASE_INFO texinfo = testExecTask.get_TestExecTaskBaseInfo(131074L);
			// A blocked task is rejected before any of its state is changed.
			if (texinfo.task.baseplus.appservbase.is_blocked)
				throw new PluginException(b
						.getString("tpaplugin.error.locked.order"));

            // remove old result files
            TESTEXECTASKBASE_INFO resultInfo = testExecTask.get_TestExecTaskBaseInfo(0x10000000000000L);
            // Old result files are purged only when the task already has a result object; purge
            // errors are logged and the job is still created.
            if (resultInfo.testresult!=null && resultInfo.testresult.obj != null) {
               ITestResult results = resultInfo.testresult.obj;
               File rootDir = new File(getTpaPlugin().getServerArchiveRoot());
               try {
                  purgeOldResultFiles(rootDir,results);
               } catch (Exception ex) { // We just log errors
                  Logger.getLogger("de.cynotia.webline").severe("Failed to purge result files!");
               }
            }

            // make sure the task has an editor share
			try {
		        // Adds an editor share for the current user only when the task has none; any
		        // failure here is logged and does not stop the job.
		        EDITORSHARE_INFO[] shares = testExecTask.EnumEditorShares(1);
				if (shares==null || shares.length==0)
					testExecTask.CreateEditorShare(ctx.getUser().getName(), null, 0L);
			} catch (Exception ex) {
		        Logger.getLogger("de.cynotia.webline").severe("Failed to set editor for test execution task:"+ex.getLocalizedMessage());
			}
			// set the work status on executable (wsPlanned)
			char[][] oid = new char[1][];
			// SetWorkStatus takes an array of oids, so the single task oid is wrapped in a
			// one-element array.
			oid[0] = texinfo.task.baseplus.appservbase.base.oid;
			ws.GetBulkManipulations().SetWorkStatus(oid, WorkStatus_I.wsPlanned, false);

			// create properties
			texinfo = testExecTask.get_TestExecTaskBaseInfo(18155410875875330L);
			// The task info is read again after the status change; this copy feeds the property
			// setters, createExecutionItem and the write-back below.
			Properties p = new Properties();
			// Test properties come first, then task properties and the job type; none of their
			// keys overlap.
			setTestProperties(texinfo, p);
			setTestExecTaskProperties(texinfo, p);
			p.setProperty("de.cynotia.tpa.job.type", "TESTEXECUTIONTASK");

			// A null externalContainer makes createExecutionItem build the folder chain from
			// objInfo under the configured execution folder.
			retItem = createExecutionItem(texinfo, objInfo, externalContainer,
					label, p);

			// update testexectask base infos
			texinfo.execinfo.execjoboid = retItem.getOID();
			// Together with the job oid set above, this clears the previous run's outcome: return
			// code -1, start and end 0, and empty message, comment and user fields.
			texinfo.execinfo.execrc = -1;
			texinfo.execinfo.execstart = 0L;
			texinfo.execinfo.execend = 0L;
			texinfo.execinfo.execmessage = "";
			texinfo.execinfo.execcomments = "";
			texinfo.execinfo.execuser = "";

			// The monitor's four log texts are cleared and written back with the same argument
			// used to read them.
			IExecMonitor execMonitor = IExecMonitorHelper.narrow(texinfo.execmonitor.obj);
			EXECMONITOR_INFO monitorInfo = execMonitor.get_ExecMonitorInfo(0xF000000);
			monitorInfo.execlogmessage = "";
			monitorInfo.execlogprocedure = "";
			monitorInfo.execlogsystem = "";
			monitorInfo.execlogtask = "";
			execMonitor.set_ExecMonitorInfo(monitorInfo, 0xF000000);
			// This write stores the reset execution info; the executing flag is changed only in
			// the branch below.
			testExecTask.set_TestExecTaskBaseInfo(texinfo, 0x20000000000000L);

			if (executionWanted) {
				// mark the task as executing and write it again
				texinfo.executing = true;
				// The task is marked executing and written before the item starts, so the flag is
				// already stored when a blocking run begins.
				testExecTask.set_TestExecTaskBaseInfo(texinfo, 585467951558164480L);
				// start up the processing
				if (jobExecutionBlocking)
					itemController.executeItemBlocking(retItem);
				else
					itemController.executeItem(retItem);
			}
		} catch (PluginException e) {
			throw e;
		} catch (DocumentTypeNotFoundException ex) {
			throw new PluginException(b
					.getString("tpaplugin.error.documenttypenotfound"));
		} catch (FolderNotFoundException ex) {
			throw new PluginException(b
					.getString("tpaplugin.executionfoldernotfound", new String[] {
							ex.getClass().getName(),
							ex.getLocalizedMessage() }));
		} catch (RepositoryException ex) {
			throw new PluginException(b.getString("tpaplugin.error.fatal",
					new String[] { ex.getClass().getName(),
							ex.getLocalizedMessage() }));
		} catch (InvalidNameException ex) {
			throw new PluginException(b
					.getString("tpaplugin.error.createjobfailed"));
		} catch (DuplicateNameException ex) {
			throw new PluginException(b
					.getString("tpaplugin.error.createjobfailed"));
		} catch (de.cynotia.webline.AccessControlException ex) {
			throw new PluginException(b.getString("tpaplugin.error.accessdenied"));
		} catch (NotFoundException ex) {
			throw new PluginException(b
					.getString("tpaplugin.error.createjobfailed"));
		} catch (UnknownErrorException ex) {
			throw new PluginException(b
					.getString("tpaplugin.error.createjobfailed"));
		} catch (PluginTaskClassNotFoundException ex) {
			throw new PluginException(b
					.getString("tpaplugin.error.createjobfailed"));
		} catch (PluginTaskConfigurationException ex) {
			throw new PluginException(b
					.getString("tpaplugin.error.createjobfailed"));
		} catch (Exception ex) {
			// Unlike the other catch-all branches, this one rethrows the handler's text without
			// logging it.
			String message = CorbaExceptionHandler.getExceptionMessageText(ex);
			throw new PluginException(message);
		} finally {
			// The workspace is closed here rather than in createExecutionItem, which works only
			// from objInfo and the info object already read.
			if (wsInfo != null) {
				try {
					wsInfo.closeWorkspace();
				} catch (Exception e) {
					String message = CorbaExceptionHandler
							.getExceptionMessageText(e);
					Logger.getLogger("de.cynotia.webline").severe(
							"Failed to close workspace resource:" + message);
				}
			}
		}

		return retItem;
	}

	/**
	 * Creates a new folder and package item for the head object and copies the container
	 * properties onto it. The package document type and the execution folder both come from TPA
	 * plugin settings and must exist; otherwise the PluginException names which one is missing.
	 */
	private IItem createPackageJob(IContainer externalContainer,
			String headOid, UserContext ctx, boolean runAllTestPackageOrders)
			throws DuplicateNameException, InvalidNameException,
			AccessControlException, RepositoryException, PluginException,
			IParamError, IConstraintViolation, IAccessDenied, INotFound,
			INoPrivilege, IFatalError, IInvalidObjectReference,
			ITransactionRolledback, IUnknownError, IBadInvocationOrder,
			NotFoundException, UnknownErrorException,
			PluginTaskClassNotFoundException, PluginTaskConfigurationException {
		IItem retItem = null;

		IWorkspace bitWs = null;

		de.cynotia.webline.IWorkspace commonServerWS = ctx.getWorkspace();
		ContainerController ctrl = new ContainerController(ctx);
		ItemController itemCtrl = new ItemController(ctx);

		BITPlugin.WSInfo wsInfo = getBitWorkspace();
		bitWs = wsInfo.get();

		String userName = ctx.getUser().getName();

		try {
			String testPackageDocTypeOid = getTpaPlugin().getProperty(
					"tpa.documenttype.package.oid");
			if (testPackageDocTypeOid == null) {
				throw new PluginException(b
						.getString("tpaplugin.error.packdtnotfound"));
			}

			IDocumentType testPackageDocType = commonServerWS.findDocumentType(testPackageDocTypeOid);
			if (testPackageDocType == null) {
				throw new PluginException(b
						.getString("tpaplugin.error.packdtnotfound"));
			}

			String tafId = getTpaPlugin()
					.getProperty("tpa.folder.execution.oid");
			if (tafId == null) {
				throw new PluginException(b
						.getString("tpaplugin.error.tafoidnotfound"));
			}

			IContainer tafFolder = commonServerWS.findFolder(tafId);
			if (tafFolder == null) {
				throw new PluginException(b
						.getString("tpaplugin.error.tafoidnotfound"));
			}

			// The head object must be found; the name of its last entry appears in the folder and
			// item names.
			BASE_INFO[] objArr = bitWs.FindObject(headOid);
			if (objArr.length == 0)
				throw new PluginException(b
						.getString("tpaplugin.error.schemenotfound"));

			// The timestamp has second precision, so two jobs for the same object started in
			// different seconds get distinct folder names.
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"yyyyMMdd HH:mm:ss");
			String curDateTime = dateFormat.format(new Date());

			IContainer container = externalContainer;

			// Without a target container, the method walks every entry of objArr, including the
			// head object, below the execution folder, and creates or reuses one folder per name.
			// For example, entries A, B and C lead to execution/A/B/C, and the package folder goes
			// into C.
			if (container == null) {
				container = tafFolder;
				IContainer folder = null, oldAscFolder = null, newDescFolder = null;
				for (int i = 0; i < objArr.length; i++) {
					folder = null;
					oldAscFolder = null;
					newDescFolder = null;
					try {
						// A new folder is set to descending order and written. If a folder with
						// that name already exists, DuplicateNameException is raised instead and
						// the existing folder keeps its sorting.
						newDescFolder = ctrl.createFolder(container,
								objArr[i].name, "", "process");
						newDescFolder.setSorting("descending");
						newDescFolder.write();
					} catch (DuplicateNameException ex) {
						// The first child folder whose name matches exactly is reused; if none
						// matches, both candidates stay null and the method stops with FATAL
						// ERROR.
						Iterator<IFolder> iter = container.folders();

						// Search for the right folder
						while (folder == null && iter.hasNext()) {
							oldAscFolder = (IFolder) iter.next();
							if (oldAscFolder.getName().equals(objArr[i].name))
								folder = oldAscFolder;
						}
					}

					if (folder != null) {
						container = folder;
					} else if (newDescFolder != null) {
						container = newDescFolder;
					} else {
						throw new PluginException("FATAL ERROR");
					}
				}
			}

			String name = objArr[objArr.length - 1].name;

			// create a task for the test package
			IFolder folder = ctrl.createFolder(container, userName + " - "
					+ curDateTime + " " + name + " (Testpackage)", "", "folder");
			// The item name is "000 ", then the user, the word Testpackage and the head name. The
			// folder above carries the user, timestamp and name, as in u1 - <timestamp> Checkout
			// (Testpackage).
			retItem = itemCtrl.createItem(folder, testPackageDocType, "000 "
					+ userName + " - Testpackage - " + name, "",
					new Properties());

			// Properties are merged into the item after it is created and then written, so the
			// item already exists if getContainerProperties throws; that failure still reaches the
			// caller.
			Properties p = getContainerProperties(headOid, runAllTestPackageOrders);
			retItem.getProperties().putAll(p);
			retItem.write();

		} finally {
			if (wsInfo != null) {
				try {
					wsInfo.closeWorkspace();
				} catch (Exception e) {
					String message = CorbaExceptionHandler
							.getExceptionMessageText(e);
					Logger.getLogger("de.cynotia.webline").severe(
							"Failed to close workspace resource:" + message);
				}
			}
		}

		return retItem;

	}

	/**
	 * Builds the execution item for a task and returns null when the task has no concerned test.
	 * The item name combines an optional label, a timestamp, the test case and test names, and the
	 * task id.
	 */
	private IItem createExecutionItem(TESTEXECTASKBASE_INFO texinfo,
			BASE_INFO[] objInfo, IContainer externalContainer, String label,
			Properties p) throws IParamError, IConstraintViolation,
			IAccessDenied, INotFound, INoPrivilege, IFatalError,
			IInvalidObjectReference, ITransactionRolledback, IUnknownError,
			IBadInvocationOrder, PluginException, RepositoryException,
			InvalidNameException, DuplicateNameException,
			de.cynotia.webline.AccessControlException, NotFoundException,
			UnknownErrorException, PluginTaskClassNotFoundException,
			PluginTaskConfigurationException {
		IItem retItem = null;
		if (texinfo.concerned_test == null)
			return retItem;

		de.cynotia.webline.IWorkspace commonServerWS = ctx.getWorkspace();
		ContainerController ctrl = new ContainerController(ctx);
		ItemController itemCtrl = new ItemController(ctx);

		String userName = ctx.getUser().getName();
		// The test and test case infos are read here only for their names; setTestProperties makes
		// the same calls.
		TEST_INFO testInfo = ITestHelper.narrow(texinfo.concerned_test.obj)
				.get_TestInfo(1610612740);
		TESTCASE_INFO testCaseInfo = ITestCaseHelper.narrow(testInfo.executes_testcase.obj)
				.get_TestCaseInfo(0x800000004L);

		String testExecDTOid = getTpaPlugin().getProperty(
				"tpa.documenttype.execution.oid");
		if (testExecDTOid == null) {
			throw new PluginException(b
					.getString("tpaplugin.error.tafdtnotfound"));
		}

		IDocumentType testExecDT = commonServerWS
				.findDocumentType(testExecDTOid);
		if (testExecDT == null) {
			throw new PluginException(b
					.getString("tpaplugin.error.tafdtnotfound"));
		}

		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
		String curDateTime = dateFormat.format(new Date());

		// A supplied container is used as is; only a null one leads to the execution folder chain.
		IContainer container = externalContainer;
		if (container == null) {
			container = getExecutionFolder(commonServerWS, objInfo, ctrl);
		}

		// Example: label Nightly, test case Login, test Valid and task id 42 give Nightly
		// <timestamp> - Login/Valid (Auftrag 42), prefixed below by the user name. Without a label
		// the name begins with the timestamp.
		String taskName = label == null ? "" : label + " ";
		taskName += curDateTime;
		taskName += " - ";
		taskName += testCaseInfo.baseplus.appservbase.base.name + "/"
				+ testInfo.baseplus.appservbase.base.name;
		taskName += " (Auftrag " + texinfo.task.id + ")";

		// The prepared properties are passed when the item is created, and this method makes no
		// separate write.
		IItem item = itemCtrl.createItem(container, testExecDT, userName
				+ " - " + taskName, "", p);
		retItem = item;

		return retItem;
	}

	/**
	 * Writes the task's numeric id and oid under both the flat and the dotted key forms and sets
	 * bound to true, a key that package jobs from getContainerProperties never carry.
	 */
	private void setTestExecTaskProperties(TESTEXECTASKBASE_INFO texinfo,
			Properties p) throws IParamError, IConstraintViolation,
			IAccessDenied, INotFound, INoPrivilege, IFatalError,
			IInvalidObjectReference, ITransactionRolledback, IUnknownError,
			IBadInvocationOrder {
		String oidStr = BITOID.oidToString(texinfo.task.baseplus.appservbase.base.oid);
		p.setProperty("orderid", "" + texinfo.task.id);
		p.setProperty("order.id", "" + texinfo.task.id);
		p.setProperty("orderoid", oidStr);
		p.setProperty("order.oid", oidStr);
		p.setProperty("headorder.id", "" + oidStr);
		p.setProperty("headorder.oid", oidStr);
		p.setProperty("bound", "true");
	}

	// Recursively removes old result files for a test result and all its child results.
	private void purgeOldResultFiles(File directory, ITestResult testResult)
			throws IParamError, IConstraintViolation, IAccessDenied,
			INotFound, INoPrivilege, IFatalError, IInvalidObjectReference,
			ITransactionRolledback, IUnknownError, IBadInvocationOrder,
			BAD_PARAM, PluginException {
		// Files for this result are removed before its children are visited, so the purge runs
		// parent first and depth first. A failure at any level stops the rest and reaches the
		// caller.
		bitManager.removeOldResults(directory, IBasePlusHelper.narrow(testResult));
		// Collect all children results
		TESTRESULT_INFO[] resultInfos = testResult.EnumTestResults(1);
		// Each child entry is narrowed from its base object reference and handled the same way; a
		// result without children ends the recursion.
		for (int cnt=0, size=resultInfos.length; cnt<size; cnt++) {
			ITestResult childResult = ITestResultHelper.narrow(
					((TESTRESULT_INFO)(resultInfos[cnt])).baseplus.appservbase.base.obj);
			purgeOldResultFiles(directory,childResult);
		}
	}

	/**
	 * Fills test and test case keys in both flat and dotted forms and makes the test the concerned
	 * object. For example, test case Login and test Valid give concernedobject.name Login/Valid
	 * and type TEST. A missing test object aborts with the no-concerned-object error.
	 */
	private void setTestProperties(TESTEXECTASKBASE_INFO texinfo, Properties p)
			throws IParamError, IConstraintViolation, IAccessDenied, INotFound,
			INoPrivilege, IFatalError, IInvalidObjectReference,
			ITransactionRolledback, IUnknownError, IBadInvocationOrder,
			PluginException {

		if (texinfo.concerned_test.obj == null)
			throw new PluginException(b.getString("error.noconcernedobject"));
		ITest test = ITestHelper.narrow(texinfo.concerned_test.obj);
		TEST_INFO testinfo = test.get_TestInfo(1610612740);
		ITestCase itc = ITestCaseHelper.narrow(testinfo.executes_testcase.obj);
		TESTCASE_INFO testcaseInfo = itc.get_TestCaseInfo(0x800000004L);

		p.setProperty("testid", "" + testinfo.id);
		p.setProperty("test.id", "" + testinfo.id);
		p.setProperty("testoid", test.get_OID());
		p.setProperty("test.oid", test.get_OID());
		p.setProperty("testcaseid", "" + testcaseInfo.id);
		p.setProperty("testcase.id", "" + testcaseInfo.id);
		p.setProperty("testcaseoid", itc.get_OID());
		p.setProperty("testcase.oid", itc.get_OID());
		p.setProperty("step.name",
				testinfo.baseplus.appservbase.base.name);
		p.setProperty("step.testcase.name",
				testcaseInfo.baseplus.appservbase.base.name);
		p.setProperty("concernedobject.name",
				testcaseInfo.baseplus.appservbase.base.name + "/"
						+ testinfo.baseplus.appservbase.base.name);
		p.setProperty("concernedobject.oid", test.get_OID());
		p.setProperty("concernedobject.type", "TEST");
	}

	/**
	 * Returns the folder that receives a task's execution item. It is the configured execution
	 * folder followed by one subfolder per objInfo entry except the last, which is the task
	 * itself. For example, entries A, B and T give execution/A/B, and a single entry gives the
	 * execution folder. Any folder on the way that is sorted ascending is switched to descending
	 * and written.
	 */
	private IContainer getExecutionFolder(de.cynotia.webline.IWorkspace commonServerWS,
			BASE_INFO[] objInfo, ContainerController ctrl)
			throws PluginException, FolderNotFoundException, RepositoryException {
		String tafId = getTpaPlugin().getProperty("tpa.folder.execution.oid");
		if (tafId == null) {
			throw new PluginException(b
					.getString("tpaplugin.error.tafoidnotfound"));
		}

		IContainer tafFolder = commonServerWS.findFolder(tafId);
		if (tafFolder == null) {
			throw new PluginException(b
					.getString("tpaplugin.error.tafoidnotfound"));
		}

		IContainer container = tafFolder;
		if (container.getSorting().equals("ascending")) {
			container.setSorting("descending");
			container.write();
		}
		IContainer folder = null, oldAscFolder = null, newDescFolder = null;
		// The bound skips the last entry, unlike the loop in createPackageJob, which also makes a
		// folder for the head object.
		for (int i = 0; i < objInfo.length - 1; i++) {
			folder = null;
			oldAscFolder = null;
			newDescFolder = null;
			try {
				newDescFolder = ctrl.createFolder(container, objInfo[i].name,
						"", "process");
			} catch (DuplicateNameException ex) {
				// Uses the same lookup as createPackageJob: the first exact name match is reused,
				// and no match ends in FATAL ERROR. Name and access errors map to the
				// create-execution-folder message.
				Iterator<IFolder> iter = container.folders();

				// Search for the right folder
				while (folder == null && iter.hasNext()) {
					oldAscFolder = (IFolder) iter.next();
					if (oldAscFolder.getName().equals(objInfo[i].name))
						folder = oldAscFolder;
				}
			} catch (InvalidNameException ex) {
				throw new PluginException(b
						.getString("tpaplugin.error.createexecutionfolderfailed"));
			} catch (de.cynotia.webline.AccessControlException ex) {
				throw new PluginException(b
						.getString("tpaplugin.error.createexecutionfolderfailed"));
			}

			if (folder != null) {
				container = folder;
			} else if (newDescFolder != null) {
				container = newDescFolder;
			} else {
				throw new PluginException("FATAL ERROR");
			}
			// New and reused folders both pass through this check, so new folders need no sorting
			// call when they are created.
			if (container.getSorting().equals("ascending")) {
				container.setSorting("descending");
				container.write();
			}
		}
		return container;
	}

}
