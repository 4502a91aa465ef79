package de.cynotia.webline.repository;

import com.sun.org.apache.xml.internal.serialize.XMLSerializer;
import com.sun.org.apache.xpath.internal.XPathAPI;

import de.cynotia.common.util.FileUtilities;
import de.cynotia.common.util.ParameterResourceBundle;
import de.cynotia.common.util.XMLUtilities;
import de.cynotia.common.util.ZipUtilities;
import de.cynotia.webline.DocumentType;
import de.cynotia.webline.IAccessControl;
import de.cynotia.webline.IBase;
import de.cynotia.webline.IContainer;
import de.cynotia.webline.IDocumentType;
import de.cynotia.webline.IFolder;
import de.cynotia.webline.IItem;
import de.cynotia.webline.IKeyStore;
import de.cynotia.webline.IPlugin;
import de.cynotia.webline.ISchedule;
import de.cynotia.webline.IScheduledItem;
import de.cynotia.webline.IServer;
import de.cynotia.webline.IWorkspace;
import de.cynotia.webline.UnknownErrorException;
import de.cynotia.webline.userdb.IGroup;
import de.cynotia.webline.userdb.IPrincipal;
import de.cynotia.webline.userdb.IUser;
import de.cynotia.webline.userdb.IUserDatabase;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.UUID;
import java.util.Vector;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * XML-based implementation of de.cynotia.webline.repository.IRepository.
 * <P>
 * There is a sub-root node of name contained in [context].xml for every
 * workspace. The items are saved to the following file structure:
 * <ul>
 * <li><basedir>
 *        <ul>
 *        <li>[context].xml : List XML configuration file
 *        <li>[getSharedRoot()] : File directories for shared workspaces
 *        <li>[getProjectRoot()] : File directory for projects hierarchy (item oid-based)
 *        <li>[getReportsRoot()] : File directory for report hierarchy (workspace oid-based)
 *        </ul>
 * </ul>
 * The document types of a workspace are kept in reports.xml in the
 * configuration directory of the workspace.
 **/
public class XMLRepository implements IRepository {

	static final String wsPrefixTPA = "WSTPA-";
	static final String wsArchiveExtension = ".zip";
	static final SimpleDateFormat dateFormatFileName = new SimpleDateFormat("yyyyMMdd-HHmmss");
	
	/**
	 * The capacity for the object cache (based on total object number). 
	 **/
	final long cacheCapacity = 10000;
	
	/**
	 * Table containing the repositories per server context.
	 **/
	static Hashtable<String, IRepository> contextRepositories = new Hashtable<String, IRepository>();
	
	/**
	 * XML Document builder (shared by all instances).
	 **/
	static DocumentBuilder docBuilder;

	/**
	 * XSL transformator factory (shared by all instances).
	 **/
	static TransformerFactory transformerFactory;

	/**
	 * SAX parser factory (shared by all instances).
	 **/
	static SAXParserFactory parserFactory;

	/**
	 * Local reference to user database.
	 **/
	IUserDatabase userDb = null;

	/**
	 * Basic directories.
	 **/
	File baseDir, projectDir, reportDir, backupProjectDir, backupReportDir;

	/**
	 * Configuration data directory
	 **/
	File configDirectory = null;
	
		
	/**
	 * Collection containing all loaded repository objects (IBase) per workspace.
	 **/
	Hashtable<String, IBase> objectCache = new Hashtable<String, IBase>();
	
	/**
	 * Vector containing a list of all OIDs that are currently in the cache
	 **/
	Vector<String> objectCacheOIDs = new Vector<String>();

	ResourceBundle rb_xmlres  = ResourceBundle.getBundle( "de/cynotia/webline/repository/xmlres" );

	static final ParameterResourceBundle rb = ParameterResourceBundle.getBundle("de.cynotia.webline.client.messages");
	
	public ResourceBundle getB()
	{
		return rb_xmlres;
	}
	
	/**
	 * Constructor (called from GetInstance, therefore protected).
	 **/
	protected XMLRepository(String context, File baseDir, IUserDatabase userDb) throws RepositoryException {
		this.baseDir = baseDir;
		this.userDb = userDb;
		this.projectDir = new File(this.baseDir, "projects");
		this.reportDir = new File(this.baseDir, "reports");
		this.backupProjectDir  = new File(this.baseDir, "backup/projects");
		this.backupReportDir   = new File(this.baseDir, "backup/reports");

		// Initialize XML Frameworks
		try {
			// These fields are static but are reassigned by every new instance, so all
			// repositories share whichever builder and factories were created last.
			docBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			transformerFactory = TransformerFactory.newInstance();
			parserFactory = SAXParserFactory.newInstance();
		}
		catch(Exception e) {
			Logger.getLogger("de.cynotia.webline").severe("Failed to initialize XML backend:"	+ e.getLocalizedMessage());
			throw new RepositoryException(e.getLocalizedMessage());
		}
	
		// Check the existence of the repository file
		File f = new File(this.baseDir, context + ".xml");
		// A missing context file is created with an empty workspaces root, so later parses of this
		// file never fail just because it is absent.
		if(!f.exists()) {
			// Not existing - create it
			Document doc =  docBuilder.newDocument();
			doc.appendChild(doc.createElement(rb_xmlres.getString("E_WORKSPACES")));			
			XMLUtilities.saveXMLDocument(f, doc);
		}
		if(!this.projectDir.exists()) {
			this.projectDir.mkdirs();
		}

		// backup-dirs will only be created on demand (i.e. at first backup)

		if(!this.reportDir.exists()) {
			this.reportDir.mkdirs();
		}
		Logger.getLogger("de.cynotia.webline").config("Repository setup: basedir="	+ this.baseDir);
		Logger.getLogger("de.cynotia.webline").config("Repository setup: projects=" + this.projectDir);
		Logger.getLogger("de.cynotia.webline").config("Repository setup: reports="	+ this.reportDir);
		Logger.getLogger("de.cynotia.webline").config("Repository setup: backups(project)="	+ this.backupProjectDir);
		Logger.getLogger("de.cynotia.webline").config("Repository setup: backups(reports)="	+ this.backupReportDir);
	}

	/**
	 * Returns object
	 * @param workspaceOID: OID of the object's workspace
	 * @param objectID: string representation of object's oid
	 * @return object from the cache or null
	 ***/
	public synchronized IBase getObjectFromCache(String workspaceOID, String objectID)
	{
		// Cache keys are "<workspaceOID>_<objectOID>", so the same object OID in two workspaces
		// gives two separate entries.
		IBase rval = objectCache.get(workspaceOID+"_"+objectID);
		if(rval!=null) {
			// Bump object.
			objectCacheOIDs.remove(workspaceOID+"_"+objectID);
			objectCacheOIDs.add(workspaceOID+"_"+objectID);
		}
		return rval;
	}

	/**
	 * Puts an object in the cache. The object will be inserted, overwritten if it already exists.
	 * NOte that the cache size is 'soft 'and may exceed the cachecapacity variable in some situations.
	 **/
	public synchronized void putObjectToCache(IBase object)
	{
		// Clunky, but efficient way of cleaning up the cache
		if(objectCache.size()>cacheCapacity) {
			int cnt = 0;
			// This only runs once the cache holds more than cacheCapacity entries. It drops keys
			// from the front of the list (least recently used) until at most half the capacity
			// remains or the list is empty. With 10000, the 10001st put trims the cache back to
			// 5000 before adding.
			while(objectCache.size() > (cacheCapacity / 2) && cnt < (cacheCapacity/2) && objectCacheOIDs.size()>0) {
				String str = (String) objectCacheOIDs.elementAt(0);
				objectCacheOIDs.remove(0);
				objectCache.remove(str);				
			}
		}
		// The entry is added after trimming, so the new object is never evicted by its own put. A
		// re-put of an existing key moves that key to the end of the OID list.
		objectCache.put(object.getWorkspace().getOID()+"_"+object.getOID(), object);
		objectCacheOIDs.remove(object.getWorkspace().getOID()+"_"+object.getOID());
		objectCacheOIDs.add(object.getWorkspace().getOID()+"_"+object.getOID());
	}
	
	/**
	 * Removes an object from the cache.
	 **/
	public void removeObjectFromCache(IBase object)
	{
		// Only the map entry is removed. The key stays in objectCacheOIDs, and evicting it later
		// just removes nothing from the map.
		objectCache.remove(object.getWorkspace().getOID()+"_"+object.getOID());		
	}

	/**
	 * Returns repository for given server context. Instantiates
	 * a new interface if not already cached.
	 **/
	public static IRepository getInstance(String context, File baseDir, IUserDatabase userDb) throws RepositoryException {
		IRepository rval = null;
		// Only the first call for a context creates the repository. Later calls return the cached
		// instance and ignore their own baseDir and userDb.
		if(contextRepositories.containsKey(context)) {
			rval = (IRepository)contextRepositories.get(context);
		} else {
			rval = new XMLRepository(context, baseDir, userDb);
			contextRepositories.put(context, rval);
		}
		return rval;
	}
	
	// Implementation of helper functions
	
	/**
	 * Returns the absolute path of the given file.
	 **/
	String transformXalanFile(File xmlFile)
	{
		return xmlFile.getAbsolutePath();
	}
	
