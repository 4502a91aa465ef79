package de.cynotia.webline.ant;

import de.cynotia.common.license.LicenseException;
import de.cynotia.common.util.XMLUtilities;
import de.cynotia.plugins.util.ExitTask;
import de.cynotia.webline.ExecutionEvent;
import de.cynotia.webline.IItem;
import de.cynotia.webline.IPlugin;
import de.cynotia.webline.IPluginImplementation;
import de.cynotia.webline.IPluginTask;
import de.cynotia.webline.IWorkspace;
import de.cynotia.webline.NotFoundException;
import de.cynotia.webline.PluginException;
import de.cynotia.webline.UnknownErrorException;
import de.cynotia.webline.UserContext;
import de.cynotia.webline.repository.RepositoryException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.logging.Logger;

import org.apache.tools.ant.BuildEvent;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.BuildListener;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.apache.tools.ant.RuntimeConfigurable;
import org.apache.tools.ant.Task;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Implementiert einen Build-Listener fuer die ANT-Build-Erzeugung.
 */
public class AntRunner implements BuildListener
	{

	private final static Logger logger = Logger.getLogger("de.cynotia.webline");
	private final static ResourceBundle bundle = ResourceBundle.getBundle("de/cynotia/webline/lang");

	public static long sCreated = 0;
	public static long sCounter = 0;

	private ObjectOutputStream mExecutionLog = null;
	private ExecutionEvent mLastEvent = null;

	boolean mTerminate = false;
	org.apache.tools.ant.Project mANTProject = null;
	UserContext mUC = null;
	String oid = null;
	IItem mItem = null;
	IItem mOldItem = null;
	String mTargetName = "";
	long mStartTimestamp;
	long mEndTimestamp;

	Vector<String> mProtExclPatternsTasks = new Vector<String>(); // Patterns fuer Tasks, die NICHT protokolliert werden
	Vector<String> mProtExclPatternsTargets = new Vector<String>(); // Patterns fuer Targets, die NICHT protokolliert werden
	Vector<String> mProtExclPatternsProjects = new Vector<String>(); // Patterns fuer Projekte, die NICHT protokolliert werden
	// Patterns je Taskname fuer Attribute, deren Werte im Protokoll maskiert werden
	Hashtable<String, Vector<String>> mProtExclPatternsAttributes = new Hashtable<String, Vector<String>>();

	Hashtable<String, Integer> mTargetCallNumber = new Hashtable<String, Integer>();
	boolean mSkipMessages = false; // True, wenn die Build-Meldungen weggelassen werden sollen
	boolean mSkipTaskMessages = false; // True, wenn die Task-Start- und Ende-Meldungen weggelassen werden sollen
	boolean mSkipTargetMessages = false; // True, wenn die Target-Start- und Ende-Meldungen weggelassen werden sollen
	boolean mDisableListener = false; // True, wenn der Listener deaktiviert werden soll
	private String mCreateProtocolPerEvent = "false"; // Wert der Property ...tpalog.newperevent

	ConcurrentLinkedQueue<ExecutionEvent> events = new ConcurrentLinkedQueue<ExecutionEvent>();

	private static boolean sSkipnotification = false;
	static
		{
			String lProp = System.getProperty("de.cynotia.webline.ant.skippluginnotification");
			if (lProp != null)
				sSkipnotification = lProp.equalsIgnoreCase("true");
		}

	Vector<IPlugin> activePlugins = null;

	/**
	 * Returns true, if the build listener is disabled. In that case, messages will be ignored.
	 */
	public boolean isDisablelistener()
		{
		return mDisableListener;
		}

	/**
	 * Sets the disable listener flag. If set to true, messages will be ignored, otherwise they will be used and added
	 * to the protocol.
	 * 
	 * @param pDisableListener
	 *            True to disable the listener, false to enable
	 */
	public void setDisablelistener(boolean pDisableListener)
		{
		this.mDisableListener = pDisableListener;
		}

	/**
	 * Returns the message prefix.
	 * 
	 * @param pTime
	 *            If true, the current time will be displayed
	 * @param pName
	 *            If true, the current thread will be displayed
	 * @return Message prefix
	 */
	public static String threadPrefix(boolean pTime, boolean pName)
		{
		String lTimePrefix = "";
		String lNamePrefix = "";
		if (pTime)
			lTimePrefix = new SimpleDateFormat("HH:mm:ss: ").format(new Date());

		if (pName)
			lNamePrefix = ": '" + Thread.currentThread().getName() + "'";
		return lTimePrefix + (Thread.currentThread().isDaemon() ? "Daemon" : "User") + " thread" + lNamePrefix
				+ " (" + Thread.currentThread().getId() + ")";
		}

	/**
	 * sCreated counts all instances ever created; sCounter counts instances not yet finalized.
	 */
	public AntRunner()
		{
		sCreated++;
		sCounter++;
		}

	/**
	 * Returns true, if the Ant's messages will be ignored
	 * 
	 * @return True, if messages will be ignored / False, if they will be added to the protocol
	 */
	public boolean isSkipmessages()
		{
		return mSkipMessages;
		}

	/**
	 * Sets the flag which decides whether messages will be included into the protocol or not. If the value is set to true,
	 * all messages except of the start/end-messages will be ignored.
	 * 
	 * @param pSkipMessages
	 *            True means, messages will be ignored, false, messages will be added to the protocol
	 */
	public void setSkipmessages(boolean pSkipMessages)
		{
		this.mSkipMessages = pSkipMessages;
		}

	/**
	 * Returns the flag which indicates, whether Ant's start/end_task messages will be ignored.
	 * 
	 * @return True means, messages will be ignored, False means, they will be added to the protocol
	 */
	public boolean isSkiptaskmessages()
		{
		return mSkipTaskMessages;
		}

	/**
	 * Sets the flag which indicates, whether Ant's start/end_task messages will be ignored.
	 * 
	 * @param pSkipTaskMessages
	 *            True means, messages will be ignored, False means, they will be added to the protocol
	 */
	public void setSkiptaskmessages(boolean pSkipTaskMessages)
		{
		this.mSkipTaskMessages = pSkipTaskMessages;
		}

	/**
	 * Returns the flag which indicates, whether Ant's start/end_target messages will be ignored.
	 * 
	 * @return True means, messages will be ignored, False means, they will be added to the protocol
	 */
	public boolean isSkiptargetmessages()
		{
		return mSkipTargetMessages;
		}

	/**
	 * Sets the flag which indicates, whether Ant's start/end_target messages will be ignored.
	 * 
	 * @param pSkipTargetMessages
	 */
	public void setSkiptargetmessages(boolean pSkipTargetMessages)
		{
		this.mSkipTargetMessages = pSkipTargetMessages;
		}

	public void finalize() throws Throwable
		{
		sCounter--;
		super.finalize();
		}

	/**
	 * Prueft, ob das Event protokolliert werden soll oder nicht. Matched der Projekt-, Target- oder Taskname gegen
	 * eines der Exclude-Patterns, wird false zurueckgegeben.
	 * 
	 * @param pEvent
	 *            Das zu pruefende Build-Ereignis
	 * @return True, wenn das Ereignis in das Protokoll geschrieben werden soll, false wenn nicht.
	 */
	private boolean includeIntoProtocol(BuildEvent pEvent)
		{
		// Liste der Projekte, die nicht gelogt werden sollen
		if (pEvent.getProject() != null)
			{
			String lProject = pEvent.getProject().getName();
			if (lProject == null)
				lProject = ""; // Damit kommen wir ohne null-Pruefungen weiter...
			for (Enumeration e = mProtExclPatternsProjects.elements(); e.hasMoreElements();)
				if (lProject.matches((String) e.nextElement()))
					return false;
			}

		// Target-Ereignisse ohne Task werden immer protokolliert
		if (pEvent.getProject() != null && pEvent.getTarget() != null && pEvent.getTask() == null)
			return true;

		// Sonstige Ereignisse ohne Task werden nicht protokolliert
		if (pEvent.getTask() == null)
			return false;

		// Liste der Targets, die nicht gelogt werden sollen
		if (pEvent.getTarget() != null)
			{
			String lTarget = pEvent.getTarget().getName();
			if (lTarget == null)
				lTarget = ""; // Damit kommen wir ohne null-Pruefungen weiter...
			String lDesc = pEvent.getTarget().getDescription();
			if (lDesc == null)
				lDesc = ""; // Damit kommen wir ohne null-Pruefungen weiter...
			for (Enumeration e = mProtExclPatternsTargets.elements(); e.hasMoreElements();)
				{
				String lPattern = (String) e.nextElement();
				// A target is excluded when either its name or its description matches the
				// pattern.
				if (lTarget.matches(lPattern) || lDesc.matches(lPattern))
					return false;
				}
			}

		// Liste der Tasks, die nicht gelogt werden sollen
		if (pEvent.getTask() != null)
			{
			String lTask = pEvent.getTask().getTaskName();
			if (lTask == null)
				lTask = ""; // Damit kommen wir ohne null-Pruefungen weiter...
			for (Enumeration e = mProtExclPatternsTasks.elements(); e.hasMoreElements();)
				if (lTask.matches((String) e.nextElement()))
					return false;
			}

		return true;
		}

	/**
	 * Variant for externally supplied events; unlike the BuildEvent version a missing task name
	 * does not exclude the event, and a null target name skips the target check.
	 */
	private boolean includeIntoProtocol(ExecutionEvent pEvent)
		{
		// Liste der Projekte, die nicht gelogt werden sollen
		if (pEvent.getProjectName() != null)
			{
			String lProject = pEvent.getProjectName();
			for (Enumeration e = mProtExclPatternsProjects.elements(); e.hasMoreElements();)
				if (lProject.matches((String) e.nextElement()))
					return false;
			}

		// Liste der Targets, die nicht gelogt werden sollen
		if (pEvent.getTargetName() != null)
			{
			String lTarget = pEvent.getTargetName();
			String lDesc = pEvent.getTargetDescription();
			if (lDesc == null)
				lDesc = ""; // Damit kommen wir ohne null-Pruefungen weiter...
			for (Enumeration e = mProtExclPatternsTargets.elements(); e.hasMoreElements();)
				{
				String lPattern = (String) e.nextElement();
				if (lTarget.matches(lPattern) || lDesc.matches(lPattern))
					return false;
				}
			}

		// Liste der Tasks, die nicht gelogt werden sollen
		if (pEvent.getTaskName() != null)
			{
			String lTask = pEvent.getTaskName();
			for (Enumeration e = mProtExclPatternsTasks.elements(); e.hasMoreElements();)
				if (lTask.matches((String) e.nextElement()))
					return false;
			}

		return true;
		}

	/**
	 * Builds the plugin list once per runner and reuses it for all later events.
	 */
	private Iterator<IPlugin> getAllActivePlugins()
		{
		if (activePlugins == null)
			{
			activePlugins = new Vector<IPlugin>();
			for (Iterator it = mUC.activeplugins(); it.hasNext();)
				activePlugins.add((IPlugin) it.next());
			}
		return activePlugins.iterator();
		}

	/**
	 * Liefert das letzte übergebene ExecutionEvent-Objekt zurück.
	 */
	public ExecutionEvent getLastExecutionEvent()
		{
		return mLastEvent;
		}

	private void notifyPluginsStart()
		{
		// The system property de.cynotia.webline.ant.skippluginnotification=true, read once at class
		// load, suppresses all plugin notifications.
		if (sSkipnotification)
			return;

		for (Iterator lIt = mUC.activeplugins(); lIt.hasNext();)
			{
			IPlugin lPlugin = (IPlugin) lIt.next();
			try
				{
				IPluginImplementation lClass = lPlugin.getPluginClass();
				if (lClass != null)
					lClass.executionStarted(mItem, mANTProject);
				}
			catch (PluginException pe)
				{
				logger.warning("Start: Failed to notify plugin " + lPlugin.getName() + " (" + pe.getMessage() + ")");
				}
			}
		}

	private void notifyPluginsTerminate()
		{
		if (sSkipnotification)
			return;

		for (Iterator lIt = mUC.activeplugins(); lIt.hasNext();)
			{
			IPlugin lPlugin = (IPlugin) lIt.next();
			try
				{
				IPluginImplementation lClass = lPlugin.getPluginClass();
				if (lClass != null)
					lClass.executionTerminated(mItem, mANTProject);
				}
			catch (PluginException pe)
				{
				logger.warning("Terminate: Failed to notify plugin " + lPlugin.getName() + " (" + pe.getMessage()
						+ ")");
				}
			}
		}

	private void addBuildEvent(BuildEvent pEvent, String pKind)
		{
		if (isDisablelistener())
			return;

		if (!includeIntoProtocol(pEvent))
			return;

		// Only events that passed the disable and exclude checks are queued; mLastEvent always
		// refers to the last queued one.
		ExecutionEvent lEvent = new ExecutionEvent(mUC, pEvent, pKind);
		// The call number is appended to name and description so repeated calls of one target stay
		// distinguishable, e.g. "compile [2]".
		lEvent.setTargetCallNumber(getTargetCallNumber(lEvent.getTargetName()));
		lEvent.setTargetName(lEvent.getTargetName() + " [" + lEvent.getTargetCallNumber() + "]");
		lEvent.setTargetDescription(lEvent.getTargetDescription() + " [" + lEvent.getTargetCallNumber() + "]");
		mLastEvent = lEvent; // Letztes Ereignis merken, siehe getLastExecutionEvent()
		events.add(lEvent);
		}

	/**
	 * Adds an execution event to the event queue.
	 * 
	 * @param pEvent
	 */
	public void addExecutionEvent(ExecutionEvent pEvent)
		{
		if (isDisablelistener())
			return;

		// External events without a task name are dropped before the exclude patterns are checked.
		if (pEvent.getTaskName() == null || pEvent.getTaskName().length() <= 0)
			return;

		if (!includeIntoProtocol(pEvent))
			return;

		mLastEvent = pEvent; // siehe auch addBuildEvent!
		// Same numbering as addBuildEvent, so events from both sources use one counter per target.
		pEvent.setTargetCallNumber(getTargetCallNumber(pEvent.getTargetName()));
		pEvent.setTargetName(pEvent.getTargetName() + " [" + pEvent.getTargetCallNumber() + "]");
		pEvent.setTargetDescription(pEvent.getTargetDescription() + " [" + pEvent.getTargetCallNumber() + "]");
		events.add(pEvent);
		}

	/**
	 * Liefert das verwendete Item zurück.
	 */
	public IItem getItem()
		{
		return mItem;
		}

	public UserContext getUserContext()
		{
		return mUC;
		}

	/**
	 * Yields only the last event, not the queue; when no event was added the single element is
	 * null.
	 */
	public Iterator<ExecutionEvent> events()
		{
		Vector<ExecutionEvent> lV = new Vector<ExecutionEvent>();
		lV.add(mLastEvent);
		return lV.iterator();
		}

	/**
	 * Konfiguriert die Daten fuer die run()-Methode.
	 * 
	 * @param pUC
	 *            User Context
	 * @param pOldItem
	 *            Altes Item
	 * @param pItem
	 *            Neues Item
	 * @param pTargetName
	 *            Targetname der per ANT jetzt ausgefuehrt werden soll
	 */
	public synchronized void configure(UserContext pUC, IItem pOldItem, IItem pItem, String pTargetName)
		{
		oid = pItem.getOID();
		mUC = pUC;
		mItem = pItem;
		mOldItem = pOldItem;
		mTargetName = pTargetName;
		mCreateProtocolPerEvent = "false";
		}

	/**
	 * Fuehrt ein Target eines Builds aus
	 * 
	 * @param pUC
	 *            User Context
	 * @param pOldItem
	 *            Old Item
	 * @param pItem
	 *            New Item
	 * @param pTargetName
	 *            TargetName
	 * @throws NotFoundException
	 * @throws RepositoryException
	 * @throws UnknownErrorException
	 * @throws PluginTaskConfigurationException
	 * @throws PluginTaskClassNotFoundException
	 */
	public synchronized void runTarget(UserContext pUC, IItem pOldItem, IItem pItem, String pTargetName)
			throws NotFoundException, RepositoryException, UnknownErrorException, PluginTaskClassNotFoundException,
			PluginTaskConfigurationException
		{
		configure(pUC, pOldItem, pItem, pTargetName);
		run();
		}

	/**
	 * Runs an ANT build file without any handling for logging, using no additional properties.
	 * 
	 * @param pWS
	 *            Workspace
	 * @param pBuildfile
	 *            Buildfile
	 * @param targetname
	 *            Target
	 * @throws Exception
	 *             All exceptions from Ant are delivered
	 */
	public static synchronized void runBuildFile(IWorkspace pWS, File pBuildfile, String targetname) throws Exception
		{
		runBuildFile(pWS, pBuildfile, targetname, new Properties());
		}

	/**
	 * Runs an ANT build file without any handling for logging, setting the given properties.
	 * 
	 * @param pWS
	 *            Workspace
	 * @param pBuildfile
	 *            Buildfile
	 * @param targetname
	 *            Target
	 * @param pProperties
	 *            Properties
	 * @throws Exception
	 *             All exceptions from Ant are delivered
	 */
	public static synchronized void runBuildFile(IWorkspace pWS, File pBuildfile, String targetname,
			Properties pProperties) throws Exception
		{
		Project lProject = new Project();
		// Interner Task zum Erzeugen der DTD
		try
			{
			lProject.addTaskDefinition("createdtd", Class.forName("de.cynotia.webline.ant.CreateDTDTask"));
			}
		catch (ClassNotFoundException e)
			{
			logger.severe("CreateDTDTask cannot be be found");
			}

		for (Iterator lIt = pWS.plugintasks(); lIt.hasNext();)
			{
			IPluginTask lTask = (IPluginTask) lIt.next();
			lTask.registerTask(lProject);
			}

		lProject.init();
		for (Enumeration lE = pProperties.keys(); lE.hasMoreElements();)
			{
			String lKey = (String) lE.nextElement();
			lProject.setProperty(lKey, pProperties.getProperty(lKey));
			}

		// Config ANT Project
		ProjectHelper.getProjectHelper().parse(lProject, pBuildfile);

		// Run the build file
		lProject.executeTarget(targetname);
		}

	/**
	 * Initialisiert die Exclude-Patterns fuer das Logging. Hierzu wird in den Workspace-Properties nach den
	 * Eigenschaften protocol.exclude.attributes, protocol.exclude.tasks, protocol.exclude.targets und
	 * protocol.exclude.projects gesucht. Die dort gelisteten Tasks/Targets/Projekte werden nicht in die
	 * Protokollierung uebernommen, die gelisteten Attribute werden maskiert.
	 */
	private void initProtocolExcludePatterns(IWorkspace pWS)
		{
		// Attribute des Tasks einschraenken
		String lPropAttributes = pWS.getProperty("protocol.exclude.attributes");
		// Entries are separated by ";" and each has the form pattern@taskname; entries without
		// exactly one "@" are ignored.
		lPropAttributes = (lPropAttributes == null ? "" : lPropAttributes);
		String lAttributesArray[] = lPropAttributes.split(";");
		lAttributesArray = (lAttributesArray == null ? new String[0] : lAttributesArray);
		for (int i = 0; i < lAttributesArray.length; i++) // jedes Fragment ist von der Form *Pattern*@Taskname
			{
			String lPartsArray[] = lAttributesArray[i].split("@");
			if (lPartsArray != null && lPartsArray.length == 2)
				{
				String lTask = lPartsArray[1];
				String lPatternString = lPartsArray[0];
				if (mProtExclPatternsAttributes.get(lTask) == null) // fuer diesen Task gibts noch keinen Pattern!
					mProtExclPatternsAttributes.put(lTask, new Vector<String>());
				// Only "*" is turned into the regex ".*"; other characters keep their regex
				// meaning, e.g. "pass*" becomes "pass.*".
				lPatternString = lPatternString.replaceAll("\\*", "\\.\\*");
				mProtExclPatternsAttributes.get(lTask).add(lPatternString);
				}
			}

		String lPropsTask = pWS.getProperty("protocol.exclude.tasks");
		String lTaskPatternArray[] = null;
		if (lPropsTask != null)
			{
			lTaskPatternArray = lPropsTask.split(";");
			if (lTaskPatternArray != null)
				{
				for (int i = 0; i < lTaskPatternArray.length; i++)
					{
					String lPattern = lTaskPatternArray[i].trim();
					if (lPattern.length() > 0)
						{
						// Task, target and project patterns are trimmed and empty entries dropped,
						// unlike the attribute patterns.
						lPattern = lPattern.replaceAll("\\*", "\\.\\*");
						mProtExclPatternsTasks.add(lPattern);
						}
					}
				}
			}
		String lPropsTarget = pWS.getProperty("protocol.exclude.targets");
		String lTargetPatternArray[] = null;
		if (lPropsTarget != null)
			{
			lTargetPatternArray = lPropsTarget.split(";");
			if (lTargetPatternArray != null)
				{
				for (int i = 0; i < lTargetPatternArray.length; i++)
					{
					String lPattern = lTargetPatternArray[i].trim();
					if (lPattern.length() > 0)
						{
						lPattern = lPattern.replaceAll("\\*", "\\.\\*");
						mProtExclPatternsTargets.add(lPattern);
						}
					}
				}
			}
		String lPropsProject = pWS.getProperty("protocol.exclude.projects");
		String lProjectPatternArray[] = null;
		if (lPropsProject != null)
			{
			lProjectPatternArray = lPropsProject.split(";");
			if (lProjectPatternArray != null)
				{
				for (int i = 0; i < lProjectPatternArray.length; i++)
					{
					String lPattern = lProjectPatternArray[i].trim();
					if (lPattern.length() > 0)
						{
						lPattern = lPattern.replaceAll("\\*", "\\.\\*");
						mProtExclPatternsProjects.add(lPattern);
						}
					}
				}
			}
		}

	/**
	 * Initialisiert die Daten des Projekts in Ant, traegt den Prozess in die AntTable ein, erzeugt das
	 * Generator-Dokument, konfiguriert die Ant-Verarbeitung und fuehrt das Target aus. Entfernt den Prozess nach
	 * Beendigung der Verarbeitung wieder aus der AntTable.
	 * 
	 * @throws NotFoundException
	 * @throws RepositoryException
	 * @throws UnknownErrorException
	 * @throws PluginTaskClassNotFoundException
	 * @throws PluginTaskConfigurationException
	 */
	public synchronized void run() throws NotFoundException, RepositoryException, UnknownErrorException,
			PluginTaskClassNotFoundException, PluginTaskConfigurationException
		{
		EventHandlerThread lEL = null;
		try
			{
			try
				{
				// Registers the running process under its item so it can be looked up, for example
				// to request termination, while the build runs.
				AntTable.addProcess(getItem(), this);
				// The log is opened before the timestamps and patterns so even early failures
				// leave a log that is closed with the ENDLOG marker in the outer finally.
				mExecutionLog = createExecutionLog();
				mStartTimestamp = System.currentTimeMillis();

				initProtocolExcludePatterns(mUC.getWorkspace());

				// Erzeugt den Ant-Treiber und fuellt ihn...
				Document lGeneratorDoc = mItem.getDocumentType().getGeneratorDocument();

				Element lRoot = lGeneratorDoc.getDocumentElement();
				lRoot.setAttribute("name", mItem.getName());
				// XML Namespaces anhaengen fuer Plugins auf Projektebene
				IPlugin lPlugin;
				// Declares one namespace prefix per active plugin on the root, so the saved
				// build.xml can use plugin elements.
				for (Iterator lIt = mUC.activeplugins(); lIt.hasNext();)
					{
					lPlugin = (IPlugin) lIt.next();
					String lName = lPlugin.getName();
					lRoot.setAttribute("xmlns:" + lName, lPlugin.getNamespace());
					}

				// Check für alle Lizenzen der Plugins
				for (Iterator lIt = mUC.activeplugins(); lIt.hasNext();)
					{
					lPlugin = (IPlugin) lIt.next();
					lPlugin.checkLicense();
					}

				// Damit sind die Namensraeume bereits enthalten!
				File lDir = mUC.getWorkspace().getServer().getRepository().getItemLocation(mItem);
				File lDriverFile = new File(lDir, "build.xml");
				XMLUtilities.saveXMLDocument(lDriverFile, lGeneratorDoc);
				mANTProject = new Project();
				// Property is set before init() and parse(); the value is always "false" because
				// configure() resets it.
				mANTProject.setProperty("de.cynotia.plugins.tpa.protocolhelper.tpalog.newperevent", mCreateProtocolPerEvent);

				// A fresh queue per run so no events from an earlier run are handed to the new
				// handler thread.
				events = new ConcurrentLinkedQueue<ExecutionEvent>();
				lEL = new EventHandlerThread();
				lEL.setName("Event Handler: " + getItemName() + "/" + getWSName() + "/" + getUser());
				lEL.start();
				// The listener is added only after the handler thread runs, so events from the
				// first build event on are consumed.
				mANTProject.addBuildListener(AntRunner.this);
				mANTProject.addReference("antrunner", this); // AntRunner registrieren
				// Alle Plugin-Tasks registrieren
				for (Iterator lIt = mUC.plugintasks(); lIt.hasNext();)
					{
					IPluginTask lTask = (IPluginTask) lIt.next();
					try
						{
						lTask.registerTask(mANTProject);
						}
					catch (ClassNotFoundException e)
						{
						logger.severe("Plugin class not found: " + e.getMessage());
						// Registration failures abort the run and are rethrown to the caller
						// rather than written to item.html.
						throw new PluginTaskClassNotFoundException("[" + lTask.getName() + "/" + lTask.getClassname()
								+ "]: " + e.getLocalizedMessage());
						}
					catch (Exception e)
						{
						logger.severe("Failed to register plugin task class [" + lTask.getClassname() + "]: "
								+ e.getMessage());
						throw new PluginTaskConfigurationException();
						}
					}

				mANTProject.addReference("item", mItem); // Das aktuelle Item als "item"
				mANTProject.addReference("workspace", mItem.getWorkspace()); // Workspace des Items
				mANTProject.addReference("server", mItem.getWorkspace().getServer()); // Server des Workspace
				// The last.* properties are only set when the previous item is known.
				if (mOldItem != null) // Sind die Daten des alten Items bekannt, dann setzen der Properties last.item*
					{
					// Hinzufuegen der Item-Properties zum Ant-Projekt
					setOldItemProperties(mANTProject, mOldItem);
					}
				setDefaultProperties(mANTProject, mUC);
				setItemProperties(mANTProject, mItem);
				// config ANT Project
				mANTProject.init();
				ProjectHelper.configureProject(mANTProject, lDriverFile);
				// Plugins are notified only after parsing succeeded, so a broken build.xml
				// produces no start notification.
				notifyPluginsStart();
				// Run the build file
				mANTProject.executeTarget(mTargetName); // ausfuehren des angegebenen Targets
				mEndTimestamp = System.currentTimeMillis();

				// Lets the handler drain the remaining queued events before plugins hear of
				// termination.
				lEL.terminateNotification(); // Event-Thread nach Abarbeitung der Queue beenden
				try
					{
					// Waits at most 10 s; on a timeout join simply returns, so the catch only
					// covers an interrupt.
					lEL.join(10000); // Warte bis letztes Notify gesendet wurde
					}
				catch (Exception e)
					{
					logger.severe("Notify thread did not terminate within 10s: " + lEL.getName());
					}

				notifyPluginsTerminate();

				// Clearing the project makes later setTerminate() calls ineffective.
				mANTProject = null;
				AntTable.removeProcess(getItem());
				if (mUC.isSessioninvalidated()) mUC.release(); // Kontext freigeben
				}

			catch (BuildException pBE)
				{
				File lItemDir = mUC.getWorkspace().getServer().getRepository().getItemLocation(mItem);

				File lFile = new File(lItemDir, "item.html");
				PrintWriter lOut = new PrintWriter(new FileOutputStream(lFile));

				writeError(lOut, pBE.getLocalizedMessage());
				lOut.close();
				}
			catch (de.cynotia.webline.ant.PluginTaskClassNotFoundException pP)
				{
				throw pP;
				}
			catch (de.cynotia.webline.ant.PluginTaskConfigurationException pP)
				{
				throw pP;
				}
			catch (LicenseException pL)
				{
				File lItemDir = mUC.getWorkspace().getServer().getRepository().getItemLocation(mItem);

				File lFile = new File(lItemDir, "item.html");
				PrintWriter lOut = new PrintWriter(new FileOutputStream(lFile));

				writeError(lOut, pL.getLocalizedMessage());
				lOut.close();
				}
			catch (Exception pE)
				{
				File lItemDir = mUC.getWorkspace().getServer().getRepository().getItemLocation(mItem);
				File lFile = new File(lItemDir, "item.html");
				PrintWriter lOut = new PrintWriter(new FileOutputStream(lFile));
				writeError(lOut, pE.getLocalizedMessage());
				lOut.close();
				}
			finally
				{
				// Runs on every path; the second removal and join after a normal run are repeats
				// and must stay harmless.
				AntTable.removeProcess(getItem());

				if (lEL != null)
					{
					// Stops the handler thread on error paths too, otherwise it would poll
					// forever.
					lEL.terminateNotification();
					try
						{
						lEL.join(10000); // Warte bis letztes Notify gesendet wurde
						}
					catch (Exception e)
						{
						logger.severe("Notify thread did not terminate within 10s: " + lEL.getName());
						}
					}
				if (mUC != null && mUC.isSessioninvalidated())
					mUC.release();
				}
			}
		catch (de.cynotia.webline.ant.PluginTaskClassNotFoundException pP)
			{
			if (mUC.isSessioninvalidated())
				mUC.release();
			throw pP;
			}
		catch (de.cynotia.webline.ant.PluginTaskConfigurationException pP)
			{
			if (mUC.isSessioninvalidated())
				mUC.release();
			throw pP;
			}
		catch (Exception pE)
			{
			if (mUC.isSessioninvalidated())
				mUC.release();
			throw new UnknownErrorException(pE.getLocalizedMessage());
			}
		finally
			{
			try
				{
				// Closing markers: an end-time MESSAGE and an ENDLOG entry mark a complete log;
				// errors while writing are ignored.
				if (mExecutionLog != null)
					{
					DateFormat lDF = SimpleDateFormat.getDateTimeInstance();
					String lMsg = "End time: " + lDF.format(new Date(System.currentTimeMillis()));
					mExecutionLog.writeObject(new ExecutionEvent("", "", "", "", "", "", lMsg, "MESSAGE", 2));
					mExecutionLog.writeObject(new ExecutionEvent("", "", "", "", "", "", "", "ENDLOG", -1));
					mExecutionLog.close();
					}
				}
			catch (Exception pE)
				{
				}
			try // Anschliessend wird der UC freigegeben, wenn die Session invalidiert wurde
				{
				if (mUC != null && mUC.isSessioninvalidated())
					mUC.release();
				}
			catch (Exception pE)
				{
				System.err.println("Failed to release user context!");
				}
			// References are cleared so the runner does not keep context or items after the run;
			// the runner must be configured again before the next run().
			mUC = null;
			mItem = null;
			mOldItem = null;
			}
		}

	/**
	 * Writes an HTML error page linking the server's stylesheets; the message is escaped so markup
	 * in it is shown as text.
	 */
	private void writeError(PrintWriter pWriter, String pMsg)
		{
		String lContext = mUC.getServer().getContext();
		pWriter.write("<html>");
		pWriter.write("<link rel='stylesheet'' type='text/css' href='/" + lContext + "/css/webline.css'>");
		pWriter.write("<link rel='stylesheet'' type='text/css' href='/" + lContext + "/css/webline.css'>");
		pWriter.write("<link rel='stylesheet'' type='text/css' href='/" + lContext + "/css/webline_ie.css'>");
		pWriter.write("<link rel='stylesheet'' type='text/css' href='/" + lContext + "/css/colorscheme.css'>");
		pWriter.write("<link rel='stylesheet'' type='text/css' href='/" + lContext + "/css/fonts.css'>");
		pWriter.write("<body>");
		pWriter.write("<p class=\"info\">" + bundle.getString("error.info") + "</p>");
		pWriter.write("<p class='error'><pre class='error'>" + escapeHtml(pMsg) + "</pre></p>");
		pWriter.write("</body>");
		pWriter.write("</html>");
		}

	/**
	 * Maskiert die HTML-Sonderzeichen der Fehlermeldung.
	 */
	private static String escapeHtml(String pText)
		{
		// A null message is passed on as null and shows up as "null" on the page.
		if (pText == null)
			return null;
		// "&" is replaced first so the entities produced for "<" and ">" are not escaped again.
		return pText.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		}

	/**
	 * Fuellt das Ant-Projekt mit den Properties des Workspace und des Benutzerkontexts
	 */
	private synchronized void setDefaultProperties(Project pProj, UserContext pUC)
		{
		IWorkspace lWS = pUC.getWorkspace();

		pProj.addReference("workspace", lWS);
		pProj.addReference("usercontext", pUC);
		pProj.addReference("runner", this);

		pProj.setProperty("workspace.name", lWS.getName());
		pProj.setProperty("project.name", lWS.getName());
		pProj.setProperty("workspace.oid", lWS.getOID());
		pProj.setProperty("username", pUC.getUser().getName());
		pProj.setProperty("client.host", pUC.getUserHost());
		pProj.setProperty("client.ip", pUC.getUserHostIP()); // Client-IP als Property
		pProj.setProperty("client.language", pUC.getLocale().getLanguage());
		pProj.setProperty("client.country", pUC.getLocale().getCountry());

		pProj.setProperty("server.country", System.getProperty("user.country"));
		pProj.setProperty("server.language", System.getProperty("user.language"));

		// If the host cannot be resolved, both server properties fall back to localhost and
		// 127.0.0.1.
		try
			{
			pProj.setProperty("server.host", pUC.getServer().getServerhost());
			pProj.setProperty("server.ip", InetAddress.getLocalHost().getHostAddress());
			}
		catch (Exception pE)
			{
			pProj.setProperty("server.host", "localhost");
			pProj.setProperty("server.ip", "127.0.0.1");
			}
		pProj.setProperty("dir.config", lWS.getServer().getConfigDirectory().getAbsolutePath());
		pProj.setProperty("dir.reports", lWS.getReportsRoot().getAbsolutePath());
		pProj.setProperty("dir.share", lWS.getSharedRoot() + "");
		pProj.setProperty("dir.share.share", lWS.getClientSharedDirectory() + "");
		pProj.setProperty("dir.reports.share", lWS.getClientReportsDirectory() + "");
		pProj.setProperty("reports", lWS.getReportsRoot().getAbsolutePath());
		pProj.setProperty("dir.workspace", lWS.getWorkspaceRoot().getAbsolutePath());
		pProj.setProperty("workspace", lWS.getWorkspaceRoot().getAbsolutePath());
		pProj.setProperty("dir.project", lWS.getWorkspaceRoot().getAbsolutePath());
		pProj.setProperty("project", lWS.getWorkspaceRoot().getAbsolutePath());
		pProj.setProperty("dir.plugins", lWS.getPluginRoot().getAbsolutePath());
		pProj.setProperty("dir.templates", lWS.getTemplatesRoot().getAbsolutePath());
		pProj.setProperty("dir.templates.share", lWS.getClientTemplatesDirectory() + "");
		pProj.setProperty("plugins", lWS.getPluginRoot().getAbsolutePath());
		pProj.setProperty("templates", lWS.getTemplatesRoot().getAbsolutePath());
		pProj.setProperty("url.project", "/" + lWS.getServer().getContext() + "/repository/projects/" + lWS.getOID());
		pProj.setProperty("url.workspace", "/" + lWS.getServer().getContext() + "/repository/projects/" + lWS.getOID());
		pProj.setProperty("url.share", "/" + lWS.getServer().getContext() + "/repository/share/" + lWS.getOID());
		pProj.setProperty("url.reports", "/" + lWS.getServer().getContext() + "/repository/reports/" + lWS.getOID());
		pProj.setProperty("url.templates", "/" + lWS.getServer().getContext() + "/repository/reports/templates");
		pProj.setProperty("url.plugins", "/" + lWS.getServer().getContext() + "/plugins");
		}

	/**
	 * Fuellt das Ant-Projekt mit den Properties des vorherigen Items (Praefix "last.")
	 */
	private synchronized void setOldItemProperties(Project pProj, IItem pItem) throws UnknownErrorException, NotFoundException
		{
		Properties lProps = pItem.getProperties();
		// Copies the JVM system properties into the project first, so item properties set
		// afterwards take precedence over them.
		pProj.setSystemProperties();

		Object lKey;
		String lProp;
		for (Iterator lKeys = lProps.keySet().iterator(); lKeys.hasNext();)
			{
			lKey = lKeys.next();
			lProp = lProps.getProperty((String) lKey, "");
			// Previous-item properties are prefixed, e.g. key "status" becomes "last.status", so
			// they do not collide with the current item.
			pProj.setProperty("last." + lKey, lProp);
			}

		// Z.B für Linken auf Report-Ressourcen
		String lUrlPattern = "${url.project}/" + pItem.getOID() + "/item.html";
		String lUrlString = pItem.getWorkspace().replaceProperties(lUrlPattern);

		// Z.B für Linken auf Report-Ressourcen
		lUrlPattern = "${url.project}/" + pItem.getOID();
		String lBaseUrlString =
				pItem.getWorkspace().replaceProperties(lUrlPattern);

		// Share-Verzeichnis des Items im File-System
		File lItemShareDir = new File(pItem.getWorkspace().getSharedRoot(), pItem.getOID());
		File lItemShareDirSh = new File(pItem.getWorkspace().getClientSharedDirectory(), pItem.getOID());
		pProj.setProperty("last.item.share", lItemShareDir.getAbsolutePath());
		pProj.setProperty("last.item.share.share", lItemShareDirSh + "");
		pProj.setProperty("last.item.url", lUrlString);
		pProj.setProperty("last.item.baseurl", lBaseUrlString);
		pProj.setProperty("last.item.name", pItem.getName());
		pProj.setProperty("last.item.path", pItem.getPath());
		File lFile = pItem.getWorkspace().getServer().getRepository().getItemLocation(pItem);
		pProj.setProperty("last.item.file", lFile.getAbsolutePath());
		// Z.B. fuers Erzeugen eines Reports
		File lDir = pItem.getWorkspace().getServer().getRepository().getItemLocation(pItem);
		pProj.setProperty("last.item.dir", lDir.getAbsolutePath());
		// Z.B. fuer relative Links auf Item-Properties per JSP
		pProj.setProperty("last.item.oid", pItem.getOID());
		// Z.B. fuer relative Links auf Item-Properties per JSP
		pProj.setProperty("last.item.parentoid", pItem.getParentOID());
		// Stellt das vorherige Item unter der Referenz 'last.item' bereit
		pProj.addReference("last.item", pItem);
		try
			{
			pProj.setProperty("last.item.type", pItem.getType());
			}
		catch (RepositoryException pRE)
			{
			// ignorieren
			}

		// Hinzufuegen des Attachment-Verzeichnisses als last.item.attachments
		File lDirNew = new File(lDir, ".attachments");
		// The attachment directory is created on demand so build files can always refer to it.
		lDirNew.mkdirs(); // anlegen, damit es immer vorhanden ist
		pProj.setProperty("last.item.attachments", lDirNew.getAbsolutePath());
		pProj.setProperty("last.dir.attachments", lDirNew.getAbsolutePath());
		pProj.setProperty("last.attachmentsPath", lDirNew.getAbsolutePath());
		}

	/**
	 * Fuellt das Ant-Projekt mit den Properties des Items
	 */
	private synchronized void setItemProperties(Project pProj, IItem pItem) throws UnknownErrorException, NotFoundException
		{
		Properties lProps = pItem.getProperties();
		pProj.setSystemProperties();

		Object lKey;
		String lProp;
		for (Iterator lKeys = lProps.keySet().iterator(); lKeys.hasNext();)
			{
			lKey = lKeys.next();
			lProp = lProps.getProperty((String) lKey, "");
			// Item properties are copied under their own names; in run() they are set after the
			// default properties, so the item's values win on equal names.
			pProj.setProperty(lKey.toString(), lProp);
			}

		// Z.B für Linken auf Report-Ressourcen
		String lUrlPattern = "${url.project}/" + pItem.getOID() + "/item.html";
		String lUrlString = pItem.getWorkspace().replaceProperties(lUrlPattern);

		// Z.B für Linken auf Report-Ressourcen
		lUrlPattern = "${url.project}/" + pItem.getOID();
		String lBaseUrlString =
				pItem.getWorkspace().replaceProperties(lUrlPattern);

		// Share-Verzeichnis des Items im File-System
		File lItemShareDir = new File(pItem.getWorkspace().getSharedRoot(), pItem.getOID());
		File lItemShareDirSh = new File(pItem.getWorkspace().getClientSharedDirectory(), pItem.getOID());

		pProj.setProperty("item.share", lItemShareDir.getAbsolutePath());
		pProj.setProperty("item.share.share", lItemShareDirSh + "");
		pProj.setProperty("item.share.url", pItem.getWorkspace().getVirtualSharedRoot() + "/" + pItem.getOID());

		pProj.setProperty("item.url", lUrlString);
		pProj.setProperty("item.baseurl", lBaseUrlString);
		pProj.setProperty("item.name", pItem.getName());
		pProj.setProperty("item.path", pItem.getPath());
		File lFile = pItem.getWorkspace().getServer().getRepository().getItemLocation(pItem);
		pProj.setProperty("item.file", lFile.getAbsolutePath());
		// Z.B. fuers Erzeugen eines Reports
		File lDir = pItem.getWorkspace().getServer().getRepository().getItemLocation(pItem);
		pProj.setProperty("item.dir", lDir.getAbsolutePath());
		pProj.setProperty("dir.item", lDir.getAbsolutePath());
		// Z.B. fuer relative Links auf Item-Properties per JSP
		pProj.setProperty("item.oid", pItem.getOID());
		// Z.B. fuer relative Links auf Item-Properties per JSP
		pProj.setProperty("item.parentoid", pItem.getParentOID());
		// Stellt das aktuelle Item unter der Referenz 'item' bereit
		pProj.addReference("item", pItem);
		try
			{
			pProj.setProperty("item.type", pItem.getType());
			}
		catch (RepositoryException pRE)
			{
			// ignorieren
			}

		// Hinzufuegen des Attachment-Verzeichnisses als item.attachments
		File lDirNew = new File(lDir, ".attachments");
		lDirNew.mkdirs(); // anlegen, damit es immer vorhanden ist
		pProj.setProperty("item.attachments", lDirNew.getAbsolutePath());
		pProj.setProperty("dir.attachments", lDirNew.getAbsolutePath());
		pProj.setProperty("attachmentsPath", lDirNew.getAbsolutePath());
		}

	public String getUser()
		{
		return mUC.getUser().getName();
		}

	public String getTimpe()
		{
		return "Timpe";
		}

	public String getStartdate()
		{
		Date lDate = new Date(mStartTimestamp);
		return SimpleDateFormat.getDateTimeInstance().format(lDate);
		}

	/*
	 * Signals that a build has started. This event is fired before any targets have started.
	 */
	public void buildStarted(BuildEvent pEvent)
		{
		String lDescription = pEvent.getProject().getDescription();
		if (lDescription == null) lDescription = "";
		else
			lDescription = "\n" + lDescription;
		// Start and end markers are set at MSG_ERR so they are not filtered out by message level.
		pEvent.setMessage(bundle.getString("antrunner.start") + lDescription, Project.MSG_ERR);
		addBuildEvent(pEvent, "NONE");
		}

	/*
	 * Signals that the last target has finished. This event will still be fired if an error occurred during the build.
	 */
	public void buildFinished(BuildEvent pEvent)
		{
		pEvent.setMessage(bundle.getString("antrunner.end"), Project.MSG_ERR);
		addBuildEvent(pEvent, "NONE");
		}

	/**
	 * Returns the current call number of a target, starting at 1; an unknown name is registered
	 * with 1. Hashtable rejects null, so a null name throws.
	 */
	public int getTargetCallNumber(String pName)
		{
		if (mTargetCallNumber.containsKey(pName))
			return ((Integer) mTargetCallNumber.get(pName)).intValue();
		else
			{
			mTargetCallNumber.put(pName, 1);
			return 1;
			}
		}

	/**
	 * Advances the call number so the next run of the same target gets a distinct suffix, e.g.
	 * "compile [1]" then "compile [2]".
	 */
	private void incrementTargetCallNumber(String pName)
		{
		if (mTargetCallNumber.containsKey(pName))
			{
			int lInt = ((Integer) mTargetCallNumber.get(pName)).intValue();
			lInt++;
			mTargetCallNumber.put(pName, lInt);
			}
		else
			mTargetCallNumber.put(pName, 1);
		}

	/*
	 * Signals that a target is starting. This event is fired before any tasks in the target are executed.
	 */
	public void targetStarted(BuildEvent pEvent)
		{
		String lDescription = pEvent.getTarget().getDescription();

		// Falls back to the target name when the target has no description.
		if (lDescription == null || lDescription.length() == 0)
			{
			lDescription = pEvent.getTarget().getName();
			}

		if (lDescription == null)
			lDescription = "";
		lDescription = "\n" + lDescription;

		pEvent.setMessage(bundle.getString("antrunner.targetstart") + lDescription, Project.MSG_ERR);
		addBuildEvent(pEvent, "STARTTARGET");
		}

	/*
	 * Signals that a target has finished. This event will still be fired if an error occurred during the build.
	 */
	public void targetFinished(BuildEvent pEvent)
		{
		// The event is recorded before the counter is incremented, so start and end of one target
		// call carry the same number.
		pEvent.setMessage(bundle.getString("antrunner.targetend"), Project.MSG_ERR);
		addBuildEvent(pEvent, "ENDTARGET");
		if (pEvent.getTarget() != null)
			incrementTargetCallNumber(pEvent.getTarget().getName()); // Jetzt kann der naechste Aufruf die naechste
		// Nummer bekommen
		}

	/*
	 * Signals that a task is starting.
	 */
	public void taskStarted(BuildEvent pEvent)
		{
		if (isDisablelistener())
			return;

		if (isSkiptaskmessages())
			return;

		String lDescription = pEvent.getTask().getDescription();

		if (lDescription == null || lDescription.length() == 0)
			lDescription = "";
		else
			lDescription = "\n" + lDescription;

		RuntimeConfigurable lRT = pEvent.getTask().getRuntimeConfigurableWrapper();

		StringBuffer lProps = new StringBuffer(lDescription);
		lProps.append("\n");

		Vector lExPat = (Vector) mProtExclPatternsAttributes.get(pEvent.getTask().getTaskName());
		// Kopie, damit die gespeicherten Patterns nicht veraendert werden
		lExPat = (lExPat == null) ? new Vector() : new Vector(lExPat);
		// Patterns registered under task name "*" apply to every task.
		Vector lExPatStern = (Vector) mProtExclPatternsAttributes.get("*"); // Patterns, die fuer alle Tasks gelten
		if (lExPatStern == null) lExPatStern = new Vector();
		lExPat.addAll(lExPatStern);

		// Attribute values are read from the runtime wrapper, i.e. as written in the build file
		// before Ant expands them.
		Hashtable lAttributes = lRT.getAttributeMap();
		for (String lKey : (Set<String>) lAttributes.keySet())
			{
			String lValue = (String) lAttributes.get(lKey);

			// Projekt-Properties im Attributwert substituieren und zusaetzlich anzeigen
			if (pEvent.getProject() != null)
				{
				// Shows the value after property substitution next to the raw value, e.g.
				// "${dir.item}/x" followed by "-> /repo/123/x".
				String lSubs = pEvent.getProject().replaceProperties(lValue);
				lValue = lValue + "\n-> " + lSubs;
				}

			// Every pattern that matches the attribute name masks the whole value, including the
			// substituted part appended above; e.g. "secret" becomes "******".
			for (String lAttPat : (Vector<String>) lExPat)
				if (lKey.matches(lAttPat))
					lValue = lValue.replaceAll(".", "*"); // wird ersetzt durch gleichviele Sterne wie vorher das Attribut lang war

			lProps.append("" + lKey + "=" + lValue + "\n");
			}
		pEvent.setMessage(bundle.getString("antrunner.taskstart") + lProps.toString(), Project.MSG_ERR);

		addBuildEvent(pEvent, "STARTTASK");
		}

	/*
	 * Signals that a task has finished.
	 */
	public void taskFinished(BuildEvent pEvent)
		{
		// A pending terminate request is handled at the next task end: skip flags are cleared so
		// the final message is not suppressed, then an exit task stops the build.
		if (isTerminate())
			{
			setSkiptaskmessages(false);
			setSkiptargetmessages(false);
			setSkipmessages(false);
			pEvent.setMessage("Execution Terminated", Project.MSG_ERR);
			addBuildEvent(pEvent, "ENDTASK");
			// Marks the project as terminated so build logic can test the property.
			pEvent.getProject().setProperty("__TERMINATED__", "true");
			Task lET = (ExitTask) pEvent.getProject().createTask("exit");
			// Terminate-Flag zuruecksetzen, bevor der Exit-Task ausgefuehrt wird
			setTerminate(false);
			lET.perform();
			return;
			}

		if (isDisablelistener())
			return;

		if (isSkiptaskmessages())
			return;

		pEvent.setMessage(bundle.getString("antrunner.taskend"), Project.MSG_ERR);
		addBuildEvent(pEvent, "ENDTASK");
		}

	/*
	 * Signals a message logging event.
	 */
	public void messageLogged(BuildEvent pEvent)
		{
		if (isDisablelistener())
			return;

		if (isSkipmessages())
			return;

		addBuildEvent(pEvent, "MESSAGE");
		}

	/**
	 * Overwrites log.bin on each run; the header is the user name followed by the start time in
	 * milliseconds, and events are appended as serialized objects.
	 */
	private ObjectOutputStream createExecutionLog() throws IOException
		{
		File lItemDir = mUC.getServer().getRepository().getItemLocation(mItem);
		File lLogFile = new File(lItemDir, "log.bin");
		if (!lLogFile.exists())
			lLogFile.createNewFile();
		File lXmlLogFile = new File(lItemDir, "log.xml");
		// The delete only runs when log.xml does not exist, so an existing log.xml is kept.
		if (!lXmlLogFile.exists())
			lXmlLogFile.delete();
		ObjectOutputStream lOS = new ObjectOutputStream(new FileOutputStream(lLogFile));
		lOS.writeObject(mUC.getUser().getName());
		lOS.writeLong(System.currentTimeMillis());
		return lOS;
		}

	public String getOID()
		{
		return oid;
		}

	public boolean isTerminate()
		{
		return mTerminate;
		}

	public void setTerminate(boolean pTerminate)
		{
		// Requests are only accepted while a build is running; outside run() the call has no
		// effect. The property is set to "true" even when pTerminate is false.
		if (mANTProject != null)
			{
			mTerminate = pTerminate;
			mANTProject.setProperty("__TERMINATED__", "true");
			}
		}

	public String getTargetName()
		{
		return mTargetName;
		}

	public String getWSName()
		{
		return mUC != null ? (mUC.getWorkspace() != null ? mUC.getWorkspace().getName() : "") : "";
		}

	public String getItemName()
		{
		return getItem() != null ? getItem().getName() : "";
		}

	/**
	 * Consumer thread for the events queue: forwards each ExecutionEvent to the active plugins and
	 * appends it to the binary execution log.
	 */
	private class EventHandlerThread extends Thread
		{
		/**
		 * Written by the runner thread and read by this thread without synchronization.
		 */
		boolean terminated = false;

		public void terminateNotification()
			{
			terminated = true;
			}

		private void notifyPluginsNewEvent(ExecutionEvent lEvent)
			{
			if (!sSkipnotification)
				{
				// After terminateNotification() the remaining queued events are still sent to
				// the plugins, before they hear of the termination.
				if (!isDisablelistener())
					{
					// Uses the cached plugin list from getAllActivePlugins(), so plugins activated
					// after the first event are not notified of new events.
					for (Iterator lIt = getAllActivePlugins(); lIt.hasNext();)
						{
						IPlugin lPlugin = (IPlugin) lIt.next();
						try
							{
							IPluginImplementation lClass = lPlugin.getPluginClass();
							if (lClass != null)
								lClass.newExecutionEvent(mItem, mANTProject, lEvent);
							}
						catch (Exception pE)
							{
							logger.severe("New Event: Failed to notify plugin " + lPlugin.getName());
							pE.printStackTrace();
							}
						}
					}
				}
			// Log write happens for every polled event regardless of plugin notification; IO
			// errors are swallowed so one failed write does not stop the thread.
			try
				{
				if (mExecutionLog != null)
					mExecutionLog.writeObject(lEvent);
				}
			catch (IOException pE)
				{
				}
			}

		public void run()
			{
			String lThreadName = "";

			// Appends the thread id so the name logged by threadPrefix identifies this handler
			// instance.
			setName(getName() + " (" + Thread.currentThread().getId() + ")");

			if (getClass().getEnclosingClass() != null)
				lThreadName = getClass().getEnclosingClass().getSimpleName();
			else
				lThreadName = getClass().getSimpleName();

			logger.info(AntRunner.threadPrefix(false, true) + " Start event thread... (class: " + lThreadName + ")");
			// Loop ends only once terminated is set and the queue is drained, so events queued
			// before terminateNotification() still reach the plugins and the execution log.
			while (!terminated || !events.isEmpty())
				{
				try
					{
					ExecutionEvent lEvent = (ExecutionEvent) events.poll();
					if (lEvent != null)
						{
						logger.fine(AntRunner.threadPrefix(false, true) + " Event Message: '" + lEvent.getMessage().replaceAll("[\\t\\n\\r]+", "*") + "'");
						notifyPluginsNewEvent(lEvent);
						}
					else
						{
						logger.fine(AntRunner.threadPrefix(false, true) + " Run event thread...");
						// Polling with a 500 ms pause when the queue is empty; a drain may
						// therefore lag up to half a second behind the last event.
						sleep(500);
						}
					}
				catch (InterruptedException e)
					{
					logger.info(AntRunner.threadPrefix(false, true) + " Event thread interrupted '" + e.getLocalizedMessage() + "'");
					// Das Polling wird beendet
					return;
					}
				}
			}

		}
	}
