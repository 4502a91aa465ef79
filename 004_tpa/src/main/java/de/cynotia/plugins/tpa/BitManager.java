/*
 * Connects the TPA plugin's local item workspace with a remote test-management workspace reached
 * over CORBA through the plugin registered as "testcenter". Each remote operation opens a
 * workspace through getWSInfo, looks objects up with FindObject, and closes the workspace again in
 * a finally block; the code reads the returned BASE_INFO array top-down, with its last entry as
 * the object itself and earlier entries as its ancestors. On that basis it mirrors remote folder
 * chains as local folders for action-word libraries and execution jobs, and builds per-test
 * archive directories on disk. It also resolves backslash-separated paths to plans, executions,
 * cycles, topics, sets and tasks. Finally it writes execution start, progress and end data back to
 * the head order or head scheme named by an Ant project's properties. The BITPlugin reference is
 * cached after the first lookup, and per-job throttling state for progress events lives in the
 * notifications table.
 */
package de.cynotia.plugins.tpa;

import de.cynotia.bitinterface.BASE_INFO;
import de.cynotia.bitinterface.EXECMONITOR_INFO;
import de.cynotia.bitinterface.EXEC_INFO;
import de.cynotia.bitinterface.IAccessDenied;
import de.cynotia.bitinterface.IBadInvocationOrder;
import de.cynotia.bitinterface.IBasePlus;
import de.cynotia.bitinterface.IConstraintViolation;
import de.cynotia.bitinterface.IExecMonitor;
import de.cynotia.bitinterface.IExecMonitorHelper;
import de.cynotia.bitinterface.IExtraMenuFolder;
import de.cynotia.bitinterface.IFatalError;
import de.cynotia.bitinterface.IInvalidObjectReference;
import de.cynotia.bitinterface.ILinkedAttachment;
import de.cynotia.bitinterface.ILinkedAttachmentHelper;
import de.cynotia.bitinterface.INoPrivilege;
import de.cynotia.bitinterface.INotFound;
import de.cynotia.bitinterface.IParamError;
import de.cynotia.bitinterface.IScheme;
import de.cynotia.bitinterface.ISchemeHelper;
import de.cynotia.bitinterface.ITemplateFolderHelper;
import de.cynotia.bitinterface.ITestCycle;
import de.cynotia.bitinterface.ITestCycleHelper;
import de.cynotia.bitinterface.ITestExecTask;
import de.cynotia.bitinterface.ITestExecTaskHelper;
import de.cynotia.bitinterface.ITestExecTopic;
import de.cynotia.bitinterface.ITestExecTopicHelper;
import de.cynotia.bitinterface.ITestExecution;
import de.cynotia.bitinterface.ITestExecutionHelper;
import de.cynotia.bitinterface.ITestHelper;
import de.cynotia.bitinterface.ITestResult;
import de.cynotia.bitinterface.ITestResultHelper;
import de.cynotia.bitinterface.ITestSchedule;
import de.cynotia.bitinterface.ITestScheduleHelper;
import de.cynotia.bitinterface.ITestSet;
import de.cynotia.bitinterface.ITestSetHelper;
import de.cynotia.bitinterface.ITransactionRolledback;
import de.cynotia.bitinterface.IUnknownError;
import de.cynotia.bitinterface.LINKEDATTACHMENT_INFO;
import de.cynotia.bitinterface.SCHEME_INFO;
import de.cynotia.bitinterface.TESTCYCLE_INFO;
import de.cynotia.bitinterface.TESTEXECTASKBASE_INFO;
import de.cynotia.bitinterface.TESTEXECTASK_INFO;
import de.cynotia.bitinterface.TESTEXECTOPIC_INFO;
import de.cynotia.bitinterface.TESTEXECUTION_INFO;
import de.cynotia.bitinterface.TESTRESULT_INFO;
import de.cynotia.bitinterface.TESTSCHEDULE_INFO;
import de.cynotia.bitinterface.TESTSET_INFO;
import de.cynotia.common.util.FileUtilities;
import de.cynotia.common.util.ParameterResourceBundle;
import de.cynotia.common.util.XMLUtilities;
import de.cynotia.newline.testcenter.AbstractScheme;
import de.cynotia.plugins.testcenter.BITPlugin;
import de.cynotia.plugins.testcenter.BITPlugin.WSInfo;
import de.cynotia.plugins.testcenter.CorbaExceptionHandler;
import de.cynotia.plugins.tpa.actionwords.ActionwordLibraryImport;
import de.cynotia.plugins.tpa.actionwords.ActionwordTemplateUpdate2;
import de.cynotia.webline.ContainerController;
import de.cynotia.webline.DuplicateNameException;
import de.cynotia.webline.ExecutionEvent;
import de.cynotia.webline.IDocumentType;
import de.cynotia.webline.IFolder;
import de.cynotia.webline.IItem;
import de.cynotia.webline.IPlugin;
import de.cynotia.webline.IWorkspace;
import de.cynotia.webline.ItemController;
import de.cynotia.webline.PluginException;
import de.cynotia.webline.SimplePluginImplementation;
import de.cynotia.webline.UserContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Logger;