	/**
	 * Returns file location for a given item.
	 * @return File  path for the given item (workspace + OID + hierarchy)
	 **/
	File getProjectLocation(IWorkspace workspace, String OID)
	{
		// Template workspaces are stored under their name and all others under their OID, so
		// renaming a template workspace changes where its files are looked up.
		if(workspace.isTemplateWorkspace()) {
			File f = new File(this.projectDir, workspace.getName());
			f = new File( f, OID );
			return f;
		} else {
			File f = new File(this.projectDir, workspace.getOID());
			f =  new File( f, OID );
			return f;
		}
	}

	/**
	 * Returns file location for share place
	 * @return File  path for the given item (workspace + OID)
	 **/
	File getShareLocation(IWorkspace workspace, String OID)
	{
		if(workspace.isTemplateWorkspace()) {
			File f = new File( getSharedRoot(), workspace.getName());
			f = new File( f, OID );
			return f;
		} else {
			File f = new File( getSharedRoot(), workspace.getOID() );
			f =  new File( f, OID );
			return f;
		}
	}

	/**
	 * Returns project backup file location for a given item.
	 * @return File  path for the given item (workspace + OID + hierarchy)
	 **/
	File getProjectBackupLocation(IWorkspace workspace, String OID)
	{
		// The backup roots are created lazily here and not in the constructor.
		if(!backupProjectDir.exists()) backupProjectDir.mkdirs();
		File f = new File(backupProjectDir, workspace.getOID());
		return new File(f, OID);
	}

	/**
	 * Returns reports backup file location for a given item.
	 * @return File  path for the given item (workspace + OID + hierarchy)
	 **/
	File getReportsBackupLocation(IWorkspace workspace, String OID)
	{
		if(!backupReportDir.exists()) backupReportDir.mkdirs();
		File f = new File(backupReportDir, workspace.getOID());
		return new File(f, OID);
	}

	/**
	 * Returns a document builder that does not resolve external entities.
	 **/
	private static DocumentBuilder newSafeDocumentBuilder() throws ParserConfigurationException
	{
		// Used for documents that come from backup archives. External entities and DTDs are not
		// loaded, and entity references are not expanded.
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		dbf.setExpandEntityReferences(false);
		return dbf.newDocumentBuilder();
	}

	// Implementation of IRepository

	/**
	 * XML Implementation. return a vector of all known workspace objects.
	 * @return Vector containing all workspaces
	 **/
	@Override
	public Vector<IWorkspace> loadAllWorkspaces(IServer server) throws RepositoryException {
		Vector<IWorkspace> rval = null;
		try {
			File inputFile = new File(this.baseDir, server.getContext()	+ rb_xmlres.getString("S_XMLFILE"));
			Document doc = null;
			// The shared DocumentBuilder must not be used by two threads at once, so every parse
			// with it is synchronized on it.
			synchronized (docBuilder) {
				doc = docBuilder.parse(inputFile);
			}
			
			NodeList list = doc.getElementsByTagName(rb_xmlres.getString("E_PROJECT"));
			rval = new Vector<IWorkspace>();
			for (int i = 0; i < list.getLength(); i++) {
				// Each workspace is loaded by its OID, so two workspaces with the same name both load.
				rval.add(loadWorkspace(server, ((Element) list.item(i)).getAttribute(rb_xmlres.getString("A_OID"))));
			}
		} catch (Exception e) {
			Logger.getLogger("de.cynotia.webline").severe(e.getLocalizedMessage());
			throw new RepositoryException(e.getLocalizedMessage());
		}
		return rval;
	}

	@Override
	public void saveWorkspace(IWorkspace workspace) throws RepositoryException {
		try {
			IServer server = workspace.getServer();
			File inputFile = new File(this.baseDir, server.getContext() + rb_xmlres.getString("S_XMLFILE"));
			Document doc = null;
			synchronized (docBuilder) {
				doc = docBuilder.parse(inputFile);
			}
			// Check if project element exists
			String OID = workspace.getOID();
			// The XPath uses the literal element name "project" and not the resource key, so the
			// E_PROJECT value must stay "project" for existing entries to be found and replaced.
			Element pElement = (Element) XPathAPI.selectSingleNode(doc,	"//project[@oid='" + OID + "']");
			Element e = doc.createElement(rb_xmlres.getString("E_PROJECT"));
			e.setAttribute(rb_xmlres.getString("A_NAME"), workspace.getName());
			e.setAttribute(rb_xmlres.getString("A_OID"), workspace.getOID());
			e.setAttribute(rb_xmlres.getString("A_ISTEMPLATE"), workspace.isTemplateWorkspace() + "");
			e.setAttribute(rb_xmlres.getString("A_USETEMPLATES"), workspace.isUseTemplates() + "");
			// The element is always rebuilt from scratch, so anything stored in the old project
			// element and not written below is dropped when it is replaced.
			saveAccessControl(workspace.getAccessControl(), e);
			saveContainer(workspace, e);

			// Properties
			Iterator<String> enumProperties = workspace.properties();
			while (enumProperties.hasNext()) {
				String s = enumProperties.next();
				String propValue = workspace.getProperty(s);
				Element e1 = (Element) e.appendChild(doc.createElement(rb_xmlres.getString("E_PROPERTY")));
				e1.setAttribute("name", s);
				e1.appendChild(doc.createCDATASection(propValue));
			}

			Iterator<String> enumActivePlugins = workspace.activeplugins();
			while (enumActivePlugins.hasNext()) {
				String sn = enumActivePlugins.next();
				Element e1 = (Element) e.appendChild(doc.createElement(rb_xmlres.getString("E_PLUGIN")));
				e1.setAttribute(rb_xmlres.getString("A_NAME"), sn);
			}
			
			// Scheduled Items
			Element schedules = (Element) e.appendChild(doc.createElement(rb_xmlres.getString("E_SCHEDULES")));
			Iterator<IScheduledItem> enumScheduledItems = workspace.scheduleditems();
			while (enumScheduledItems.hasNext()) {
				IScheduledItem sti = enumScheduledItems.next();
				try {
					IItem item  = workspace.findItem(sti.getItemOID());
					Element se = null;
					Iterator<ISchedule> enumSchedule = sti.schedules();
					while (enumSchedule.hasNext()){
						ISchedule sch = enumSchedule.next();
						// A scheduledItem element is created only when the item has at least one
						// schedule. Items with none leave no trace in the file.
						if (se == null){
							se = (Element) schedules.appendChild(doc.createElement(rb_xmlres.getString("E_SCHEDULEDITEM")));
							se.setAttribute(rb_xmlres.getString("A_OID"), item.getOID());
						}
						Element sh = (Element) se.appendChild(doc.createElement(rb_xmlres.getString("E_SCHEDULE")));
						sh.setAttribute(rb_xmlres.getString("A_INTERVAL"), sch.getInterval() + "");
						sh.setAttribute(rb_xmlres.getString("A_UNIT"), sch.getUnit() + "");
						sh.setAttribute(rb_xmlres.getString("A_STARTDATE"), sch.getStartDate().getTime() + "");
						sh.setAttribute(rb_xmlres.getString("A_ACTIVE"), sch.getActive() + "");
						sh.setAttribute(rb_xmlres.getString("A_USER"), sch.getUser().getName());
					}
				} catch (Exception ignore){
				}
			}

			// An existing entry is replaced in place, keeping its position. A new workspace is
			// appended, and its empty reports.xml and its share, reports and project directories
			// are created.
			if (pElement != null) {
				doc.getDocumentElement().replaceChild(e, pElement);
			} else {
				doc.getDocumentElement().appendChild(e);
				Document dGens = docBuilder.newDocument();
				dGens.appendChild(dGens.createElement(rb_xmlres.getString("E_REPORTGEN")));
				File fDir = workspace.getConfigRoot();
				fDir.mkdirs();
				File fGens = getReportsFile(workspace);
				XMLUtilities.saveXMLDocument(fGens, dGens);
				// Create Reportgeneration & Workspace directory as well
				File sd = new File(getSharedRoot(), workspace.getOID());
				sd.mkdirs();
				File rd = new File(getReportsRoot(), workspace.getOID());
				rd.mkdirs();
				File pd = new File(getProjectRoot(), workspace.getOID());
				pd.mkdirs();
			}
			XMLUtilities.saveXMLDocument(inputFile, doc);
		} catch (Exception e) {
			Logger.getLogger("de.cynotia.webline").severe(e.getLocalizedMessage());
			throw new RepositoryException(e.getLocalizedMessage());
		}
	}

	@Override
	public void saveAllWorkspaces(IServer server) throws RepositoryException {
		try {
			/*
			 * Create the new document (overwrite existing one)
			 */
			File outputFile = new File(this.baseDir, server.getContext()
					+ rb_xmlres.getString("S_XMLFILE"));
			// The file is rebuilt only from the server's current workspaces, so any workspace
			// missing from server.allworkspaces() is removed from the file. Like saveWorkspace,
			// this writes template flags, properties, plugins and schedules.
			Document doc = docBuilder.newDocument();
			Element topLevel = doc.createElement(rb_xmlres.getString("E_WORKSPACES"));
			doc.appendChild(topLevel);
			// Enumerate existing workspaces
			Iterator<IWorkspace> enumWorkspaces = server.allworkspaces();
			while (enumWorkspaces.hasNext()) {
				IWorkspace ws = (IWorkspace) enumWorkspaces.next();
				Element projEle = doc.createElement(rb_xmlres.getString("E_PROJECT"));
				projEle.setAttribute(rb_xmlres.getString("A_NAME"), ws.getName());
				projEle.setAttribute(rb_xmlres.getString("A_OID"), ws.getOID());
				projEle.setAttribute(rb_xmlres.getString("A_ISTEMPLATE"), ws.isTemplateWorkspace() + "");
				projEle.setAttribute(rb_xmlres.getString("A_USETEMPLATES"), ws.isUseTemplates() + "");
				saveAccessControl(ws.getAccessControl(), projEle);
				saveContainer(ws, projEle);

				// Properties
				Iterator<String> enumProperties = ws.properties();
				while (enumProperties.hasNext()) {
					String s = enumProperties.next();
					String propValue = ws.getProperty(s);
					Element e1 = (Element) projEle.appendChild(doc.createElement(rb_xmlres.getString("E_PROPERTY")));
					e1.setAttribute("name", s);
					e1.appendChild(doc.createCDATASection(propValue));
				}

				Iterator<String> enumActivePlugins = ws.activeplugins();
				while (enumActivePlugins.hasNext()) {
					String sn = enumActivePlugins.next();
					Element e1 = (Element) projEle.appendChild(doc.createElement(rb_xmlres.getString("E_PLUGIN")));
					e1.setAttribute(rb_xmlres.getString("A_NAME"), sn);
				}

				// Scheduled Items
				Element schedules = (Element) projEle.appendChild(doc.createElement(rb_xmlres.getString("E_SCHEDULES")));
				Iterator<IScheduledItem> enumScheduledItems = ws.scheduleditems();
				while (enumScheduledItems.hasNext()) {
					IScheduledItem sti = enumScheduledItems.next();
					try {
						IItem item  = ws.findItem(sti.getItemOID());
						Element se = null;
						Iterator<ISchedule> enumSchedule = sti.schedules();
						while (enumSchedule.hasNext()){
							ISchedule sch = enumSchedule.next();
							if (se == null){
								se = (Element) schedules.appendChild(doc.createElement(rb_xmlres.getString("E_SCHEDULEDITEM")));
								se.setAttribute(rb_xmlres.getString("A_OID"), item.getOID());
							}
							Element sh = (Element) se.appendChild(doc.createElement(rb_xmlres.getString("E_SCHEDULE")));
							sh.setAttribute(rb_xmlres.getString("A_INTERVAL"), sch.getInterval() + "");
							sh.setAttribute(rb_xmlres.getString("A_UNIT"), sch.getUnit() + "");
							sh.setAttribute(rb_xmlres.getString("A_STARTDATE"), sch.getStartDate().getTime() + "");
							sh.setAttribute(rb_xmlres.getString("A_ACTIVE"), sch.getActive() + "");
							sh.setAttribute(rb_xmlres.getString("A_USER"), sch.getUser().getName());
						}
					} catch (Exception ignore){
					}
				}
				topLevel.appendChild(projEle);
			}

			// Save XML file
			if (outputFile.exists()) outputFile.createNewFile();
			XMLUtilities.saveXMLDocument(outputFile, doc);
		} catch (Exception e) {
			Logger.getLogger("de.cynotia.webline").severe(e.getLocalizedMessage());
			throw new RepositoryException(e.getLocalizedMessage());
		}
	}

	/**
	 * Backup a workspace
	 * @param workspace: the workspace to backup
	 * @param backupdir: the directory where the backup file should be saved.
	 * @param report: the report lines
	 * @param suffix: whether the file names get a time stamp
	 * @return the backup File obj zip file (or null if it not exists)
	 **/
	@Override
	public File backupWorkspace(IWorkspace workspace, String backupdir, Vector<String> report, boolean suffix) throws IOException {
		final String threadPrefix = this.wsPrefixTPA;	
		final String timeSuffix = dateFormatFileName.format(new Date()) ;
		String fileName  =  threadPrefix;
		// With a suffix the name has the form "WSTPA-yyyyMMdd-HHmmss-<name>". Without one, a later
		// backup of the same workspace overwrites the earlier files.
		if(suffix) fileName += timeSuffix + "-";  
		fileName += FileUtilities.replaceFileNameCharacters(workspace.getName());
 
		String zipFileName = fileName + this.wsArchiveExtension;
		File ffZIP = new File(backupdir, zipFileName);			
		File ffW = new File(backupdir, fileName + "-BackupFileList.log");
		File ffP = new File(backupdir, fileName + "-BackupProtocol.log");
		
		String ok = ""; // Used for indicating status ok/err
		
		// Workspace archive
		try {
			PrintWriter fpW = null;
			try {
				fpW = new PrintWriter(ffW);
				if (fpW != null) {	
					
					 // check if backupdirectory exists
					if (fpW == null || !(new File(backupdir)).exists() || !(new File(backupdir)).isDirectory() ||!(new File(backupdir)).canWrite())	
							throw new IOException(); // Es konnte keine PrintWriter/FilePointer auf backupdir erstellt werden
					
					 
					/* ******************************************** */
					
					ok = rb.getString("admin.backup.status.successful");
					report.add(rb.getString("admin.backup.file.title") + ffZIP); // Eintrag Report
					report.add(rb.getString("admin.backup.status.files") + ffW.getPath());
					report.add(rb.getString("admin.backup.status.logfile") + ffP.getPath());

					// zip backup file
					ZipUtilities.zipWs(this, workspace, ffZIP, fpW);
					
					// Report the workspace configuration entry -> /repository/ + project
					report.add(0, rb.getString("admin.backup.status.config") + " repository" + File.separator + "project.xml");
				}
			} finally {
				if (fpW != null) {
					fpW.close();
				}
			}
		} catch (ZipException e) {
			String msg = e.getMessage();
			msg = msg == null ? "" : msg;
			ok = "ZipException: " + rb.getString("admin.backup.error.unknown") + msg;
			// A failed backup deletes any partly written archive, and the caller gets an
			// IOException carrying the localized status text.
			ffZIP.delete();
			throw new IOException(ok.toString());
		} catch (Exception e) {
			String msg = e.getMessage();
			msg = msg == null ? "" : msg;
			ok = "Exception: " + rb.getString("admin.backup.error.unknown") + msg;
			ffZIP.delete();
			throw new IOException(ok.toString());
		} finally {
			/* ***** Write Backup protocol  ****** */
			report.add(0, ok); // Eintrag Report
		
			try { // open backup protocol file
				PrintWriter fpP = null;
				try {
					fpP = new PrintWriter(ffP);
					if (fpP != null) { // write Backup protocol file
						fpP.println(timeSuffix);  
						for (String out : report) {
							fpP.println(out);
						}
						fpP.println(dateFormatFileName.format(new Date()));
					}
				} finally {
					if (fpP != null) {
						fpP.close();
					}
				}
			} catch (FileNotFoundException e) {
			}// ignore
			/* ****** /Backup protocol ****** */
		}

		// Null means no archive exists after the run, even if no exception was thrown.
		if (ffZIP.exists()) {
			return ffZIP;
		} else {
			return null;
		}
	}