import org.apache.tools.ant.Project;
import org.omg.CORBA.BAD_INV_ORDER;
import org.omg.CORBA.OBJECT_NOT_EXIST;
import org.omg.CORBA.OBJ_ADAPTER;
import org.omg.CORBA.UNKNOWN;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class BitManager {


	/**
	 * Logs under the shared "de.cynotia.webline" logger name rather than a name derived from this
	 * class.
	 */
	private static final Logger logger = Logger.getLogger("de.cynotia.webline");
	/**
	 * Joins the test ids that concernedObjectIds collects along a task chain, root first, for
	 * example "7_9".
	 */
	private static String IDSEPPARATOR = "_";
	
	/**
	 * Set by each updateActionwordLibrary call and replaced on the next call; nothing else in this
	 * class reads it.
	 */
	ActionwordLibraryImport mAWLib = null;
	/**
	 * Null until getBITPlugin first succeeds, then reused for every later call.
	 */
	BITPlugin mBITPlugin = null;
	/**
	 * Message source for every error and menu text here; many keys take a String[] of parameters
	 * filled in by getString.
	 */
	ParameterResourceBundle mBundle = ParameterResourceBundle.getBundle("de.cynotia.plugins.tpa.messages");	
	UserContext mUC = null;
	TPAPlugin mTPAPlugin = null;

	/**
	 * Throttling state for newExecutionEvent, one entry per job item OID; an entry is created on a
	 * job's first progress event and dropped by executionTerminated, so the next run of the same
	 * job starts with a fresh delay.
	 */
	Hashtable<String,EventNotification> notifications = new Hashtable<String,EventNotification>();
	/**
	 * Created once here and handed this manager, so the creator and this class share the same user
	 * context.
	 */
	ExecutionJobCreator execJobCreator = null;

	/**
	 * Only stores the references; the testcenter plugin is looked up lazily, so constructing a
	 * manager does not need that plugin to be active.
	 */
	public BitManager(TPAPlugin tpaPlugin, UserContext uc){
		mTPAPlugin = tpaPlugin;
		mUC = uc;
		execJobCreator = new ExecutionJobCreator(this,uc);
	}
	
	/**
	 * Returns the single creator built in the constructor, not a new one per call.
	 */
	public ExecutionJobCreator getExecutionJobFactory(){
		return execJobCreator;
	}

	
	/**
	 * get the BITPlugin and cache the reference for further usage
	 * @return BITPlugin
	 * @throws PluginException
	 */
	private BITPlugin getBITPlugin() throws PluginException{
		
		// The lookup runs only while nothing is cached; once mBITPlugin is set, it is returned
		// without consulting the user context again.
		if ( mBITPlugin == null ) {
	        	
			IPlugin ip = mUC.getPlugin("testcenter");
			if ( ip == null ) {
				throw new PluginException(mBundle.getString("dispatcher.bitpluginnotactive"));
			}

			//hold reference to BITPlugin
			mBITPlugin = (BITPlugin)ip.getPluginClass();
	            
			// A registered plugin whose class object is null gets its own message, distinct from
			// the plugin not being registered at all.
			if ( mBITPlugin == null ) {
				throw new PluginException(mBundle.getString("dispatcher.bitpluginnoconnection"));
			}
			

		}

		return mBITPlugin;
		
	}
	
	/**
	 * Any failure, including the PluginException from getBITPlugin, is replaced by the same
	 * workspacenotfound message, so callers cannot tell an inactive plugin apart from a missing
	 * workspace.
	 */
	private BITPlugin.WSInfo getWSInfo() throws PluginException{
		
		WSInfo wsInfo = null;
		
		try{
			BITPlugin bp = getBITPlugin();
			// The returned WSInfo must be closed with closeWorkspace; every caller in this class
			// does so in a finally block.
			wsInfo = bp.getWorkspace();
			
			if ( wsInfo == null ) {
				throw new PluginException(mBundle.getString("dispatcher.workspacenotfound"));
			}
			
		}catch(Exception e){
			throw new PluginException(mBundle.getString("dispatcher.workspacenotfound"));
		}
		
		return wsInfo;
	}
	
	/**
	 * Returns the same TPAPlugin held in mTPAPlugin, typed as SimplePluginImplementation so that
	 * only property access is used.
	 */
	private synchronized SimplePluginImplementation getTpaPlugin() throws PluginException {
		
		return mTPAPlugin; 
	}
	
	
	/**
	 * Mirrors the ancestors of the remote template folder at awPath as local folders under the
	 * library root folder and returns the deepest one. The first FindObject entry is skipped and
	 * the last one, the template folder itself, is not created. For example, a chain [Root, A, B,
	 * Lib] creates or reuses root/A/B and returns B, where createAWLibrary can then place the Lib
	 * item.
	 */
	public synchronized IFolder createAWFolder(String awPath) throws PluginException {
		
		WSInfo info = null;

		IWorkspace ws = mUC.getWorkspace();
		IFolder folder = null;
		ContainerController ctrl = new ContainerController(mUC);

		//try to access the specified object
		de.cynotia.bitinterface.IWorkspace bitws = null;
		
		try {
			
			info = getWSInfo();
			
			bitws = info.get();
			BASE_INFO[] baseInfo;

			//find the bit object by path
			baseInfo = bitws.FindObject(awPath);
			// At least two entries are needed: one that is skipped, plus the template folder.
			if ( baseInfo.length <= 1 ) {
				throw new PluginException(mBundle.getString("tpaplugin.error.templatefoldernotfound"));
			}
			
			// Rejects a template folder that has subfolders, because only a leaf folder is
			// mirrored as a library.
			if ( ITemplateFolderHelper.narrow(baseInfo[baseInfo.length-1].obj).EnumTemplateFolders(4).length > 0 ) {
				throw new PluginException(mBundle.getString("tpaplugin.error.awlibfoldercontainsfolders"));
			}

			//e.g. folder "Bibliotheken Actionwords"
			String oid = mTPAPlugin.getProperty("tpa.folder.actionwordlibraries.oid");
			if ( oid == null ) {
				throw new PluginException(mBundle.getString("tpaplugin.error.awliboidnotfound"));
			}
			IFolder libRootFolder = ws.findFolder(oid);
			if ( libRootFolder == null ) {
				throw new PluginException(mBundle.getString("tpaplugin.error.awliboidnotfound"));
			}

			// Walks down one local level per loop iteration; after each iteration, parent is the
			// folder for baseInfo[i].
			IFolder parent = libRootFolder;
			
			//create the missing parent-folders
			for ( int i = 1; i < baseInfo.length-1; i++ ) {
				
				IFolder existingFolder;
				
				String fName = baseInfo[i].name;
				try {
					// createFolder signals an existing name through DuplicateNameException, which
					// the catch below resolves instead of failing.
					folder = ctrl.createFolder(parent, fName, baseInfo[i].description, "folder");
					parent = folder;
				}
				catch (DuplicateNameException dupEx) {

					//is it an actionword?
					for (Iterator it = parent.items();it.hasNext();) {
						IItem item = (IItem) it.next();
						// If a local item already has this name (compared case-insensitively), the
						// folder chain would collide with it, so the whole operation aborts with a
						// name-conflict message.
						if (item.getName().equalsIgnoreCase(fName)) {
							throw new PluginException(mBundle.getString("tpaplugin.error.nameconflictwithactionword",new String[]{fName}));
						}
					}
					
					//folder already exists
					existingFolder = null;
					// Finds the existing folder by a case-insensitive name match; only on a match
					// does the walk descend into it.
					for ( Iterator it2 = parent.folders();it2.hasNext(); ) {
						
						IFolder f = (IFolder) it2.next();
						if ( f.getName().equalsIgnoreCase(fName) ) {
							existingFolder = f;
							break;
						}
						
					}
					
					if ( existingFolder != null ) {
						parent = existingFolder;
					}
					
				}
				
			}
			
			// With a two-entry chain the loop never runs, and the library root folder itself is
			// returned.
			folder = parent;
			
			
		}
		catch (Exception e) {
			// Every exception from the try block, including the PluginExceptions thrown above, is
			// wrapped into the fatal message with the exception's class name and its localized
			// text.
			throw new PluginException(mBundle.getString("tpaplugin.error.fatal",new String[]{e.getClass().getName(),e.getLocalizedMessage()}));
		}
		finally {

			// A failure to close is only logged, so it cannot replace the returned folder or the
			// exception already being thrown.
			if ( info != null ) {
				try {
					info.closeWorkspace();
				}
				catch (Exception e) {
					String msg = CorbaExceptionHandler.getExceptionMessageText(e);
					logger.severe("Failed to close workspace resource:"+msg);
				}
			}
			
		}
		
		return  folder;
	}

	/**
	 * Creates, in awFolder, an item named after the last FindObject entry for awPath, using the
	 * document type stored in the property tpa.documenttype.actionwordlibrary.oid and a "doc"
	 * property of "Basis-Actionwords.xml". If the name is already taken, the existing item is
	 * returned instead. awFolder is normally the result of createAWFolder for the same path.
	 */
	public synchronized IItem createAWLibrary(String awPath, IFolder awFolder) throws PluginException {
		
		WSInfo info = null;
		IWorkspace ws = mUC.getWorkspace();
		IDocumentType docType;
		IItem item = null;
		ItemController itemContr = new ItemController(mUC);
		
		//try to access the specified object
		de.cynotia.bitinterface.IWorkspace bitws = null;
		
		try {
			info = getWSInfo();
			
			bitws = info.get();
			BASE_INFO[] baseInfo;
		
			//find the bit object by path
			baseInfo = bitws.FindObject(awPath);
			
			if ( baseInfo.length <= 1 ) {
				throw new PluginException(mBundle.getString("tpaplugin.error.templatefoldernotfound"));
			}
			
			// The template folder's own name becomes the library item's name.
			String upperName = new String(baseInfo[baseInfo.length-1].name);

			if ( awFolder == null ) {
				throw new PluginException(mBundle.getString("tpaplugin.error.awliboidnotfound"));
			}
			IFolder libRootFolder = awFolder;
			
			//document type of the actionword library item
			String oid = mTPAPlugin.getProperty("tpa.documenttype.actionwordlibrary.oid");
			
			if ( oid == null ) {
				throw new PluginException(mBundle.getString("tpaplugin.error.awdtnotfound"));
			}
			docType = ws.findDocumentType(oid);
			if ( docType == null ) {
				throw new PluginException(mBundle.getString("tpaplugin.error.awdtnotfound"));
			}
			
			try {
				Properties props = new Properties();
				props.setProperty("doc", "Basis-Actionwords.xml");
				item = itemContr.createItem(libRootFolder, docType, upperName, "", props);
			}
			catch (DuplicateNameException dupEx) {
				// If several items match case-insensitively, the last one wins; if none matches,
				// item stays null and null is returned.
				for (Iterator it=libRootFolder.items();it.hasNext();) {
					IItem ittmp = (IItem) it.next();
					if (ittmp.getName().equalsIgnoreCase(upperName)) { 
						item = ittmp;
					}
				}
			}
		}
		catch (PluginException plex) {
			throw plex;
		}
		catch (Exception e) {
			throw new PluginException(mBundle.getString("tpaplugin.error.fatal",new String[]{e.getClass().getName(),e.getLocalizedMessage()}));
		}
		finally {

			if ( info != null ) {
				try {
					info.closeWorkspace();
				}
				catch (Exception e) {
					String msg = CorbaExceptionHandler.getExceptionMessageText(e);
					logger.severe("Failed to close workspace resource:"+msg);
				}
			}
			
		}
		
		return  item;
	}
	
	
	
	/**
	 * Removal runs first because it deletes this same logs/Results_<OID> directory, so the
	 * directory recreated afterwards starts empty. The return value of mkdirs is not checked.
	 */
	public File initResultImportDirAndRemoveOldResults(File serverSharedDir, IBasePlus baseInfo) throws IParamError, IConstraintViolation, IAccessDenied, INotFound, INoPrivilege, IFatalError, IInvalidObjectReference, ITransactionRolledback, IUnknownError, IBadInvocationOrder, PluginException {

		
		removeOldResults(serverSharedDir, baseInfo);
		
		File resultDir = new File(serverSharedDir, "logs/Results_" + baseInfo.get_OID());
		
		if(!resultDir.exists()){
			resultDir.mkdirs();
		}

		return resultDir;
	}


	/**
	 * Deletes three per-object directories under serverSharedDir (ActivityLogs_<OID> at the top
	 * level, and ActivityLogs_<OID> and Results_<OID> under logs), plus every linked attachment of
	 * the object. It returns the File for the Results directory it has just deleted.
	 */
	public File removeOldResults(File serverSharedDir, IBasePlus baseInfo) throws IParamError,
				IConstraintViolation, IAccessDenied, INotFound, INoPrivilege,
				IFatalError, IInvalidObjectReference, ITransactionRolledback,
				IUnknownError, IBadInvocationOrder, PluginException {
	
		File dir0 = new File(serverSharedDir, "ActivityLogs_" + baseInfo.get_OID());
		File dir1 = new File(serverSharedDir, "logs/ActivityLogs_" + baseInfo.get_OID());
		File dirOld = new File(serverSharedDir, "logs/Results_" + baseInfo.get_OID());

		if(dirOld.exists() && dirOld.isDirectory()){
			FileUtilities.xDelete(dirOld);
		}
		if(dir0.exists() && dir0.isDirectory()){
			FileUtilities.xDelete(dir0);
		}
		if(dir1.exists() && dir1.isDirectory()){
			FileUtilities.xDelete(dir1);
		}

		LINKEDATTACHMENT_INFO[] linkedInfos = baseInfo.EnumLinkedAttachments(0x7FFFFFFFFFFFFFFFL);
		for(int i = 0;i<linkedInfos.length;i++){
			ILinkedAttachment linkedAtt = ILinkedAttachmentHelper.narrow(linkedInfos[i].appservbase.base.obj);
			// Each failed Delete is swallowed, so the remaining attachments are still processed.
			try{ linkedAtt.Delete();}catch(Exception e){}
		}
		
		return dirOld;
	}
	


	/**
	 * Builds an underscore-joined list of test ids for a chain of execution tasks. It reads the
	 * concerned test of the last entry, then recurses on the chain without that entry and prepends
	 * the result. Each recursion level opens and closes its own workspace.
	 */
	private String concernedObjectIds(BASE_INFO[] testExecInfo) throws IConstraintViolation, IAccessDenied, INotFound, INoPrivilege, IFatalError, IInvalidObjectReference, ITransactionRolledback, IUnknownError, IBadInvocationOrder, IParamError, PluginException{

		WSInfo info = null;
		
		String allIds = "";
		try {

			info = getWSInfo();
			de.cynotia.bitinterface.IWorkspace bitws = info.get();
			
			//get the test:
			TESTEXECTASKBASE_INFO tsInfo = ITestExecTaskHelper.narrow(testExecInfo[testExecInfo.length-1].obj).
					get_TestExecTaskBaseInfo(140737488355328L);
			
			
			BASE_INFO[] baseInfos;
			// The concerned test is looked up again by its OID so that its full info can be read
			// from the last entry of the FindObject result.
			baseInfos = bitws.FindObject(ITestHelper.narrow(tsInfo.concerned_test.obj).get_OID());

			// An empty lookup is the one case reported as testnotfound; that PluginException
			// passes through every recursion level.
			if(baseInfos.length == 0){
				throw new PluginException(mBundle.getString("tpaplugin.error.testnotfound"));
			}
			
			// Example: concerned tests with ids 7 for the parent task and 9 for the last task give
			// "7" at this level, and "7_9" after the recursive prefix is added.
			allIds = Long.toString(ITestHelper.narrow(baseInfos[baseInfos.length-1].obj).get_TestInfo(1073741824L).id);
	
		
			if(testExecInfo.length > 1){
				// The copy has one entry fewer, so the recursion ends when only one entry is left.
				BASE_INFO[] newInfo = new BASE_INFO[testExecInfo.length-1]; 
				for(int i = 0; i < newInfo.length; i++){
					newInfo[i] = testExecInfo[i];
				}
				
				
				String str = null;
				try{ 
					// Any non-Plugin exception from the recursive call is swallowed and str stays
					// null, so the id list stops at the first ancestor whose task lookup fails,
					// such as an entry that is not an execution task.
					str = concernedObjectIds(newInfo);
				}catch(PluginException ppe1){
					throw ppe1;
				}catch(Exception e){
					
				}

				if((str != null) && (str.length() > 0)){
					allIds = str + IDSEPPARATOR + allIds;
				}
				
			}
		}

		finally {

			if ( info != null ) {
				try {
					info.closeWorkspace();
				}
				catch (Exception e) {
					String msg = CorbaExceptionHandler.getExceptionMessageText(e);
					logger.severe("Failed to close workspace resource:"+msg);
				}
			}
			
		}
		
		return allIds;
	}
	
	
	
	/**
	 * Uses the archive root from the property tpa.archive, after expanding workspace property
	 * references with replaceProperties.
	 */
	public String getServerArchiveForTest(String typename, String objpath, String archive) throws PluginException{

		String testArchive = mTPAPlugin.getProperty("tpa.archive");
		String archiveDir = testArchive;
		archiveDir = mUC.getWorkspace().replaceProperties(archiveDir);

		return getTestArchiveForObject(archiveDir,typename,objpath,archive);
	}

	/**
	 * Same as getServerArchiveForTest, except that the root comes from tpa.clientarchive; both
	 * share the tests/<id> layout below that root.
	 */
	public String getClientArchiveForTest(String typename, String objpath, String archive) throws PluginException {
		
		String testArchive = mTPAPlugin.getProperty("tpa.clientarchive");
		String archiveDir = testArchive;
		archiveDir = mUC.getWorkspace().replaceProperties(archiveDir);

		return getTestArchiveForObject(archiveDir,typename,objpath,archive);
	}


	/**
	 * Maps a TEST, TESTEXECUTIONTASK or TESTRESULT object to a test id string, makes sure
	 * <testArchive>/tests/<id> and its four bundle-named subdirectories exist, and returns that
	 * directory joined with archive, using backslashes as separators. Type names are compared
	 * case-insensitively.
	 */
	private String getTestArchiveForObject(String testArchive, String typename, String objpath, String archive) throws PluginException {
		
		WSInfo info = null;
		
		String testId = "";
		try {

			info = getWSInfo();
			de.cynotia.bitinterface.IWorkspace bitws = info.get();

			// lastIsResult records that testId already came from the task branch, so the TEST
			// branch below is skipped.
			boolean lastIsResult = false;
			
			// A result is resolved to its parent task, the entry just above it, and then falls
			// through into the task branch; a result therefore shares its task's archive.
			if(typename.equalsIgnoreCase("TESTRESULT")){
				BASE_INFO[] baseInfos;
				try{
		
					baseInfos = bitws.FindObject(objpath);
					if(baseInfos.length == 0){
						// A plain Exception is thrown here so the catch below appends its message;
						// a one-entry chain instead fails on index -1 and lands in the same catch.
						throw new Exception(mBundle.getString("tpaplugin.error.testnotfound"));
					}

					ITestExecTask testExecTask = ITestExecTaskHelper.narrow(baseInfos[baseInfos.length-2].obj);
					typename = "TESTEXECUTIONTASK";
					objpath = testExecTask.get_OID();
		           
				}catch(Exception e){
					throw new PluginException(mBundle.getString("tpaplugin.error.testnotfound") + (e.getLocalizedMessage() != null?": " + e.getLocalizedMessage():""));
				}
			}
			if(typename.equalsIgnoreCase("TESTEXECUTIONTASK")){
				BASE_INFO[] baseInfos;
				try{
		
					baseInfos = bitws.FindObject(objpath);
					if(baseInfos.length == 0){
						throw new PluginException(mBundle.getString("tpaplugin.error.testnotfound"));
					}

					
					// For nested tasks, the id is the joined chain, for example "7_9", which gives
					// a single directory tests/7_9.
					testId = concernedObjectIds(baseInfos);

					lastIsResult = true;
		           
				}catch(Exception e){
					// Every failure in the task branch, including a PluginException, is reported
					// as testnotfound without further detail.
					throw new PluginException(mBundle.getString("tpaplugin.error.testnotfound"));
				}
			}
				
			if(!lastIsResult){
				// Any other type name is rejected here, after the TESTRESULT and TESTEXECUTIONTASK
				// branches have had their chance.
				if(!typename.equalsIgnoreCase("TEST")){
					throw new PluginException(mBundle.getString("tpaplugin.error.archivetypeerror"));
				}else{
					BASE_INFO[] baseInfos;
					try{
						baseInfos = bitws.FindObject(objpath);
		
						if(baseInfos.length == 0){
							throw new PluginException(mBundle.getString("tpaplugin.error.testnotfound"));
						}
						
						// Uses the same test-id lookup as concernedObjectIds, so a test and a task
						// for that test resolve to the same directory.
						testId = Long.toString(ITestHelper.narrow(baseInfos[baseInfos.length-1].obj).get_TestInfo(1073741824L).id);
						
					}catch(PluginException e){
						throw new PluginException(mBundle.getString("tpaplugin.error.testnotfound"));
						
					}catch(Exception e){
						String msg = CorbaExceptionHandler.getExceptionMessageText(e);
						throw new PluginException(mBundle.getString("tpaplugin.error.testnotfound") + msg);
					}
				}
			}
			
			String relDir = "tests/" + testId;

			File baseDir = new File(testArchive);

			File archiveDir = new File(baseDir, relDir);
			
			try{
				
				// mkdirs returning false is not checked; only an exception thrown in this block
				// leads to createarchivefailed.
				if (!archiveDir.exists()) {
					archiveDir.mkdirs();
				}
					
				File actual = new File(archiveDir, mBundle.getString("tpaplugin.archive.actual"));
				if(!actual.exists()){
					actual.mkdirs();
				}
				

				File expected = new File(archiveDir, mBundle.getString("tpaplugin.archive.expected"));
				if(!expected.exists()){
					expected.mkdirs();
				}
				
				File diff = new File(archiveDir, mBundle.getString("tpaplugin.archive.differences"));
				if(!diff.exists()){
					diff.mkdirs();
				}
				
				File data = new File(archiveDir, mBundle.getString("tpaplugin.archive.data"));
				if(!data.exists()){
					data.mkdirs();
				}

			}catch(Exception e){
				throw new PluginException(mBundle.getString("tpaplugin.error.createarchivefailed"));
			}

			String ret = archiveDir.getPath() + "/" + archive;

			// In a replaceAll replacement string a backslash escapes the next character, so "\\\\"
			// in source yields a single backslash. Example: base "C:/arch", id 42 and archive
			// "a.zip" give "C:\arch\tests\42\a.zip".
			String rr = ret.replaceAll("/", "\\\\");

			return rr;

		}

		finally {

			if ( info != null ) {
				try {
					info.closeWorkspace();
				}
				catch (Exception e) {
					String msg = CorbaExceptionHandler.getExceptionMessageText(e);
					logger.severe("Failed to close workspace resource:"+msg);
				}
			}
			
		}

	}
	
	/**
	 * Type names are matched exactly and case-sensitively here, unlike in getTestArchiveForObject;
	 * any other name returns null.
	 */
	public String getJobFolder(String typename, String objpath) throws PluginException {
		
		if(typename.equals("SCHEME") || typename.equals("TESTPLAN") || 
				typename.equals("TESTCYCLE") || typename.equals("TESTEXECUTION") || 
				typename.equals("TESTEXECUTIONTOPIC") || typename.equals("TESTSET")){
			
			return getJobFolderForScheme(objpath);
		
		}else if(typename.equals("TESTEXECUTIONTASK")){
			
			return getJobFolderForTestExecTask(objpath);
			
		}
		else if(typename.equals("TESTRESULT")){
			
			return getJobFolderForTestResultDocumentation(objpath);
		}
		return null;
	}

	/**
	 * A result's job folder is the folder of the object two levels above it, which is the parent
	 * of its task; at least three chain entries are required. Example: [Plan, Set, Task, Result]
	 * uses the OID of Set.
	 */
	public String getJobFolderForTestResultDocumentation(String objpath) throws PluginException {

		WSInfo info = null;

		try {

			info = getWSInfo();
			de.cynotia.bitinterface.IWorkspace bitws = info.get();
			BASE_INFO[] baseInfos = bitws.FindObject(objpath);

			if(baseInfos.length <= 2){
				throw new PluginException(mBundle.getString("tpaplugin.error.activitynotfound"));
			}

			String schemeOID = new String(baseInfos[baseInfos.length-3].oid);
			return getJobFolderForScheme(schemeOID);
		}catch(PluginException e){
			throw e;
		}catch (Exception e) {
			throw new PluginException(mBundle.getString("tpaplugin.error.fatal",new String[]{e.getClass().getName(),e.getLocalizedMessage()}));
		}
		finally {

			if ( info != null ) {
				try {
					info.closeWorkspace();
				}
				catch (Exception e) {
					String msg = CorbaExceptionHandler.getExceptionMessageText(e);
					logger.severe("Failed to close workspace resource:"+msg);
				}
			}
			
		}


	}


	/**
	 * Uses the OID of the entry directly above the task, so at least two entries are required.
	 */
	public String getJobFolderForTestExecTask(String objpath) throws PluginException {

		WSInfo info = null;

		try {

			info = getWSInfo();
			de.cynotia.bitinterface.IWorkspace bitws = info.get();
			BASE_INFO[] baseInfos = bitws.FindObject(objpath);

			if(baseInfos.length <= 1){
				throw new PluginException(mBundle.getString("tpaplugin.error.ordernotfound"));
			}

			String schemeOID = new String(baseInfos[baseInfos.length-2].oid);
			return getJobFolderForScheme(schemeOID);
		}
		catch(PluginException e){
			throw e;
		}catch (Exception e) {
			throw new PluginException(mBundle.getString("tpaplugin.error.fatal",new String[]{e.getClass().getName(),e.getLocalizedMessage()}));
		}
		finally {

			if ( info != null ) {
				try {
					info.closeWorkspace();
				}
				catch (Exception e) {
					String msg = CorbaExceptionHandler.getExceptionMessageText(e);
					logger.severe("Failed to close workspace resource:"+msg);
				}
			}
			
		}


	}


	/**
	 * Mirrors the whole FindObject chain for schemeOID, including its first entry, as "process"
	 * folders under the folder given by tpa.folder.execution.oid, and returns the OID of the
	 * deepest folder. Example: [Plan, Exec, Cycle] yields root/Plan/Exec/Cycle.
	 */
	public String getJobFolderForScheme(String schemeOID) throws PluginException {
		
		
		IWorkspace ws = mUC.getWorkspace();
		IFolder folder = null;
		IFolder parent = null;
		ContainerController ctrl = new ContainerController(mUC);


		//try to access the specified object
		de.cynotia.bitinterface.IWorkspace bitws = null;
		
		WSInfo info = null;
		
		try {

			info = getWSInfo();
			
			bitws = info.get();
			BASE_INFO[] baseInfos = bitws.FindObject(schemeOID);

			if(baseInfos.length == 0){
				throw new PluginException(mBundle.getString("tpaplugin.error.schemenotfound"));
			}
			
			
			//e.g. folder "Testausfuehrungen"
			String oid = mTPAPlugin.getProperty("tpa.folder.execution.oid");
			if ( oid == null ) {
				throw new PluginException(mBundle.getString("tpaplugin.error.tafoidnotfound"));
			}
			IFolder libRootFolder = ws.findFolder(oid);
			if ( libRootFolder == null ) {
				throw new PluginException(mBundle.getString("tpaplugin.error.tafoidnotfound"));
			}

			parent = libRootFolder;	
			String path = "";
			
			//create the missing parent-folders
			for ( int i = 0; i < baseInfos.length; i++ ) {
				
				IFolder existingFolder;
				
				String fName = baseInfos[i].name;
				// Accumulated only for the error message, for example "\Plan\Exec" when the Exec
				// level fails.
				path = path + "\\" + fName;
				try {
					folder = ctrl.createFolder(parent, fName, "", "process");
					parent = folder;
				}
				catch (DuplicateNameException dupEx) {

					// Reset so that a duplicate name with no folder of that name, such as an item,
					// is caught by the null check below.
					folder = null;
					
					//folder already exists
					Iterator it2 = parent.folders();
					existingFolder = null;
					
					while ((existingFolder == null) && (it2.hasNext())) {
						IFolder f = (IFolder) it2.next();
						
						// Case-sensitive here, unlike the case-insensitive match in
						// createAWFolder.
						if ( f.getName().equals(fName) ) {
							existingFolder = f;
							break;
						}
					}
					if(existingFolder != null){
						folder = existingFolder;
						parent = existingFolder;
					}
					
				}
				// Stops at the first level that can neither be created nor found, reporting the
				// path built so far.
				if(folder == null){
					throw new PluginException(mBundle.getString("tpaplugin.error.cannotcreateschemefolder", new String[]{path}));
				}
			}
			
			
		}
		catch (PluginException e) {
			throw e;
		}
		catch (Exception e) {
			throw new PluginException(mBundle.getString("importactionword.error.fatal",new String[]{e.getClass().getName(),e.getLocalizedMessage()}));
		}
		finally {

			if ( info != null ) {
				try {
					info.closeWorkspace();
				}
				catch (Exception e) {
					String msg = CorbaExceptionHandler.getExceptionMessageText(e);
					logger.severe("Failed to close workspace resource:"+msg);
				}
			}
			
		}
		
		// parent is the deepest mirrored folder; the empty-chain case has already thrown above.
		return parent.getOID();
	}
	
	
	
	/**
	 * Runs an ActionwordLibraryImport on <item's server shared dir>/<item name>.xml against the
	 * remote workspace. The destination path, destination id and awFileId are passed through
	 * unchanged, and doDelete controls whether deletion is enabled. Being synchronized, it never
	 * overlaps with the other synchronized methods of the same manager.
	 */
	public synchronized void updateActionwordLibrary(UserContext uc, IItem item, 
			String destBITObjectPath, 
			String destBITObjectId,
			String awFileId,
			boolean doDelete) throws PluginException {
		
		// Called outside the try, so a missing plugin surfaces with its own message instead of the
		// fatal wrapper below.
		BITPlugin bp = getBITPlugin();
		WSInfo info = null;
		File awFile = item.getServerSharedDir();
				
		File awFile1 = new File(awFile,item.getName()+".xml");

		try {

			info = getWSInfo();
			
			de.cynotia.bitinterface.IWorkspace bitWS = (de.cynotia.bitinterface.IWorkspace) info.get();
			
			mAWLib = new ActionwordLibraryImport(awFileId,item.getName(), destBITObjectPath, destBITObjectId);

			mAWLib.setWorkspace(bitWS);
			mAWLib.setAwFile(awFile1);
			mAWLib.setDeleteEnabled(doDelete);
			
			// The CORBA session is looked up for the session ID of the uc argument, not of the mUC
			// field.
			mAWLib.setSession(bp.getService().getCorbaSession(uc.getSessionID()));

			// Runs only after the workspace, file, delete flag and session have all been set.
			mAWLib.execute();
		} 
		catch (Exception e) {
			throw new PluginException(mBundle.getString("importactionword.error.fatal",new String[]{e.getClass().getName(),e.getLocalizedMessage()}));
		}
		finally {

			if ( info != null ) {
				try {
					info.closeWorkspace();
				}
				catch (Exception e) {
					String msg = CorbaExceptionHandler.getExceptionMessageText(e);
					logger.severe("Failed to close workspace resource:"+msg);
				}
			}
			
		}
		
		
	}
	
	
	/**
	 * Pushes the action-word library file <item name>.xml into the remote templates below a
	 * destination path derived from the item's local location.
	 */
	public synchronized  void updateActionwordTemplates(UserContext uc, IItem item, boolean delete) throws PluginException {
	
		File awFile = item.getServerSharedDir();
				
		File awFile1 = new File(awFile,item.getName()+".xml");
		
		// The file checks come before getWSInfo, so these early failures never leave a workspace
		// open; their messages are literal text, not bundle entries.
		if ( ! awFile1.exists() ) {
			throw new PluginException("Actionword-Bibliothek wurde nicht gefunden");
		}
		if ( ! awFile1.canRead() ) {
			throw new PluginException("Actionword-Bibliothek konnte nicht gelesen werden");
		}

		WSInfo info = null;
		
		try {


			info = getWSInfo();
			de.cynotia.bitinterface.IWorkspace bitws = info.get();
			
			// Reads the library root folder OID from the same property that createAWFolder uses.
			SimplePluginImplementation pluginImpl = getTpaPlugin();

			String awRootFolderOid = pluginImpl.getProperty("tpa.folder.actionwordlibraries.oid");
			
			//get the root folder of the actionword libraries
			IFolder awRootFolder = uc.getWorkspace().findFolder(awRootFolderOid);
			// The item path is made relative to the library root and turned into a backslash path
			// without its first folder, the Action-Word folder that createAWFolder mirrors and
			// updateTemplates adds again; for example /Libs/AW/A/B gives "\A\B". If the oid
			// property is missing, findFolder's result may be null and cause an NPE, which is
			// reported as fatal.
			String rootPath = awRootFolder.getPath() + "/";
			
			String docPath = item.getPath();
			// String.replace is literal and replaces every occurrence of the root prefix, not only
			// the leading one.
			docPath = docPath.replace(rootPath ,"");
			String dest2 = ("\\" + docPath.replace('/','\\')).replaceFirst("^\\\\[^\\\\]*", "");
			
			ActionwordTemplateUpdate2 awu2 = new ActionwordTemplateUpdate2();
			awu2.updateTemplates(bitws, awFile1, dest2, true);

		} 
		catch (PluginException plex) {
			throw plex;
		}
		catch (Exception e) {
			throw new PluginException(mBundle.getString("importactionword.error.fatal",new String[]{e.getClass().getName(),e.getLocalizedMessage()}));
		}
		finally {

			if ( info != null ) {
				try {
					info.closeWorkspace();
				}
				catch (Exception e) {
					String msg = CorbaExceptionHandler.getExceptionMessageText(e);
					logger.severe("Failed to close workspace resource:"+msg);
				}
			}
			
		}

		
	}
	
	
	/**
	 * Returns a copy of path without its first element; a one-element input gives an empty array,
	 * but both callers only use it when the length is above one.
	 */
	private String[] getPathTail(String[] path){
		String[] ret = new String[path.length - 1];
		
		for(int i = 1; i < path.length; i++){
			ret[i - 1] = path[i];
		}
		
		return ret;
	}

	/**
	 * Resolves a path such as "\A\B\C" by dropping its first character and splitting on
	 * backslashes into [A, B, C]. It then finds the top-level scheme named A and descends through
	 * the private overload. It returns null as soon as a level has no exact, case-sensitive name
	 * match. The first character is removed outside the try, so an empty path throws
	 * StringIndexOutOfBoundsException rather than PluginException.
	 */
	public SCHEME_INFO findScheme(de.cynotia.bitinterface.IWorkspace bitws, String schemePath) throws PluginException{

		String serverPath = schemePath.substring(1);
		String[] path = serverPath.split("\\\\");
		SCHEME_INFO scheme;
		
		try {
			
			String topNode = path[0];
			SCHEME_INFO[] schemes = bitws.EnumSchemes(7L);
			// The first scheme with a matching name is the only one searched; a later sibling with
			// the same name is never tried.
			for(int i = 0; i < schemes.length; i++){
				if(schemes[i].schemebase.baseplus.appservbase.base.name.equals(topNode)){
					if(path.length == 1){
						return schemes[i];
					}else{
						String[] pathNew = getPathTail(path);
						scheme = findScheme(ISchemeHelper.narrow(schemes[i].schemebase.baseplus.appservbase.base.obj), pathNew);
						return scheme;
					}
				}
			}
			return null;
		} catch (Exception e) {
			String msg = CorbaExceptionHandler.getExceptionMessageText(e);
			logger.severe(msg);
			throw new PluginException(msg);
		}
	}

	
	/**
	 * Returns the first top-level test plan whose name equals name exactly, or null; the loop
	 * condition stops the scan at the first hit.
	 */
	public ITestSchedule findTestPlan(de.cynotia.bitinterface.IWorkspace bitws, String name) throws PluginException{
		
		try {
			
			TESTSCHEDULE_INFO[] schemes = bitws.EnumTestSchedules(7L);
			ITestSchedule plan = null;
			for(int i = 0; (i < schemes.length) && (plan == null); i++){
				if(schemes[i].schemebase.baseplus.appservbase.base.name.equals(name)){
					plan = ITestScheduleHelper.narrow(schemes[i].schemebase.baseplus.appservbase.base.obj);
				}
			}
			return plan;
		} catch (Exception e) {
			String msg = CorbaExceptionHandler.getExceptionMessageText(e);
			logger.severe(msg);
			throw new PluginException(msg);
		}
	}	
	
	/**
	 * Same first-exact-match scan as findTestPlan, over the executions of one plan.
	 */
	public ITestExecution findTestExecution(ITestSchedule plan, String name) throws PluginException{
		
		try {
			
			ITestExecution exec = null;
			TESTEXECUTION_INFO[] execs = plan.EnumTestExecutions(5L);
			for(int i = 0; (i < execs.length) && (exec == null); i++){
				if(execs[i].schemebase.baseplus.appservbase.base.name.equals(name)){
					exec = ITestExecutionHelper.narrow(execs[i].schemebase.baseplus.appservbase.base.obj);
				}
			}
			return exec;
		} catch (Exception e) {
			String msg = CorbaExceptionHandler.getExceptionMessageText(e);
			logger.severe(msg);
			throw new PluginException(msg);
		}
	}	
	
	/**
	 * Same first-exact-match scan over the cycles of an execution; a cycle's name sits under its
	 * phase field.
	 */
	public ITestCycle findTestCycle(ITestExecution pt, String name) throws PluginException{
		
		try {
			
			ITestCycle cycle = null;
			TESTCYCLE_INFO[] cycles = pt.EnumTestCycles(5L);
			for(int i = 0; (i < cycles.length) && (cycle == null); i++){
				if(cycles[i].phase.schemebase.baseplus.appservbase.base.name.equals(name)){
					cycle = ITestCycleHelper.narrow(cycles[i].phase.schemebase.baseplus.appservbase.base.obj);
				}
			}
			return cycle;
		} catch (Exception e) {
			String msg = CorbaExceptionHandler.getExceptionMessageText(e);
			logger.severe(msg);
			throw new PluginException(msg);
		}
	}
	
	/**
	 * Same first-exact-match scan over the topics of a cycle; a topic's name sits under its
	 * topicreference field.
	 */
	public ITestExecTopic findTestTopic(ITestCycle cycle, String name) throws PluginException{
		
		try {
			
			ITestExecTopic topic = null;
			TESTEXECTOPIC_INFO[] topics = cycle.EnumTestExecTopics(5L);
			for(int i = 0; (i < topics.length) && (topic == null); i++){
				if(topics[i].topicreference.schemebase.baseplus.appservbase.base.name.equals(name)){
					topic = ITestExecTopicHelper.narrow(topics[i].topicreference.schemebase.baseplus.appservbase.base.obj);
				}
			}
			return topic;
		} catch (Exception e) {
			String msg = CorbaExceptionHandler.getExceptionMessageText(e);
			logger.severe(msg);
			throw new PluginException(msg);
		}
	}
	
	/**
	 * Finds a test set placed directly in a cycle; the overload below searches inside a topic.
	 */
	public ITestSet findTestSet(ITestCycle cycle, String name) throws PluginException{
		
		try {
			
			TESTSET_INFO[] testsets = cycle.EnumTestSets(7L);
			ITestSet testset = null;
			for(int i = 0; (i < testsets.length) && (testset == null); i++){
				if(testsets[i].schemebase.baseplus.appservbase.base.name.equals(name)){
					testset = ITestSetHelper.narrow(testsets[i].schemebase.baseplus.appservbase.base.obj);
				}
			}
			return testset;
		} catch (Exception e) {
			String msg = CorbaExceptionHandler.getExceptionMessageText(e);
			logger.severe(msg);
			throw new PluginException(msg);
		}
	}


	public ITestSet findTestSet(ITestExecTopic topic, String name) throws PluginException{
		
		try {
			
			TESTSET_INFO[] testsets = topic.EnumTestSets(7L);
			ITestSet testset = null;
			for(int i = 0; (i < testsets.length) && (testset == null); i++){
				if(testsets[i].schemebase.baseplus.appservbase.base.name.equals(name)){
					testset = ITestSetHelper.narrow(testsets[i].schemebase.baseplus.appservbase.base.obj);
				}
			}
			return testset;
		} catch (Exception e) {
			String msg = CorbaExceptionHandler.getExceptionMessageText(e);
			logger.severe(msg);
			throw new PluginException(msg);
		}
	}
	
	/**
	 * Accepts either Plan\Execution\Cycle\Set (four segments) or Plan\Execution\Cycle\Topic\Set
	 * (five segments), each with one leading character stripped; a missing level yields null. Any
	 * other depth raises "Invalid path!", which the catch rewraps, so callers get a
	 * PluginException rather than null.
	 */
	public TESTSET_INFO findTestSet(de.cynotia.bitinterface.IWorkspace bitws, String schemePath) throws PluginException{
		
		String serverPath = schemePath.substring(1);
		String[] path = serverPath.split("\\\\");

		try {
			
			if((path.length == 4) || (path.length == 5)){

				ITestSchedule plan = findTestPlan(bitws, path[0]);
				if(plan == null){
					return null;
				}
				ITestExecution exec = findTestExecution(plan, path[1]);
				if(exec == null){
					return null;
				}
				ITestCycle cycle = findTestCycle(exec, path[2]);
				if(cycle == null){
					return null;
				}
				if(path.length == 4){
					ITestSet testset = findTestSet(cycle, path[3]);
					if(testset == null){
						return null;
					}
					return testset.get_TestSetInfo(7L);
				}else if(path.length == 5){
					ITestExecTopic topic = findTestTopic(cycle, path[3]);
					if(topic == null){
						return null;
					}
					ITestSet testset = findTestSet(topic, path[4]);
					if(testset == null){
						return null;
					}
					return testset.get_TestSetInfo(7L);
				}else{
					return null;
				}
			}else{
				throw new PluginException("Invalid path!");
			}
		} catch (Exception e) {
			String msg = CorbaExceptionHandler.getExceptionMessageText(e);
			logger.severe(msg);
			throw new PluginException(msg);
		}
	}


	/**
	 * Accepts only Plan\Execution\Cycle\Topic paths; returns null when a level is missing and
	 * throws a PluginException for any other depth.
	 */
	public TESTEXECTOPIC_INFO findTestExecutionTopic(de.cynotia.bitinterface.IWorkspace bitws, String schemePath) throws PluginException{

		String serverPath = schemePath.substring(1);
		String[] path = serverPath.split("\\\\");

		try {
			
			if(path.length == 4){

				ITestSchedule plan = findTestPlan(bitws, path[0]);
				if(plan == null){
					return null;
				}
				ITestExecution exec = findTestExecution(plan, path[1]);
				if(exec == null){
					return null;
				}
				ITestCycle cycle = findTestCycle(exec, path[2]);
				if(cycle == null){
					return null;
				}

				if(path.length != 4){
					return null;
				}

				ITestExecTopic topic = findTestTopic(cycle, path[3]);
				if(topic == null){
					return null;
				}
				return topic.get_TestExecTopicInfo(7L);
			}else{
				throw new PluginException("Invalid path!");
			}
		} catch (Exception e) {
			String msg = CorbaExceptionHandler.getExceptionMessageText(e);
			logger.severe(msg);
			throw new PluginException(msg);
		}
	}


	/**
	 * Accepts only Plan\Execution\Cycle paths, for example "\P\E\C"; returns null when a level is
	 * missing and throws a PluginException for any other depth.
	 */
	public TESTCYCLE_INFO findTestCycle(de.cynotia.bitinterface.IWorkspace bitws, String schemePath) throws PluginException{

		String serverPath = schemePath.substring(1);
		String[] path = serverPath.split("\\\\");

		try {
			
			if(path.length == 3){

				ITestSchedule plan = findTestPlan(bitws, path[0]);
				if(plan == null){
					return null;
				}
				ITestExecution exec = findTestExecution(plan, path[1]);
				if(exec == null){
					return null;
				}
				ITestCycle cycle = findTestCycle(exec, path[2]);
				if(cycle == null){
					return null;
				}
				return cycle.get_TestCycleInfo(7L);
				
			}else{
				throw new PluginException("Invalid path!");
			}
		} catch (Exception e) {
			String msg = CorbaExceptionHandler.getExceptionMessageText(e);
			logger.severe(msg);
			throw new PluginException(msg);
		}
	}


	/**
	 * One recursion step of the public findScheme: it matches path[0] among the child schemes of
	 * parent and descends with the rest of the path until a single segment is left.
	 */
	private SCHEME_INFO findScheme(IScheme parent, String[] path) throws PluginException{

		SCHEME_INFO scheme;
		
		try {
			
			String topNode = path[0];
			SCHEME_INFO[] schemes = parent.EnumSchemes(7L);
			for(int i = 0; i < schemes.length; i++){
				if(schemes[i].schemebase.baseplus.appservbase.base.name.equals(topNode)){
					if(path.length == 1){
						return schemes[i];
					}else{
						String[] pathNew = getPathTail(path);
						scheme = findScheme(ISchemeHelper.narrow(schemes[i].schemebase.baseplus.appservbase.base.obj), pathNew);
						return scheme;
					}
				}
			}
			return null;
		} catch (Exception e) {
			String msg = CorbaExceptionHandler.getExceptionMessageText(e);
			logger.severe(msg);
			throw new PluginException(msg);
		}
	}


	/**
	 * Splits at the last backslash into a parent path and a task name, so "\S1\S2\Task" gives
	 * parent "\S1\S2" and name "Task". The parent is tried first as a scheme hierarchy and then as
	 * a test-set path; a path with no backslash is rejected.
	 */
	public TESTEXECTASKBASE_INFO findTestExecTask(de.cynotia.bitinterface.IWorkspace bitws, String taskPath) throws PluginException{
		
		if(taskPath.length() == 0){
			throw new PluginException("Invalid Path: " + taskPath);
		}
		
		int pos = taskPath.lastIndexOf("\\");
		
		if(pos < 0){
			throw new PluginException("Invalid Path: " + taskPath);
		}
		
		String parent = taskPath.substring(0, pos);
		SCHEME_INFO parentScheme = findScheme(bitws, parent);
		if(parentScheme != null){
			return findTestExecTask(ISchemeHelper.narrow(parentScheme.schemebase.baseplus.appservbase.base.obj), taskPath.substring(pos + 1));
		}else{
			// When the parent is not a scheme, findTestSet needs four or five segments; any other
			// depth makes it throw, so this branch returns null only for a set path of valid depth
			// that does not exist.
			TESTSET_INFO parentSet = findTestSet(bitws, parent);
			if(parentSet != null){
				return findTestExecTask(ITestSetHelper.narrow(parentSet.schemebase.baseplus.appservbase.base.obj), taskPath.substring(pos + 1));
			}else{
				return null;
			}
		}
	}

	/**
	 * Returns the base info of the first task in parent whose name matches exactly, or null when
	 * there is none.
	 */
	private TESTEXECTASKBASE_INFO findTestExecTask(IScheme parent, String name) throws PluginException{

		try {
			
			TESTEXECTASK_INFO[] tasks = parent.EnumTestExecTasks(7L);
			for(int i = 0; i < tasks.length; i++){
				if(tasks[i].testexectaskbase.task.baseplus.appservbase.base.name.equals(name)){
					return tasks[i].testexectaskbase;
				}
			}
			return null;
		} catch (Exception e) {
			String msg = CorbaExceptionHandler.getExceptionMessageText(e);
			logger.severe(msg);
			throw new PluginException(msg);
		}
	}
	
	/**
	 * Same scan as the IScheme overload, over the tasks of a test set.
	 */
	private TESTEXECTASKBASE_INFO findTestExecTask(ITestSet parent, String name) throws PluginException{
		
		try {
			
			TESTEXECTASK_INFO[] tasks = parent.EnumTestExecTasks(7L);
			for(int i = 0; i < tasks.length; i++){
				if(tasks[i].testexectaskbase.task.baseplus.appservbase.base.name.equals(name)){
					return tasks[i].testexectaskbase;
				}
			}
			return null;
		} catch (Exception e) {
			String msg = CorbaExceptionHandler.getExceptionMessageText(e);
			logger.severe(msg);
			throw new PluginException(msg);
		}
	}


	/**
	 * Resolves projName through the testcenter service's findAbstractScheme and returns the
	 * execution monitor referenced by the info of that scheme's type. Only the four types handled
	 * below are supported; an unknown name or any other type is logged and gives null.
	 */
	private IExecMonitor getExecMonitor(de.cynotia.bitinterface.IWorkspace bitws, String projName) throws IParamError, IConstraintViolation, IAccessDenied, INotFound, INoPrivilege, IFatalError, IInvalidObjectReference, ITransactionRolledback, IUnknownError, IBadInvocationOrder, PluginException{
		
		IExecMonitor ret = null;

		
		
		AbstractScheme scheme = getBITPlugin().getService().findAbstractScheme(bitws,projName);
		if(scheme == null){
			logger.severe("Scheme not found!");
		}else{
			if(scheme.type == AbstractScheme.SCHEME){
				ret = IExecMonitorHelper.narrow(scheme.scheme.get_SchemeInfo(68719476736L).execmonitor.obj);
			}else if(scheme.type == AbstractScheme.TESTCYCLE){
				ret = IExecMonitorHelper.narrow(scheme.testcycle.get_TestCycleInfo(68719476736L).execmonitor.obj);
			}else if(scheme.type == AbstractScheme.TESTEXECUTIONTOPIC){
				ret = IExecMonitorHelper.narrow(scheme.testexecutiontopic.get_TestExecTopicInfo(8589934592L).execmonitor.obj);
			}else if(scheme.type == AbstractScheme.TESTSET){
				ret = IExecMonitorHelper.narrow(scheme.testset.get_TestSetInfo(17179869184L).execmonitor.obj);
			}else{
				logger.severe("Not a tpa relevant scheme!");
			}
		}
		
		return ret;
	}

	/**
	 * Forwards Ant execution events to the remote execution monitor of the running order or
	 * scheme, with per-job throttling. An event passes if more than en.delay ms have gone by since
	 * the last forwarded one, or if it has no task name. Each forwarded event raises the delay by
	 * 100 ms until it reaches 5000 ms, which takes 49 forwarded events starting from 100.
	 */
	public void newExecutionEvent(IItem item, Project ap, ExecutionEvent ee) throws PluginException{

		long curTime = System.currentTimeMillis();
		String itemOID = item.getOID();
		
		EventNotification en = (EventNotification) notifications.get(itemOID); 

		if(en == null){
			en = new EventNotification();
			notifications.put(itemOID, en);
		}

		// Events without a task name always pass the throttle and also reset lastEvent and delay
		// as usual.
		boolean otherTask = (ee.getTaskName() == null) || (ee.getTaskName().length() == 0);
		if(((curTime - en.lastEvent) > en.delay) || (otherTask)){
			en.lastEvent = curTime;
			if(en.delay < 5000){
				en.delay += 100;
			}else{
				en.delay = 5000;
			}

			// headorder.oid takes precedence; headscheme.oid is used only when no head order is
			// set, and with neither set only the throttle state changes.
			String headOrder = ap.getProperty("headorder.oid");
			String headScheme = ap.getProperty("headscheme.oid");

			WSInfo info = null;
			IExecMonitor ret = null;
			try {

				if(headOrder != null){

					info = getWSInfo();
					de.cynotia.bitinterface.IWorkspace bitws = info.get();

					BASE_INFO[] baseInfos = bitws.FindObject(headOrder);
					if(baseInfos.length > 0){
						ret = IExecMonitorHelper.narrow(ITestExecTaskHelper.narrow(baseInfos[baseInfos.length-1].obj).
								get_TestExecTaskBaseInfo(18014398509481984L).execmonitor.obj);
					}
				}else if(headScheme != null){

					info = getWSInfo();
					de.cynotia.bitinterface.IWorkspace bitws = info.get();

					ret = getExecMonitor(bitws, headScheme);
				}

				if(ret != null){

					// Reads the whole monitor info, changes only the four log fields, and writes
					// it back, so other monitor fields keep the values just read.
					EXECMONITOR_INFO eminfo = ret.get_ExecMonitorInfo(-1L);

					eminfo.execlogmessage = ee.getMessage();
					eminfo.execlogprocedure = ee.getTargetDescription();
					eminfo.execlogsystem = ee.getProjectName();
					eminfo.execlogtask = ee.getTaskName();

					ret.set_ExecMonitorInfo(eminfo, 251658240L);
				}
			}catch(OBJECT_NOT_EXIST one){
				logger.warning("Ignore exception " + one.getClass().getSimpleName() + ": " + one.getLocalizedMessage() + "(Minor code: " + one.minor + ")");
			}catch(OBJ_ADAPTER oad){
				logger.warning("Ignore exception " + oad.getClass().getSimpleName() + ": " + oad.getLocalizedMessage() + "(Minor code: " + oad.minor + ")");
			}catch(UNKNOWN ukn){
				logger.warning("Ignore exception " + ukn.getClass().getSimpleName() + ": " + ukn.getLocalizedMessage() + "(Minor code: " + ukn.minor + ")");
			}catch(BAD_INV_ORDER bio){
				logger.warning("Ignore exception " + bio.getClass().getSimpleName() + ": " + bio.getLocalizedMessage() + "(Minor code: " + bio.minor + ")");
			}catch(Exception e){
				String msg = CorbaExceptionHandler.getExceptionMessageText(e);
				logger.severe(msg);
				throw new PluginException(msg);
			}finally{
				if ( info != null ) {
					try {
						info.closeWorkspace();
					}
					catch (Exception e) {
						logger.severe("Failed to close workspace resource:" + e.getLocalizedMessage());
					}
				}
			}
		}
	}
	
	/**
	 * Resets an execution record at job start: start time in epoch seconds (milliseconds divided
	 * by 1000, then narrowed to int), end time 0, return code -1 and an empty message. The user
	 * comes from the project property "username", or "?" when it is missing; the result comment is
	 * cleared when a result is given.
	 */
	private void initExecInfoForStart(Project ap, IItem job, EXEC_INFO execinfo, TESTRESULT_INFO resinfo){

		String username = ap.getProperty("username");
		if(username == null){
			username = "?";
		}
		
		Date now = new Date();
		long seconds = now.getTime() / 1000;
		
		execinfo.execstart = (int) seconds;
		execinfo.execuser = username;
		execinfo.execend = 0;
		execinfo.execmessage = "";
		
		if(resinfo != null){
			resinfo.tlog_comment = "";
		}
		
		execinfo.execrc = -1;
		execinfo.execjoboid = job.getOID();
	}
	
	/**
	 * Completes an execution record at job end from de_cynotia_tpa.properties in the job's item
	 * directory, reading the return code from de.cynotia.tpa.rc.all and the message from
	 * de.cynotia.tpa.message.all. execstart is left untouched, so the start time read from the
	 * server is kept.
	 */
	private void initExecInfoForEnd(Project ap, IItem job, EXEC_INFO execinfo, TESTRESULT_INFO resinfo){

		String username = ap.getProperty("username");
		if(username == null){
			username = "?";
		}
		
		execinfo.execuser = username;

		Date now = new Date();
		long seconds = now.getTime() / 1000;
		
		execinfo.execend = (int) seconds;
		execinfo.execjoboid = job.getOID();
		
		File serverSharedDir = job.getItemDir();
		File pathFile = new File(serverSharedDir, "de_cynotia_tpa.properties");
		Properties props = new Properties();
		
		try{
			
			FileInputStream fis = new FileInputStream(pathFile);
			props.load(fis);
			fis.close();
			
			String rc = props.getProperty("de.cynotia.tpa.rc.all");
			String message = props.getProperty("de.cynotia.tpa.message.all");

			if(message == null){
				message = "";
			}
			// A missing code becomes "-1" before parsing, so it is stored as -1 together with
			// whatever message was found.
			if(rc == null){
				rc = "-1";
			}

			int rcInt = -1;
			
			try{
				rcInt = Integer.parseInt(rc);
				execinfo.execrc = rcInt;
				execinfo.execmessage = message;
				if(resinfo != null){
					resinfo.tlog_comment = message;
				}
			}catch(NumberFormatException nfe){
				execinfo.execrc = -1;
				execinfo.execmessage = mBundle.getString("execinfo.invalidreturncode", new String[]{rc});
				if(resinfo != null){
					resinfo.tlog_comment = mBundle.getString("execinfo.invalidreturncode", new String[]{rc});
				}
			}
			
		}catch(IOException ioe){
			execinfo.execrc = -1;
			execinfo.execmessage = "Failed to read de_cynotia_tpa.properties!";
			if(resinfo != null){
				resinfo.tlog_comment = "Failed to read de_cynotia_tpa.properties!";
			}
		}
	}
	

	/**
	 * Marks the head order or head scheme as executing and fills in its start data; for an order,
	 * the attached test result's comment is cleared too. It then disables the HTTP session timeout
	 * for the duration of the job. executionTerminated reverses both steps.
	 */
	public void executionStarted(IItem job, Project ap) throws PluginException{

		WSInfo info = null;

		String headOrder = ap.getProperty("headorder.oid");
		String headScheme = ap.getProperty("headscheme.oid");
		boolean session = false;

		
		try {

			if(headOrder != null){

				info = getWSInfo();
				de.cynotia.bitinterface.IWorkspace bitws = info.get();

				BASE_INFO[] baseInfos = bitws.FindObject(headOrder);
				if(baseInfos.length > 0){
					
					//set the execution info in the order
					ITestExecTask exec = ITestExecTaskHelper.narrow(baseInfos[baseInfos.length - 1].obj);
					TESTEXECTASKBASE_INFO orderInfo = exec.get_TestExecTaskBaseInfo(589971551185534976L);
					ITestResult tlog = null;
					TESTRESULT_INFO tlogInfo = null;
					// An order may have no test result; tlogInfo then stays null,
					// initExecInfoForStart skips the comment, and no result is written.
					if((orderInfo.testresult != null) && (orderInfo.testresult.obj != null)){
						tlog = ITestResultHelper.narrow(orderInfo.testresult.obj);
						tlogInfo = tlog.get_TestResultInfo(274878038016L);
					}
					
					initExecInfoForStart(ap, job, orderInfo.execinfo, tlogInfo);
					orderInfo.executing = true;
					long soption = 585467951558164480L;
					
					exec.set_TestExecTaskBaseInfo(orderInfo, soption);

					// The result is written back only when it is not blocked; tlogInfo is always
					// set whenever tlog is set.
					if((tlog != null) && (!tlogInfo.baseplus.appservbase.is_blocked)){
						soption = 274877906944L;
						tlog.set_TestResultInfo(tlogInfo, soption);
					}
				}
			}else if(headScheme != null){

				info = getWSInfo();
				de.cynotia.bitinterface.IWorkspace bitws = info.get();

				AbstractScheme scheme = getBITPlugin().getService().findAbstractScheme(bitws, headScheme);
				if(scheme != null){
					if(scheme.type == AbstractScheme.SCHEME){
						
						//set the execution info in the scheme
						SCHEME_INFO schemeInfo = scheme.scheme.get_SchemeInfo(4503651166978048L);
						initExecInfoForStart(ap, job, schemeInfo.execinfo, null);
						schemeInfo.executing = true;
						long soption = 51539607552L;
						scheme.scheme.set_SchemeInfo(schemeInfo, soption);

					}else if(scheme.type == AbstractScheme.TESTSET){
						
						//set the execution info in the scheme
						TESTSET_INFO schemeInfo = scheme.testset.get_TestSetInfo(8804682956800L);
						initExecInfoForStart(ap, job, schemeInfo.execinfo, null);
						schemeInfo.executing = true;
						long soption = 8804682956800L;
						scheme.testset.set_TestSetInfo(schemeInfo, soption);

					}else if(scheme.type == AbstractScheme.TESTCYCLE){
						
						//set the execution info in the scheme
						TESTCYCLE_INFO schemeInfo = scheme.testcycle.get_TestCycleInfo(1133871366144L);
						initExecInfoForStart(ap, job, schemeInfo.execinfo, null);
						schemeInfo.executing = true;
						long soption = 1133871366144L;
						scheme.testcycle.set_TestCycleInfo(schemeInfo, soption);

					}else if(scheme.type == AbstractScheme.TESTEXECUTIONTOPIC){
						
						//set the execution info in the scheme
						TESTEXECTOPIC_INFO schemeInfo = scheme.testexecutiontopic.get_TestExecTopicInfo(73014444032L);
						initExecInfoForStart(ap, job, schemeInfo.execinfo, null);
						schemeInfo.executing = true;
						long soption = 73014444032L;
						scheme.testexecutiontopic.set_TestExecTopicInfo(schemeInfo, soption);

					}

				}
			}

			// Runs after all remote updates, and session records whether the timeout was actually
			// disabled, so the catch below re-enables it only in that case.
			if(mUC.getHTTPSession() != null){
				session = mUC.DisableHTTPSessionTimeout();
			}else{
				logger.info("Start execution in thread '" + Thread.currentThread().getName() + "' without a session!");
			}
			
		}catch(Exception e){
			logger.severe(e.getLocalizedMessage());
			if(session){
				mUC.EnableHTTPSessionTimeout();
			}
			// Only the message text is carried over into the PluginException; the original
			// exception is not chained.
			throw new PluginException(e.getMessage());
		}finally{ 
			if ( info != null ) {
				try {
					info.closeWorkspace();
				}
				catch (Exception e) {
					logger.severe("Failed to close workspace resource:" + e.getLocalizedMessage());
				}
			}
		}
	}

	
	
	/**
	 * Marks the head order or head scheme as no longer executing, stores the end time, return code
	 * and message read by initExecInfoForEnd, and re-enables the HTTP session timeout that
	 * executionStarted disabled.
	 */
	public void executionTerminated(IItem job, Project ap) throws PluginException{

		WSInfo info = null;

		// Removed first, so the job's next run starts throttling again from a 100 ms delay.
		notifications.remove(job.getOID());

		String headOrder = ap.getProperty("headorder.oid");
		String headScheme = ap.getProperty("headscheme.oid");

		try {

			if(headOrder != null){

				info = getWSInfo();
				de.cynotia.bitinterface.IWorkspace bitws = info.get();

				BASE_INFO[] baseInfos = bitws.FindObject(headOrder);
				if(baseInfos.length > 0){
					
					//change executing flag in the order
					ITestExecTask exec = ITestExecTaskHelper.narrow(baseInfos[baseInfos.length - 1].obj);
					TESTEXECTASKBASE_INFO orderInfo = exec.get_TestExecTaskBaseInfo(589971551185534976L);
					orderInfo.executing = false;
					ITestResult tlog = null;
					TESTRESULT_INFO tlogInfo = null;
					if((orderInfo.testresult != null) && (orderInfo.testresult.obj != null)){
						tlog = ITestResultHelper.narrow(orderInfo.testresult.obj);
						tlogInfo = tlog.get_TestResultInfo(274878038016L);
					}

					initExecInfoForEnd(ap, job, orderInfo.execinfo, tlogInfo);
					
					long soption = 585467951558164480L;
					orderInfo.execinfo.execjoboid = job.getOID();
					exec.set_TestExecTaskBaseInfo(orderInfo, soption);
					
					// As at start, a blocked result is left unchanged.
					if((tlog != null) && (!tlogInfo.baseplus.appservbase.is_blocked)){
						soption = 274877906944L;
						tlog.set_TestResultInfo(tlogInfo, soption);
					}
				}
			}else if(headScheme != null){
	
				info = getWSInfo();
				de.cynotia.bitinterface.IWorkspace bitws = info.get();
	
				AbstractScheme scheme = getBITPlugin().getService().findAbstractScheme(bitws, headScheme);
				if(scheme != null){
					if(scheme.type == AbstractScheme.SCHEME){
						
						//set the execution info in the scheme
						SCHEME_INFO schemeInfo = scheme.scheme.get_SchemeInfo(51539607552L);
						initExecInfoForEnd(ap, job, schemeInfo.execinfo, null);
						schemeInfo.executing = false;
						long soption = 51539607552L;
						scheme.scheme.set_SchemeInfo(schemeInfo, soption);
	
					}else if(scheme.type == AbstractScheme.TESTSET){
	
						//set the execution info in the scheme
						TESTSET_INFO schemeInfo = scheme.testset.get_TestSetInfo(8804682956800L);
						initExecInfoForEnd(ap, job, schemeInfo.execinfo, null);
						schemeInfo.executing = false;
						long soption = 8804682956800L;
						scheme.testset.set_TestSetInfo(schemeInfo, soption);
	
					}else if(scheme.type == AbstractScheme.TESTCYCLE){
						
						//set the execution info in the scheme
						TESTCYCLE_INFO schemeInfo = scheme.testcycle.get_TestCycleInfo(1133871366144L);
						initExecInfoForEnd(ap, job, schemeInfo.execinfo, null);
						schemeInfo.executing = false;
						long soption = 1133871366144L;
						scheme.testcycle.set_TestCycleInfo(schemeInfo, soption);
	
					}else if(scheme.type == AbstractScheme.TESTEXECUTIONTOPIC){
						
						//set the execution info in the scheme
						TESTEXECTOPIC_INFO schemeInfo = scheme.testexecutiontopic.get_TestExecTopicInfo(73014444032L);
						initExecInfoForEnd(ap, job, schemeInfo.execinfo, null);
						schemeInfo.executing = false;
						long soption = 73014444032L;
						scheme.testexecutiontopic.set_TestExecTopicInfo(schemeInfo, soption);
	
					}
				}
			}
			
			if(mUC.getHTTPSession() != null){
				// A false return is only logged at info level; termination still completes
				// normally.
				if(!mUC.EnableHTTPSessionTimeout()){
					logger.info("Timeout of Session '" + mUC.getSessionID() + "' was not enabled after termination!");
				}
			}else{
				logger.fine("Terminate execution in thread '" + Thread.currentThread().getName() + "' don't use a session!");
			}
			
		}catch(Exception e){
			logger.severe(e.getLocalizedMessage());
			throw new PluginException(e.getMessage());
		}finally{ 
			if ( info != null ) {
				try {
					info.closeWorkspace();
				}
				catch (Exception e) {
					logger.severe("Failed to close workspace resource:" + e.getLocalizedMessage());
				}
			}
		}
	}


	/**
	 * Adds a client menu entry in the TPA menu folder for each generic action word in the library
	 * file <item name>.xml. Menu names and commands come from the bundle, filled with the
	 * action-word name, the server host and the context.
	 */
	public void createMenuesForGenericActionwords(IItem item) throws PluginException{
		
		File serverSharedDir = item.getServerSharedDir();
		File pathFile = new File(serverSharedDir, item.getName() + ".xml");

		Document doc = null;
		try {

	    doc = XMLUtilities.loadXMLDocument(pathFile.getAbsolutePath());
			
		} catch (Exception e) {
			String msg = mBundle.getString("generateawmenues.error.readfailed", new String[]{e.getMessage()});
			logger.severe(msg);
			throw new PluginException(msg);
		}

		//get all tpa-actionwords
		Vector<Element> awNodes = new Vector<Element>();
		// getElementsByTagName matches the literal tag name, so the unprefixed and "tpa:"-prefixed
		// forms are collected separately; all unprefixed matches come first.
		NodeList nodes1 = doc.getElementsByTagName("actionword");
		for(int i = 0; i < nodes1.getLength(); i++){
			awNodes.add((Element)nodes1.item(i));
		}

		nodes1 = doc.getElementsByTagName("tpa:actionword");
		for(int i = 0; i < nodes1.getLength(); i++){
			awNodes.add((Element)nodes1.item(i));
		}
		
		String host = mUC.getServer().getServerhost4Clientmenu();
		String context = mUC.getServer().getContext();
		ConfigureBitTpa cbt = new ConfigureBitTpa();
		
		WSInfo wsInfo = null;
		
		try{

			wsInfo = getWSInfo();
			IExtraMenuFolder folder = cbt.getTPAMenuFolder(wsInfo.get());
			
			for(Element awNode : awNodes){

				NodeList nodes2 = awNode.getElementsByTagName("element");
				// Counts all descendant "element" nodes, not only direct children; exactly two are
				// required, named "aw" and "parameters" in that order, and any other shape is
				// skipped.
				if(nodes2.getLength() == 2){

					Element e1 = (Element) nodes2.item(0);
					Element e2 = (Element) nodes2.item(1);

					String n1 = e1.getAttribute("name");
					String n2 = e2.getAttribute("name"); 

					if(n1.equals("aw") && n2.equals("parameters")){
						String actionword = awNode.getAttribute("name");
						cbt.addMenu(folder, mBundle.getString("generateawmenues.menue.name", new String[]{actionword}),
								mBundle.getString("generateawmenues.menue.cmd", new String[]{host, context, actionword}), 524288L);
					}
					
				}

			}
		}catch(Exception e){
			String msg = CorbaExceptionHandler.getExceptionMessageText(e);
			logger.severe(msg);
			throw new PluginException(msg);
		}finally{
			if ( wsInfo != null ) {
				try {
					wsInfo.closeWorkspace();
				}
				catch (Exception e) {
					String msg = CorbaExceptionHandler.getExceptionMessageText(e);
					logger.severe("Failed to close workspace resource:"+msg);
				}
			}
		}
		
	}
	
	/**
	 * Per-job throttle state for newExecutionEvent: delay is the minimum gap in ms between
	 * forwarded events, and lastEvent is the time in ms of the last forwarded one.
	 */
	class EventNotification{

		long delay;
		long lastEvent;
		
		EventNotification(){
			
			// With lastEvent at 0, the first event of a job always passes, because the current
			// time is far above the 100 ms delay.
			delay = 100;
			lastEvent = 0;
		}
	}
}