	/**
	 * Restore a workspace
	 * 
	 * @param server: the current server.
	 * @param backupFile: the backup archive file (*.zip file) from which the workspace will be restored.
	 * @param report: the report lines
	 * @return the restored workspace.
	 **/
	@Override
	public IWorkspace restoreWorkspace(IServer server, File backupFile, Vector<String> report) throws IOException { // return
		Vector<String> allStatus = new Vector<String>(); // status:successful/error - plus error messages	
		Vector<String> createdDirs  = new Vector<String>();

		IWorkspace iws = null; // The workspace which will be restored from *.zip file
							
		// ************************ Do the restore work *******************************
		// check if workspace backup file (*.zip) exists
		if (!backupFile.exists() || !backupFile.isFile()
			|| !backupFile.canRead())	throw new IOException();
			
		String fileName = backupFile.getName().replaceAll(this.wsArchiveExtension, "");  
		String backupdir = backupFile.getParent();
		final String timeSuffix = dateFormatFileName.format(new Date());
		
		// Restore logs carry their own timestamp, so repeated restores of the same archive never
		// overwrite each other's logs.
		File ffW = new File(backupdir + File.separator + fileName + "-" + timeSuffix + "-RestoreFileList.log");
		File ffP = new File(backupdir + File.separator + fileName + "-" + timeSuffix + "-RestoreProtocol.log");
		String workspaceName = null;

		// Workspace archive
		try {
			ZipFile zipfile = new ZipFile(backupFile); // open workspace zip file
			try {
				PrintWriter fpW = null;
				try {
					fpW = new PrintWriter(ffW);
					if (fpW != null) {
						// open PrintWriter
						/* ******************************************** */

						report.add(rb.getString("admin.restore.file.title") + zipfile.getName()); // Eintrag Report

						// -> /repository/ + project
						String configFileName = "repository/project.xml";
						ZipEntry projectXML = zipfile.getEntry(configFileName);
						// Archives may store the configuration entry with either separator,
						// depending on the platform that wrote them, so both spellings are tried.
						if (projectXML == null) {
							configFileName = "repository\\project.xml";
							projectXML = zipfile.getEntry(configFileName);
						}

						if (projectXML == null) {
							allStatus.add(rb.getString("admin.restore.error.config.notfound"));
							throw new IOException(allStatus.toString());
						}

						// check if the configfile is valid XML
						InputStream inPPM = zipfile.getInputStream(projectXML);
						Document entryDocument = newSafeDocumentBuilder().parse(inPPM);
									
						// get workspaceNode
						String oldOID = XPathAPI.selectSingleNode(entryDocument, "//project/@oid").getNodeValue();
						workspaceName = XPathAPI.selectSingleNode(entryDocument, "//project/@name").getNodeValue();
						Element workspaceElem = (Element) XPathAPI.selectSingleNode(entryDocument, "//project[@oid='" + oldOID + "']");

						Iterator<IWorkspace> enumWorkspaces = server.allworkspaces(); // check if this workspacename already exists
						while (enumWorkspaces.hasNext()) {
							IWorkspace ws = (IWorkspace) enumWorkspaces.next();
							if (ws.getName().equals(workspaceName)) {
								// A name clash adds the restore timestamp once. Restored
								// workspaces are later loaded by name, so the name must differ
								// from the existing ones.
								workspaceName = workspaceName + "_" + timeSuffix; // extend workspacename with timesuffix 
								break;
							}
						}

						// create new workspace
						// Collect all required directories path 
						String newOID = UUID.randomUUID().toString();
						File newShareDir   = new File(this.getSharedRoot(), newOID);
						File newProjectDir = new File(this.getProjectRoot(), newOID);
						File newReportDir  = new File(this.getReportsRoot(), newOID);
						
						File newConfigDir  = new File(this.getConfigRoot(), newOID);

						// create new workspace directories (first create it, next documents will be copied into or extended)
						if(!newShareDir.mkdirs()){
							throw new IOException(rb.getString("admin.restore.error.creatingdir")+ newShareDir.getPath());
						} else {
							createdDirs.add(newShareDir.getPath());
						}

						if(!newProjectDir.mkdirs()){
							throw new IOException(rb.getString("admin.restore.error.creatingdir")+ newProjectDir.getPath());
						} else {
							createdDirs.add(newProjectDir.getPath());
						}
						
						if(!newReportDir.mkdirs()){
							throw new IOException(rb.getString("admin.restore.error.creatingdir")+ newReportDir.getPath());
						} else {
							createdDirs.add(newReportDir.getPath());
						}
						
						if(!newConfigDir.mkdirs()){
							throw new IOException(rb.getString("admin.restore.error.creatingdir")+ newConfigDir.getPath());
						} else {
							createdDirs.add(newConfigDir.getPath());
						}
						
						// read all elements(Workspace, folder, item) of current workspace and their *.xml-config files						
						// extract all these configfiles(Workspace, folder, item) into the new workspace directories.
						unzipWorkspaceDocumentsFromBackup(newOID, oldOID, getBasedir().getParentFile(), backupFile.getAbsolutePath(), fpW);

						// Work on PPM-File, if all went well
						File fPPM = new File( getBasedir().getAbsolutePath(), "ppm.xml");
						// ppm.xml is the server file that the restored project element is added
						// to.
						DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
						Document newEntryDocument = dbf.newDocumentBuilder().parse(fPPM);						
						
						
						Node rootNode = newEntryDocument.getDocumentElement();
						// Workspace: overwrite workspace OID and workspace name with new values
						workspaceElem.setAttribute("oid", newOID);
						workspaceElem.setAttribute("name", workspaceName);					
						
						Node importedNode = newEntryDocument.importNode(workspaceElem, true);

						// Workspace: Add the new workspace to the new ppm
						rootNode.appendChild(importedNode);
						
						// Copy old PPM file content (enhanced with new workspace backup entry) in PPM file
						// Keep a backup of old ppm.xml until no exception occurs.  
						File bpFile = new File(this.getBasedir().getAbsolutePath(), "ppm.xml.restore" + System.currentTimeMillis());
						// A timestamped copy of ppm.xml is kept until the new file is fully
						// written, and is copied back if writing fails.
						FileUtilities.copyFile(fPPM, bpFile);	
						try  {
							// ********************** save new restore ppm.xml
							OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(fPPM), "UTF-8");
							try
							{
								XMLSerializer serializer = new XMLSerializer();
								serializer.setOutputCharStream(out);
								serializer.serialize(newEntryDocument);
								// The copy is deleted only after serialization returned without
								// error.
								bpFile.delete(); // delete old bpFile 
							}
							finally
							{
								if (out != null)out.close();	
							}
							// ********************** eof save new restore ppm.xml
						} catch(Throwable t) {
							if(fPPM.exists()) {
								fPPM.delete();
							}
							FileUtilities.copyFile(bpFile, fPPM);							
						}

						// Point the parentoid of the restored folders and items to the new workspace OID
						XPath docXPath = XPathFactory.newInstance().newXPath();

						// for: <folder>
						NodeList folderOIDlist = (NodeList) docXPath.compile("//project/folder/@oid").evaluate( workspaceElem, XPathConstants.NODESET);
						
						for (int i = 0; i < folderOIDlist.getLength(); i++) {
							String fO = folderOIDlist.item(i).getNodeValue(); // all folder
							String targetFileNameX =  this.getProjectRoot() +  File.separator + newOID +  File.separator + fO + File.separator + "item.xml";
							File copyFile = new File(targetFileNameX);
							
							DocumentBuilder docBuilder = newSafeDocumentBuilder();
							Document folderXML =  docBuilder.parse(copyFile);
							Element folderElem = (Element) XPathAPI.selectSingleNode(folderXML, "//folder");
							if(folderElem!=null) {
								if(folderElem.hasAttribute("parentoid")) {
									// update folderOID with new workspaceOID
									folderElem.setAttribute("parentoid", newOID);
									
									XMLSerializer serializerX = new XMLSerializer();
									OutputStreamWriter outX = new OutputStreamWriter(new FileOutputStream(copyFile), "UTF-8");
									try {
										serializerX.setOutputCharStream(outX);
										serializerX.serialize(folderXML);
									}
									finally
									{
										if (outX != null) outX.close();	
									}							
								}
							}
						}



						// for <item>
						NodeList itemOIDlist = (NodeList) docXPath.compile("//project/item/@oid").evaluate(workspaceElem, XPathConstants.NODESET);						
						for (int i = 0; i < itemOIDlist.getLength(); i++) {					
							String itemOID = itemOIDlist.item(i).getNodeValue();
							String targetFileNameX =  this.getProjectRoot() +  File.separator + newOID +  File.separator + itemOID + File.separator + "item.xml";
							File copyFile = new File(targetFileNameX);
							
							DocumentBuilder docBuilder = newSafeDocumentBuilder();
							Document itemXML =  docBuilder.parse(copyFile);		
							Element itemElem =  (Element) XPathAPI.selectSingleNode(itemXML, "//item");
							
							if(itemElem!=null) {
								if(itemElem.hasAttribute("parentoid")) {
									// update itemOID with new workspaceOID
									itemElem.setAttribute("parentoid", newOID);
									
									OutputStreamWriter outX = new OutputStreamWriter(new FileOutputStream(copyFile), "UTF-8");
									try {
										XMLSerializer serializerX = new XMLSerializer();
										serializerX.setOutputCharStream(outX);
										serializerX.serialize(itemXML);
									}
									finally
									{
										if (outX != null) outX.close();	
									}							
								}
							}
						}

						// write complete list of restored files into the fpW_stream
						fpW.println("repository\\project.xml");

						IWorkspace restored = this.loadWorkspace(server, newOID);

						// The copied property files still contain the old workspace OID, replace it by the new workspace OID
						this.replaceOidInConfigFiles(newConfigDir, oldOID, newOID, " Restored " + dateFormatFileName.format(new Date()));
					
						allStatus.add(rb.getString("admin.restore.status.successful"));
						
						report.add(rb.getString("admin.restore.log.title") + ffW.getPath()); // Eintrag Report
						report.add(rb.getString("admin.restore.prot.title") + ffP.getPath()); // Eintrag Report
						report.add(rb.getString("admin.restore.workspace.name", new String[] { workspaceName }));
						
						iws = restored;
						
						/* ******************************************** */
						
					}
				} finally {
					if (fpW != null) {
						fpW.close();
					}
				}
			} finally {
				if (zipfile != null) {
					zipfile.close();
				}
			}
		} catch (UnknownErrorException e) {
			String msg = e.getMessage();
			msg = msg == null ? "" : msg;
			allStatus.add(UnknownErrorException.class.getName() + ": "
					+ rb.getString("admin.restore.error.unknown", new String[] { msg }));

			throw new IOException(allStatus.toString());
		} catch (SAXException e) {
			String msg = e.getMessage();
			msg = msg == null ? "" : msg;
			allStatus.add(SAXException.class.getSimpleName() + ": "
					+ rb.getString("admin.restore.error.unknown", new String[] { msg }));

			throw new IOException(allStatus.toString());
		} catch (ParserConfigurationException e) {
			String msg = e.getMessage();
			msg = msg == null ? "" : msg;
			allStatus.add(ParserConfigurationException.class.getSimpleName() + ": "
					+ rb.getString("admin.restore.error.unknown", new String[] { msg }));

			throw new IOException(allStatus.toString());
		} catch (TransformerException e) {
			String msg = e.getMessage();
			msg = msg == null ? "" : msg;
			allStatus.add(TransformerException.class.getSimpleName() + ": "
					+ rb.getString("admin.restore.error.unknown", new String[] { msg }));

			throw new IOException(allStatus.toString());
		} catch (RepositoryException e) {
			String msg = e.getMessage();
			msg = msg == null ? "" : msg;
			allStatus.add(RepositoryException.class.getSimpleName() + ": "
					+ rb.getString("admin.restore.error.unknown", new String[] { msg }));

			throw new IOException(allStatus.toString());
		} catch (XPathExpressionException e) {
			String msg = e.getMessage();
			msg = msg == null ? "" : msg;
			allStatus.add(XPathExpressionException.class.getSimpleName() + ": "
					+ rb.getString("admin.restore.error.unknown", new String[] { msg }));

			throw new IOException(allStatus.toString());
		} catch (Exception e) { // Catch unexpected exceptions
			String msg = e.getMessage();
			msg = msg == null ? "" : msg;
			allStatus.add(Exception.class.getSimpleName() + ": "
					+ rb.getString("admin.restore.error.unknown", new String[] { msg }));
			throw new IOException(allStatus.toString());
		} finally {
			
			// The created directories are listed only when no workspace was returned, so an
			// administrator can inspect or remove them.
			if(iws == null) {
				if (!createdDirs.isEmpty()){
					report.add(rb.getString("admin.restore.error.directories4analyse2delete"));
					report.addAll(createdDirs);
				}
			}

			// Status lines go to the front of the report. The protocol file is written whether or
			// not the restore succeeded.
			report.addAll(0, allStatus); // Eintrag Report
			try { // open restore protocol file
				PrintWriter fpP = null;
				try {
					fpP = new PrintWriter(ffP);
					if (fpP != null) {
						fpP.println(timeSuffix);
						for (String out : report) {
							fpP.println(out);
						}
						fpP.println(dateFormatFileName.format(new Date()));
					}
				} finally {
					if (fpP != null) {
						fpP.close();
					}
				}
			} catch (Exception ignore) {
			}// ignore
		}

		return iws;
	}
	
	/**
	 * Replaces the old Workspace OID in the property files of a restored workspace
	 * @param configRootDir the directory contains config files, belongs to a workspace. Under this root, the workspace configurations will be searched
	 * @param oldWorkspaceOID the old Workspace OID
	 * @param newWorkspaceOID the new workspace OID
	 * @param profixForProperties the comment written into the property files
	 * @throws IOException
	 */
	private void replaceOidInConfigFiles(File configRootDir, String oldWorkspaceOID,  String newWorkspaceOID, String profixForProperties) throws IOException{
		// A null or empty old OID is skipped, because an empty pattern would match everywhere in
		// every value.
		if(oldWorkspaceOID==null || oldWorkspaceOID.isEmpty()) {
			// Nothing to do
			return;
		}
		
		if(newWorkspaceOID==null) {
			// Nothing to do
			return;
		}
		
		// Only .properties files one level below configRootDir are rewritten. Deeper files and
		// files directly in the root are left alone.
		DirectoryStream<Path> ds = Files.newDirectoryStream(configRootDir.toPath());
		try {
			Iterator<Path> iter = ds.iterator();
			while(iter.hasNext()){
				Path pathWsOID = iter.next();
				File wsOIDFile  = pathWsOID.toFile();
				if(wsOIDFile.isDirectory()){
					DirectoryStream<Path> dsWsOIDFile  =  Files.newDirectoryStream(pathWsOID, "*.properties");
					try {
						Iterator<Path> iterWsOIDFile = dsWsOIDFile.iterator();
						while(iterWsOIDFile.hasNext()){
							Path pFile = iterWsOIDFile.next();

							Properties oldeProps = new Properties();
							Properties newProps  = new Properties();

							InputStream in = new FileInputStream(pFile.toFile()); 
							try {
								oldeProps.load(in);
							}
							finally { if (in != null) in.close();  } 

							Enumeration<Object> keys =  oldeProps.keys();
							while(keys.hasMoreElements()){
								String con = (String)keys.nextElement();
								String prop = oldeProps.getProperty(con);
								// \Q...\E makes the old OID a literal match. The new OID is used
								// as a replacement string, where $ or \ would be treated
								// specially.
								prop =  prop.replaceAll("\\Q"+oldWorkspaceOID+"\\E",  newWorkspaceOID); // \Q \E making it a literal string
								newProps.setProperty(con, prop);
							}
							
							// Save the new properties.
							OutputStream out  = new FileOutputStream(pFile.toFile());
							try {
								// Store writes a fresh file with the given comment and a timestamp
								// line. The key order and the original comments are not kept.
								newProps.store(out, profixForProperties);
							}
							finally{
								if (out != null) out.close();
							}
						}
						
					} finally {
						if(dsWsOIDFile  != null ){
							dsWsOIDFile.close();
						}
					}
				}
			}
		}
		finally {
			if(ds!=null){
				ds.close();
			}
		}
	}
	
	private void unzipWorkspaceDocumentsFromBackup(String targetRepository, String workspaceOID, File basedir, String archivFileName, PrintWriter fpW_Stream) throws IOException
	{		
		final int BUFFER = 2048;
		InputStream is1 = null;
		ZipEntry entry;

		String basePath = basedir.getCanonicalPath();
		// The trailing separator makes the prefix check below reject siblings such as "<base>2"
		// that begin with the same characters.
		if (!basePath.endsWith(File.separator)) {
			basePath += File.separator;
		}

		is1 = new FileInputStream(archivFileName);  // InputStream -> FileInputStream
		ZipInputStream zis = new ZipInputStream(new  BufferedInputStream(is1));
		try {
			while((entry = zis.getNextEntry()) != null) {

				String eName =  entry.getName();
				
				// The entry is selected by a substring match on the old OID anywhere in its path,
				// and every occurrence of the OID in that path is replaced by the new one.
				if(eName.contains(workspaceOID)){ // All files, this workspace, will be collected 
					// Both separators become the platform separator, so archives written on either
					// Windows or Unix extract the same way.
					String targetFileName  = eName.replaceAll("[/\\\\]", "\\" + File.separatorChar); // Replace all slashes and backslashes with the platform separator			
					targetFileName  = targetFileName.replace(workspaceOID, targetRepository);
					int position = targetFileName.lastIndexOf(File.separator); 
	
					// Skip directory entries (path ending with a separator)
					if((position + 1) == targetFileName.length()) continue;
									
					// Create Directory paths of the the target files
					String trgtPath = basedir + File.separator + targetFileName.substring(0, position);				
					File targetFile = new File(basedir + File.separator + targetFileName);
					// The canonical target must stay under the base path. One entry that resolves
					// outside it, for example through "..", aborts the rest of the extraction.
					if (!targetFile.getCanonicalPath().startsWith(basePath)) {
						throw new IOException("Archive entry outside of target directory: " + eName);
					}
	
					(new File(trgtPath)).mkdirs();
	
					int count;
					byte[] data = new byte[BUFFER];										
					FileOutputStream fos  = new FileOutputStream(targetFile);
	
					try {
						OutputStream dest = new  BufferedOutputStream(fos, BUFFER);
						while ((count = zis.read(data, 0, BUFFER)) != -1) {
							dest.write(data, 0, count);
						}
						dest.flush();
					} finally {
						if(fos!=null) fos.close();
					}
					if (fpW_Stream != null) {
						// write a file list, which holds all unzipped files
						fpW_Stream.println(targetFile.getPath().substring(basedir.getPath().length() + 1));				
	
					}
				} // eof if(eName.contains(workspaceOID))
			}
		} finally {
			if (zis != null) {
				zis.close();
			}		
		}			
	}		
	
	/**
	 * Loads a single workspace object by OID.
	 * @param workspaceOID: The OID of the workspace to load
	 * @return Workspace instance
	 **/
	private IWorkspace loadWorkspace(IServer server, String workspaceOID)
			throws RepositoryException {
		try {
			// Create a SAX parser and delegation handler
			WorkspaceHandler handler = new WorkspaceHandler(this);
			handler.setServer(server);
			handler.setWorkspaceName(workspaceOID);
			File inputFile = new File(this.baseDir, server.getContext()	+ rb_xmlres.getString("S_XMLFILE"));
			SAXParser saxParser = parserFactory.newSAXParser();
			saxParser.parse(inputFile, handler);
			IWorkspace rval = handler.getWorkspace();
			// The handler reports that it repaired the stored data while parsing. The repaired
			// state is written back at once.
			if (handler.isCorrected()) {
				rval.write(); // write corrected file...
			}
			return rval;
		} catch (Exception e) {
			Logger.getLogger("de.cynotia.webline").severe(e.getLocalizedMessage());
			throw new RepositoryException(e.getLocalizedMessage());
		}
	}


	/**
	 * Loads all Document Types (generators) for a workspace. These are not actually detail
	 * objects, but hold information relevant for the Query System. IMPORTANT: the load-process
	 * adds a OID to every element that has none.
	 **/
	@Override
	public Collection<IDocumentType> loadDocumentTypes(IWorkspace workspace) throws RepositoryException {
		try {
			boolean w = false;
			SortedMap<String, IDocumentType> dTypes = new TreeMap<String, IDocumentType>();
			File inputFile = getReportsFile(workspace);
			Document doc = null;
			synchronized (docBuilder) {
				doc = docBuilder.parse(inputFile);
			}
			NodeList list = XPathAPI.selectNodeList(doc, "/reportgen/generator");
			for (int i = 0; i < list.getLength(); i++) {
				Element ele = (Element) list.item(i);
				IDocumentType nextType = DocumentType.createInstanceFromXML(workspace, ele);
				// Generators without an oid get the one generated by createInstanceFromXML. The
				// file is rewritten only if at least one oid was added.
				if (!ele.hasAttribute("oid")) {
					w = true;
					ele.setAttribute("oid", nextType.getOID());
				}
				if (ele.hasAttribute("systemelement")) {
					nextType.setSystemElement(ele.getAttribute("systemelement").equalsIgnoreCase("true"));
				} else {
					nextType.setSystemElement(false);
				}
				// The map key is name plus OID, so results come back sorted by name and two types
				// with the same name are both kept.
				dTypes.put(nextType.getName() + nextType.getOID(), nextType);
			}

			if (w)	XMLUtilities.saveXMLDocument(inputFile, doc);

			return dTypes.values();
		} catch (Exception e) {
			Logger.getLogger("de.cynotia.webline").severe(e.getLocalizedMessage());
			throw new RepositoryException(e.getLocalizedMessage());
		}
	}

	@Override
	public void saveItem(IItem item) throws RepositoryException {
		try {
			// Write object to cache top.
			this.putObjectToCache(item);
			// Write to disk
			Document doc = docBuilder.newDocument();
			Element itemEle = doc.createElement(rb_xmlres.getString("E_ITEM"));
			doc.appendChild(itemEle);
			itemEle.setAttribute(rb_xmlres.getString("A_NAME"), item.getName());
			itemEle.setAttribute(rb_xmlres.getString("A_OID"), item.getOID());
			itemEle.setAttribute(rb_xmlres.getString("A_PARENTOID"), item.getParentOID());
			itemEle.setAttribute(rb_xmlres.getString("A_TYPE"), item.getType());
			itemEle.setAttribute(rb_xmlres.getString("A_CREATED"), item.getDateCreated() + "");
			Element descEle = doc.createElement(rb_xmlres.getString("E_DESCRIPTION"));
			itemEle.appendChild(descEle);
			descEle.appendChild(doc.createCDATASection(item.getDescription()));
			Element accEle = doc.createElement(rb_xmlres.getString("E_ACCESS"));
			itemEle.appendChild(accEle);
			saveAccessControl(item.getAccessControl(), accEle);
			// And the document type
			Element docEle = (Element) itemEle.appendChild(doc.createElement(rb_xmlres.getString("E_GENERATOR")));
			IDocumentType itemGen = item.getDocumentType();
			docEle.setAttribute(rb_xmlres.getString("A_OID"), itemGen.getOID());

			/* Save Query Parameters */
			Element paramsEle = (Element) itemEle.appendChild(doc.createElement(rb_xmlres.getString("E_QUERYPARAMETER")));
			Properties qParams = item.getProperties();
			for (Iterator<Object> i = qParams.keySet().iterator(); i.hasNext();) {
				String name = (String) i.next();
				String value = qParams.getProperty(name);
				Element parameterEle = (Element) paramsEle.appendChild(doc.createElement(rb_xmlres.getString("E_PARAMETER")));
				parameterEle.setAttribute("name", name);
				parameterEle.appendChild(doc.createCDATASection(value));
			} 
			
			/* Save Document */
			File parentDir = getProjectLocation(item.getWorkspace(), item.getOID());
			parentDir.mkdirs();
			File inputFile = new File(parentDir, rb_xmlres.getString("S_ITEMFILE"));
			if (!inputFile.exists())
				inputFile.createNewFile();
			XMLUtilities.saveXMLDocument(inputFile, doc);
			File s = getItemShareLocation(item);
			s.mkdirs();
		} catch (Exception e) {
			Logger.getLogger("de.cynotia.webline").severe(e.getLocalizedMessage());
			throw new RepositoryException(e.getLocalizedMessage());
		}
	}

	private void saveAccessControl(IAccessControl base, Element containerEle) {
		Iterator<IPrincipal> enumControl = null;
		Element accEle = containerEle.getOwnerDocument().createElement(rb_xmlres.getString("E_ACCESS"));
		containerEle.appendChild(accEle);
		if (base.isSystemElement())
			accEle.appendChild(containerEle.getOwnerDocument().createElement(rb_xmlres.getString("E_SYSTEMELEMENT")));

		for (enumControl = base.readAccess(); enumControl.hasNext();) {
			IPrincipal thePrincipal = (IPrincipal) enumControl.next();
			Element userControl = containerEle.getOwnerDocument().createElement(rb_xmlres.getString("E_READ"));
			accEle.appendChild(userControl);
			if (thePrincipal instanceof IUser) {
				userControl.setAttribute(rb_xmlres.getString("A_USER"), thePrincipal.getName());
			} else if (thePrincipal instanceof IGroup) {
				userControl.setAttribute(rb_xmlres.getString("A_GROUP"), thePrincipal.getName());
			}
		}

		for (enumControl = base.editAccess(); enumControl.hasNext();) {
			IPrincipal thePrincipal = (IPrincipal) enumControl.next();
			Element userControl = containerEle.getOwnerDocument().createElement(rb_xmlres.getString("E_EDIT"));
			accEle.appendChild(userControl);
			if (thePrincipal instanceof IUser) {
				userControl.setAttribute(rb_xmlres.getString("A_USER"), thePrincipal.getName());
			} else if (thePrincipal instanceof IGroup) {
				userControl.setAttribute(rb_xmlres.getString("A_GROUP"), thePrincipal.getName());
			}

		}
		for (enumControl = base.deleteAccess(); enumControl.hasNext();) {
			IPrincipal thePrincipal = (IPrincipal) enumControl.next();
			Element userControl = containerEle.getOwnerDocument().createElement(rb_xmlres.getString("E_DELETE"));
			accEle.appendChild(userControl);
			if (thePrincipal instanceof IUser) {
				userControl.setAttribute(rb_xmlres.getString("A_USER"), thePrincipal.getName());
			} else if (thePrincipal instanceof IGroup) {
				userControl.setAttribute(rb_xmlres.getString("A_GROUP"), thePrincipal.getName());
			}

		}

		for (enumControl = base.maintenanceAccess(); enumControl.hasNext();) {
			IPrincipal thePrincipal = (IPrincipal) enumControl.next();
			Element userControl = containerEle.getOwnerDocument().createElement(rb_xmlres.getString("E_MAINTENANCE"));
			accEle.appendChild(userControl);
			if (thePrincipal instanceof IUser) {
				userControl.setAttribute(rb_xmlres.getString("A_USER"), thePrincipal.getName());
			} else if (thePrincipal instanceof IGroup) {
				userControl.setAttribute(rb_xmlres.getString("A_GROUP"), thePrincipal.getName());
			}
		}
	}

	@Override
	public void deleteItem(IItem item) throws RepositoryException, NotFoundException {
		// Load dir
		File itemDir = getProjectLocation(item.getWorkspace(), item.getOID());
		File shareRoot = item.getWorkspace().getSharedRoot();
		File shareDir = new File(shareRoot, item.getOID());
		// Preselection: can we secure the directories
		String name = itemDir.getName();
		// Renaming to "_<name>" and straight back checks whether either directory is locked, for
		// example by an open file, before anything is deleted.
		File secureItemDir = new File(itemDir.getParent(), "_" + name);
		name = shareDir.getName();
		File secureShareDir = new File(shareDir.getParent(), "_" + name);
		boolean goOn1 = itemDir.renameTo(secureItemDir);
		boolean goOn2 = true;
		// A missing share directory does not block deletion.
		if (shareDir.exists()) {
			goOn2 = shareDir.renameTo(secureShareDir);
		}
		// Clear all
		secureItemDir.renameTo(itemDir);
		if (secureShareDir.exists()) {
			secureShareDir.renameTo(shareDir);
		}
		if (goOn1 && goOn2) {
			// Remove from cache
			removeObjectFromCache(item);
			// Proceed with deletion
			if (itemDir.exists()) {
				FileUtilities.xDelete(itemDir);
			}
			if (shareDir.exists()) {
				FileUtilities.xDelete(shareDir);
			}
		} else {
			// If either rename fails, nothing is deleted and the item stays in the cache.
			throw new ItemDirLockedException();
		}
	}

	@Override
	public void deleteFolder(IFolder folder) throws RepositoryException, NotFoundException {
		// Only the folder's own directory is removed. Contained items and subfolders are not
		// touched here.
		removeObjectFromCache(folder);
		File folderDir = this.getProjectLocation(folder.getWorkspace(),folder.getOID());
		if(folderDir.exists()) FileUtilities.xDelete(folderDir);
	}

	/**
	 * Loads a single item by OID.
	 * @return Item instance
	 **/
	@Override
	public IItem loadItem(IWorkspace workspace, String OID) throws RepositoryException {
		try {
			IItem rval = (IItem) this.getObjectFromCache(workspace.getOID(), OID);
			if (rval != null) {
				return rval;
			}
			if(OID == null || OID.length() == 0) {
				Logger.getLogger("de.cynotia.webline").severe( "OID???");
			}
			// Create a SAX parser and delegation handler
			ItemHandler handler = new ItemHandler(this);
			handler.setWorkspace(workspace);
			File iDir = getProjectLocation(workspace, OID);
			File inputFile = new File(iDir, rb_xmlres.getString("S_ITEMFILE"));
			SAXParser saxParser = parserFactory.newSAXParser();
			saxParser.parse(inputFile, handler);
			rval = handler.getItem();
			// Loaded objects are cached before a corrected file is written, so write() can find
			// the cached instance.
			putObjectToCache(rval);
			if (handler.isCorrected()) {
				rval.write(); // write corrected file...
			}
			return rval;
		} catch (Exception e) {
			Logger.getLogger("de.cynotia.webline").severe(e.getLocalizedMessage());
			throw new RepositoryException(e.getLocalizedMessage());
		}
	}

	/**
	 * Saves the container into the given XML element
	 **/
	private void saveContainer(IContainer container, Element workspaceEle) throws RepositoryException {
		Document doc = workspaceEle.getOwnerDocument();
		// Null folder and item OIDs are skipped, so the written lists can be shorter than the
		// container's own.
		workspaceEle.setAttribute(rb_xmlres.getString("A_SORTING"), container.getSorting());
		// Description
		Element descEle = doc.createElement(rb_xmlres.getString("E_DESCRIPTION"));
		descEle.appendChild(doc.createCDATASection(container.getDescription()));
		workspaceEle.appendChild(descEle);
		// Enumerate folders
		for (Iterator<String> i = container.folderOIDs(); i.hasNext();) {
			String OID = (String) i.next();
			if (OID == null)
				continue;
			Element fEle = doc.createElement(rb_xmlres.getString("E_FOLDER"));
			fEle.setAttribute(rb_xmlres.getString("A_OID"), OID);
			workspaceEle.appendChild(fEle);
		}
		// ... and documents
		for (Iterator<String> i = container.itemOIDs(); i.hasNext();) {
			String OID = (String) i.next();
			if (OID == null)
				continue;
			Element docEle = doc.createElement(rb_xmlres.getString("E_ITEM"));
			docEle.setAttribute(rb_xmlres.getString("A_OID"), OID);
			workspaceEle.appendChild(docEle);
		}
	}

	@Override
	public void saveFolder(IFolder folder) throws RepositoryException {
		try {
			// Write object to cache.
			this.putObjectToCache(folder);
			// Write object to disk
			Document doc = docBuilder.newDocument();
			Element folderEle = doc.createElement(rb_xmlres.getString("E_FOLDER"));
			doc.appendChild(folderEle);
			folderEle.setAttribute(rb_xmlres.getString("A_NAME"), folder.getName());
			folderEle.setAttribute(rb_xmlres.getString("A_OID"), folder.getOID());
			folderEle.setAttribute(rb_xmlres.getString("A_CREATED"), folder.getDateCreated()	+ "");
			folderEle.setAttribute(rb_xmlres.getString("A_TYPE"), folder.getType());
			String parentOID = folder.getParentOID();
			folderEle.setAttribute(rb_xmlres.getString("A_PARENTOID"), parentOID);
			saveContainer(folder, folderEle);
			saveAccessControl(folder.getAccessControl(), folderEle);
			File folderDir = getProjectLocation(folder.getWorkspace(), folder.getOID());
			folderDir.mkdirs();
			File inputFile = new File(folderDir, rb_xmlres.getString("S_ITEMFILE"));
			if (!inputFile.exists())
				inputFile.createNewFile();
			XMLUtilities.saveXMLDocument(inputFile, doc);
		} catch (Exception e) {
			Logger.getLogger("de.cynotia.webline").severe(e.getLocalizedMessage());
			throw new RepositoryException(e.getLocalizedMessage());
		}
	}

	// Load
	/**
	 * Loads a single folder by OID.
	 * @return Folder instance
	 **/
	@Override
	public IFolder loadFolder(IWorkspace workspace, String OID) throws RepositoryException {
		try {
			IFolder rval = (IFolder) this.getObjectFromCache(workspace.getOID(), OID);
			if (rval != null) {
				return rval;
			}
			// Create a SAX parser and delegation handler
			FolderHandler handler = new FolderHandler(this);
			handler.setWorkspace(workspace);
			File folderDir = getProjectLocation(workspace, OID);
			File inputFile = new File(folderDir, rb_xmlres.getString("S_ITEMFILE"));
			SAXParser saxParser = parserFactory.newSAXParser();
			saxParser.parse(inputFile, handler);
			rval = handler.getFolder();
			putObjectToCache(rval);
			if (handler.isCorrected()) {
				rval.write(); // write corrected file...
			}
			return rval;
		} catch (Exception e) {
			Logger.getLogger("de.cynotia.webline").severe(e.getClass().getName() 
					+ ": " + e.getLocalizedMessage());
			throw new RepositoryException(e.getClass().getName() 
					+ ": " + e.getLocalizedMessage());
		}
	}

	@Override
	public IUserDatabase loadUserDatabase() throws RepositoryException {
		return this.userDb;
	}

	public OutputStream getItemFileOutputStream(IItem item, File target) throws FileNotFoundException {
		return new FileOutputStream(target);
	}

	public InputStream getItemFileInputStream(IItem item, File target) throws FileNotFoundException {
		return new FileInputStream(target);
	}

	@Override
	public void saveUserDatabase(IUserDatabase input)  {
		input.save();
	}

	@Override
	public boolean exists(IBase item) {
		File p = getProjectLocation(item.getWorkspace(), item.getOID());
		return p.exists();
	}

	@Override
	public boolean exists(IWorkspace workspace, String OID) {
		if (OID == null)
			return false;
		File p = getProjectLocation(workspace, OID);
		return p.exists();
	}

	@Override
	public File getItemLocation(IItem item) {
		File p = getProjectLocation(item.getWorkspace(), item.getOID());
		return p;
	}

	@Override
	public File getItemShareLocation(IItem item) {
		File p = getShareLocation(item.getWorkspace(), item.getOID());
		return p;
	}

	@Override
	public File getFolderLocation(IFolder folder) {
		File p = getProjectLocation(folder.getWorkspace(), folder.getOID());
		return p;
	}

	@Override
	public File getReportsLocation(IWorkspace w) {
		if (w.isTemplateWorkspace()) {
			return new File(this.reportDir, w.getName());
		} else {
			return new File(this.reportDir, w.getOID());
		}
	}

	/**
	 * Loads the context description (text of the logo element).
	 **/
	@Override
	public String loadContextDescription(IServer server) throws RepositoryException {
		File inputFile = new File(this.baseDir, server.getContext()
				+ rb_xmlres.getString("S_XMLFILE"));
		try {
			Document doc = null;
			synchronized (docBuilder) {
				doc = docBuilder.parse(inputFile);
			}
			NodeList res = doc.getDocumentElement().getElementsByTagName(rb_xmlres.getString("E_LOGO"));
			if (res.getLength() > 0) {
				return XMLUtilities.getText(res.item(0), true);
			} else {
				return "";
			}
		} catch (Exception e) {
			Logger.getLogger("de.cynotia.webline").severe(e.getLocalizedMessage());
			throw new RepositoryException(e.getLocalizedMessage());
		}
	}

	/**
	 * Deletes a complete workspace (including all contained items)
	 * @param workspace: The workspace to remove
	 **/
	@Override
	public void deleteWorkspace(IWorkspace workspace) throws RepositoryException, NotFoundException {
		try {
			IServer server = workspace.getServer();
			// Load server doc
			File inputFile = new File(this.baseDir, server.getContext() + rb_xmlres.getString("S_XMLFILE"));
			Document doc = null;
			synchronized (docBuilder) {
				doc = docBuilder.parse(inputFile);
			}
			// If the workspace has no entry in the file, nothing is deleted, but the file is still
			// rewritten.
			Element pElement = (Element) XPathAPI.selectSingleNode(doc.getDocumentElement(), "//project[@oid='" + workspace.getOID() + "']");
			if (pElement != null) {
				File f1 = workspace.getWorkspaceRoot();
				File f2 = new File(workspace.getWorkspaceRoot().getParent(), "_" + workspace.getOID());

				File f3 = workspace.getReportsRoot();
				File f4 = new File(workspace.getReportsRoot().getParent(), "_" + workspace.getOID());

				File f5 = workspace.getSharedRoot();
				File f6 = new File(workspace.getSharedRoot().getParent(), "_" + workspace.getOID());

				File f7 = workspace.getConfigRoot();
				File f8 = new File(workspace.getConfigRoot().getParent(), "_" + workspace.getOID());
				
				boolean b1 = false;
				boolean b2 = false;
				boolean b3 = false;
				boolean b4 = false;
				
				// Each root must exist and rename successfully. A missing root leaves its flag
				// false, which rolls back the renames and refuses the deletion.
				if (f1.exists()) b1 = f1.renameTo(f2);
				if (f3.exists()) b2 = f3.renameTo(f4);
				if (f5.exists()) b3 = f5.renameTo(f6);
				if (f7.exists()) b4 = f7.renameTo(f8);
				
				// Renames are undone in full before throwing, so a refused deletion leaves every
				// directory under its original name.
				if (!b1 || !b2 || !b3 || !b4) {
					// Undo the renames
					if (f2.exists()) f2.renameTo(f1);
					if (f4.exists()) f4.renameTo(f3);
					if (f6.exists()) f6.renameTo(f5);
					if (f8.exists()) f8.renameTo(f7);
					throw new RepositoryException("Workspace cannot be deleted, because parts are in use by another user.");
				}
				// Start delete after all dirs are free
				FileUtilities.xDelete(f2); // project
				FileUtilities.xDelete(f4); // reports
				FileUtilities.xDelete(f6); // share
				FileUtilities.xDelete(f8); // configuration
				// Delete from file
				doc.getDocumentElement().removeChild(pElement);
			}
			
			XMLUtilities.saveXMLDocument(inputFile, doc);
		}  
		catch( RepositoryException rexc ) {
			// Rethrown unchanged so the "in use" message is not logged and rewrapped as a generic
			// failure.
			throw rexc;
		}
		catch (Exception e) {
			Logger.getLogger("de.cynotia.webline").severe(e.getLocalizedMessage());
			throw new RepositoryException(e.getLocalizedMessage());
		}
	}

	@Override
	public IPlugin loadPlugin(IServer server, String name)
			throws RepositoryException, PluginNotFoundException {
		try {
			File pDir = new File(server.getPluginRoot(), name);
			File pFile = new File(pDir, "plugin.xml");
			IPlugin result = null;
			if (!pDir.exists() || !pFile.exists()) {
				throw new PluginNotFoundException();
			} else {

				// Create a SAX parser and delegation handler
				PluginHandler handler = new PluginHandler(this);
				SAXParser saxParser = parserFactory.newSAXParser();
				saxParser.parse(pFile, handler);
				result = handler.getPlugin();
				result.setName(name);
			}
			return result;
		} catch (PluginNotFoundException e) {
			throw e;
		} catch (Exception e) {
			Logger.getLogger("de.cynotia.webline").severe("Plugin " + name + ": "
					+ e.getLocalizedMessage());
			throw new RepositoryException(e.getLocalizedMessage());
		}
	}

	@Override
	public Vector<IPlugin> loadAllPlugins(IServer server) throws RepositoryException {
		FileFilter fFilter = new FileFilter() {
			@Override
			public boolean accept(File pathName) {
				// Only subdirectories that contain a plugin.xml are treated as plugins. One plugin
				// that fails to load fails the whole list.
				return pathName.isDirectory()
						&& new File(pathName, "plugin.xml").exists();
			}
		};
		File[] dList = server.getPluginRoot().listFiles(fFilter);
		Vector<IPlugin> rval = new Vector<IPlugin>();
		for (int i = 0; i < dList.length; i++) {
			rval.add(loadPlugin(server, dList[i].getName()));
		}
		return rval;
	}

	private File getReportsFile(IWorkspace workspace) {
		File dir = workspace.getConfigRoot();
		File result = new File(dir, "reports.xml");
		// A missing reports.xml is created with an empty reportgen root, so callers can always
		// parse the returned file.
		if (!result.exists()) {
			Document dGens = docBuilder.newDocument();
			dGens.appendChild(dGens.createElement(rb_xmlres.getString("E_REPORTGEN")));
			dir.mkdirs();
			XMLUtilities.saveXMLDocument(result, dGens);
		}
		return result;
	}

	@Override
	public void addDocumentTypeFromXML(IWorkspace workspace, Document reportEntry) throws RepositoryException {
		try {
			File inputFile = getReportsFile(workspace);
			Document doc = null;
			synchronized (docBuilder) {
				doc = docBuilder.parse(inputFile);
			}
			Element el = (Element) doc.importNode(reportEntry.getDocumentElement(), true);
			doc.getDocumentElement().appendChild(el);
			XMLUtilities.saveXMLDocument(inputFile, doc);
		} catch (Exception e) {
			Logger.getLogger("de.cynotia.webline").severe(e.getLocalizedMessage());
			throw new RepositoryException(e.getLocalizedMessage());
		}
	}

	@Override
	public void saveDocumentType(IWorkspace workspace, IDocumentType docType) throws RepositoryException {
		Document ele = docType.getSpecDocument();
		Element el = ele.getDocumentElement();
		String roleStr = "";
		for (Iterator<IGroup> itr = docType.getAcceptedGroups(); itr.hasNext();) {
			// Group names are joined with commas and no trailing comma, for example groups A and B
			// give "A,B". No groups give an empty attribute.
			roleStr += roleStr.length() == 0 ? "" : ",";
			roleStr += ((IGroup) itr.next()).getName();
		}
		el.setAttribute(rb_xmlres.getString("A_ROLES"), roleStr);
		el.setAttribute(rb_xmlres.getString("A_TYPE"), docType.getType());
		el.setAttribute(rb_xmlres.getString("A_NAME"), docType.getName());
		el.setAttribute(rb_xmlres.getString("A_OID"), docType.getOID());
		el.setAttribute( rb_xmlres.getString("E_SYSTEMELEMENT"), docType.isSystemElement() + "");
		// Try to delete if already exists
		this.deleteDocumentType(workspace, docType);
		// Then add from XML
		this.addDocumentTypeFromXML(workspace, ele);
	}

	@Override
	public void deleteDocumentType(IWorkspace workspace, IDocumentType docType)
			throws RepositoryException {
		try {
			File inputFile = getReportsFile(workspace);
			Document doc = null;
			synchronized (docBuilder) {
				doc = docBuilder.parse(inputFile);
			}
			Element dElement = (Element) XPathAPI.selectSingleNode(doc, "//generator[@oid='" + docType.getOID() + "']");
			if (dElement != null) {
				// A missing generator is not an error. The file is rewritten either way.
				dElement.getParentNode().removeChild(dElement);
			}
			XMLUtilities.saveXMLDocument(inputFile, doc);
		} catch (Exception e) {
			Logger.getLogger("de.cynotia.webline").severe(e.getLocalizedMessage());
			throw new RepositoryException(e.getLocalizedMessage());
		}
	}

	@Override
	public File getBasedir() {
		return this.baseDir;
	}

	@Override
	public File getSharedRoot() {
		return new File(getBasedir(), "share");
	}

	@Override
	public File getReportsRoot() {
		return new File(getBasedir(), "reports");
	}

	@Override
	public File getProjectRoot() {
		return new File(getBasedir(), "projects");
	}

	@Override
	public long getCacheCapacity() {
		return this.cacheCapacity;
	}

	@Override
	public long getCacheSize() {
		return this.objectCache.size();
	}

	/**
	 * finds all IBase OIDs in the container
	 */
	public static Set<String> findObjects(IContainer folder) {
		// Collects item and folder OIDs recursively. An exception while iterating one level drops
		// the rest of that level, but the OIDs found so far are kept.
		Set<String> result = new HashSet<String>();
		try {
			Iterator<IItem> iter = folder.items();
			while (iter.hasNext()) {
				IItem item = iter.next();
				result.add(item.getOID());
			}
		}
		catch (Exception e){ /*ignore*/}
		
		try {
			Iterator<IFolder> iter = folder.folders();
			while (iter.hasNext()) {
				IFolder childFolder = iter.next();
				result.add(childFolder.getOID());
				result.addAll(findObjects(childFolder));
			}
		}
		catch (Exception e){ /*ignore*/}
		
		
		return result;
	}

	@Override
	public void storeKeyStore(IUser user, IKeyStore keyStore) throws FileNotFoundException, IOException {
		String username = user.getName();
		File configurationDir = this.getConfigRoot();
		File file = new File( configurationDir, username + ".keys" );
		// Any existing key file is replaced. The key store is written with Java serialization, so
		// the IKeyStore implementation must be Serializable.
		if( file.exists() ) {
			file.delete();
		}
		if( !file.exists() ) {
			file.createNewFile();
		}
		ObjectOutputStream our = new ObjectOutputStream( new FileOutputStream( file ) );
		our.writeObject(keyStore);
		our.flush();
		our.close();
	}
	
	@Override
	public IKeyStore loadKeyStore(IUser user) {
		String username = user.getName();
		File configurationDir = this.getConfigRoot();
		File file = new File( configurationDir, username + ".keys" );
		// Null means either that no key file exists or that reading or deserializing it failed.
		// Callers cannot tell the two apart.
		if( !file.exists() ) {
			return null;
		}
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream( new FileInputStream( file ) );
			IKeyStore result = (IKeyStore)in.readObject();
			in.close();
			return result;
		}
		catch (Exception e) {
			return null;
		}
		finally {
			if( in != null ) {
				try {
					in.close();
				}
				catch (Exception e) {
					Logger.getLogger("de.cynotia.webline").severe("Failed to close key store file after read:" + e.getLocalizedMessage());
				}
			}
		}
	}

	@Override
	public File getConfigRoot() {
		// Null until setConfigRoot is called. Methods that build paths from it depend on that call
		// having happened.
		return configDirectory;
	}

	@Override
	public void setConfigRoot(final File f) {
		this.configDirectory = f;
	}
	
}
