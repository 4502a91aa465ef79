/*
 * Represents a repository-backed work item with a document type, free-form properties and its own
 * directory in the workspace, and adds inherited read checks on top of BaseAccessControl. Saving,
 * deleting and finding the item's location all go through the server's repository. Cloning and
 * history work directly on the file system. Each history snapshot is a subdirectory of the item
 * directory's .history folder, named by a numeric key. getURL uses three things to pick the page a
 * client is sent to: the running state from AntTable, whether an item.html result page exists, and
 * the history list.
 */
package de.cynotia.webline;

import de.cynotia.common.util.FileUtilities;
import de.cynotia.webline.ant.AntTable;
import de.cynotia.webline.repository.RepositoryException;
import de.cynotia.webline.userdb.IUser;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.UUID;

class Item extends BaseAccessControl implements IItem
{ 	
	/**
	 * Key/value settings that cloneItem copies entry by entry; setProperties replaces the whole
	 * object rather than merging into it.
	 */
	Properties 		properties = new Properties();
	/**
	 * Empty until set; getDocumentType looks this OID up in the workspace on every call.
	 */
	String			docTypeOID = "";

	IDocumentType 	docType = null;
	
	/**
	 * A null parentOID places the item directly under the workspace, using the workspace OID as
	 * its parent.
	 */
	static IItem createNewInstance(IWorkspace ws, String parentOID)
	{
		Item item = new Item();
		
		item.parentOID = parentOID!=null ? parentOID : ws.getOID(); 				
		item.ws = ws;
		
		return item;	
	}
	
	/**
	 * Reuses an existing identifier; UUID.fromString throws IllegalArgumentException if oid is not
	 * a valid UUID string.
	 */
	static IItem createNewInstance(IWorkspace ws, String parentOID, String oid)
	{
		Item item = new Item();
		
		item.oid = UUID.fromString(oid);
		item.ws = ws;
		item.parentOID = parentOID!=null ? parentOID : ws.getOID();
		
		return item;
	}
		
	public String getType() throws NotFoundException, RepositoryException
	{
		 return getDocumentType().getType();
	}

	public void write() throws RepositoryException
	{
		getServer().getRepository().saveItem(this);
	}

	/**
	 * The repository entry is removed first, then the parent drops the OID, then the workspace
	 * drops schedules. A NotFoundException from getParent is swallowed, so the repository deletion
	 * stands but the last two steps are skipped.
	 */
	public void delete() throws RepositoryException, AccessControlException
	{
		try
		{
			getServer().getRepository().deleteItem(this);
			getParent().removeItemOID(getOID());
			ws.removeSchedulesForItem(this);
		}
		catch(NotFoundException e) {}
	}
	
	public IDocumentType getDocumentType() throws DocumentTypeNotFoundException, RepositoryException
	{				
		return getWorkspace().findDocumentType(docTypeOID);
	}

	public String getDocTypeOID()
	{
		return docTypeOID;
	}

	public void setDocTypeOID(String docTypeOID)
	{
		this.docTypeOID = docTypeOID;
	}

	public Properties getProperties()
	{
		return properties;
	}

	public void setProperties(Properties props)
	{
		properties = props;
	}
	
	/**
	 * Copies metadata, properties and a cloned access control into a new item under the same
	 * parent. It then copies this item's directory into one for the new OID and saves the clone.
	 */
	public IItem cloneItem() throws RepositoryException
	{
		Item toReturn = (Item)createNewInstance(getWorkspace(), getParentOID());
			
		toReturn.setDateCreated(getDateCreated());
		toReturn.setDescription(getDescription());
		toReturn.name = getName();
		toReturn.setDocTypeOID(getDocTypeOID());
		toReturn.setParentOID(getParentOID());
		
		Properties props = getProperties();
		
		Enumeration propEnum = props.keys();
		
		while(propEnum.hasMoreElements())
		{
			String key = (String)propEnum.nextElement();
			String value = props.getProperty(key);
			
			toReturn.properties.setProperty(key, value);
		}
		
		toReturn.setDocTypeOID(getDocTypeOID());
		toReturn.setAccessControl(getAccessControl().cloneAccessControl());

		// clone on file system level
		File origDir = new File(getWorkspace().getWorkspaceRoot(), toReturn.getOID());
		File destDir = new File(getWorkspace().getWorkspaceRoot(), this.getOID());

		try
		{
			// A failed copy is ignored and the clone is still written, possibly without all its
			// files.
			origDir.mkdirs();
			FileUtilities.copyDir(destDir, origDir);
		}
		catch(IOException e)
		{}
		
		toReturn.write();
		
		return toReturn;
	}
	
	/**
	 * Lists snapshot folders in descending string order, which matches numeric order only while
	 * keys have equal length: "900" sorts before "1000". Each value is the folder name read as
	 * milliseconds since the epoch and formatted in the default locale. A non-numeric folder name
	 * throws NumberFormatException. If no .history folder exists, the result is an empty map.
	 */
	public Map<String,String> getHistoryEntries() 
	{	
		File itemDir = getServer().getRepository().getItemLocation(this);
		File historyDir = new File(itemDir,".history");
	
		if(!historyDir.exists())
		{
			return new HashMap<String,String>();
		}
		
		Map<String,String> toReturn = new TreeMap<String,String>(new  Comparator<String>() { public int compare(String s1, String s2) { return s2.compareTo(s1); } });
		
		final FileFilter filter = new FileFilter() { public boolean accept(File file) { return file.isDirectory(); } };
		
		File[] histDirs = historyDir.listFiles(filter);
		
		DateFormat df = SimpleDateFormat.getDateTimeInstance();
		
		for(int i=0; i<histDirs.length; i++)
		{
			String formatted = df.format(new Date(Long.parseLong(histDirs[i].getName())));
			
			toReturn.put(histDirs[i].getName(),formatted);
		}
		
		return toReturn;
	}
	
	public void removeHistoryEntry(long historyKey) 
	{
		File itemDir = getServer().getRepository().getItemLocation(this);
		// Removing an entry that does not exist does nothing.
		File historyEntryDir = new File(itemDir,".history/"+historyKey);
		
		if(!historyEntryDir.exists())
		{			
			return;
		}
		
		FileUtilities.xDelete(historyEntryDir);		
	}
	
	public void createHistoryEntry(long historyKey) 
	{		
		File itemDir = getServer().getRepository().getItemLocation(this);
		File historyEntryDir = new File(itemDir,".history/"+historyKey);
		
		historyEntryDir.mkdirs();
		
		// The listing is taken after the entry directory exists, so .history appears in it.
		// Excluding it below stops the snapshot from copying into itself, and .backup is left out
		// as well.
		File[] filesAndDirs = itemDir.listFiles();
		File file = null;
		
		try
		{
			for(int i=0; i<filesAndDirs.length; i++)
			{			
				file = filesAndDirs[i];
				
				String origFilename = file.getName();
				
				if(file.isFile())
				{
					FileUtilities.copyFile(file, new File(historyEntryDir,origFilename));
				}
				else if(file.isDirectory()) 
				{	
					if(!origFilename.equals(".backup") && !origFilename.equals(".history"))
						FileUtilities.copyDir(file, new File(historyEntryDir,origFilename));
				}			
			}
		}
		catch(IOException e)
		{
			// On any IOException the partly written snapshot is removed, so getHistoryEntries
			// never lists an incomplete entry.
			if(historyEntryDir.exists())
			{
				FileUtilities.xDelete(historyEntryDir);
			}
		}		
	}
	
	public void clearHistory() 
	{		
		File itemDir = getServer().getRepository().getItemLocation(this);
		File historyDir = new File(itemDir,".history");
				
		if(!historyDir.exists())
			return;
		
		FileUtilities.xDelete(historyDir);
	}
	
	/**
	 * True while AntTable holds a process for this item.
	 */
	public boolean getRunning()
	{
		return(AntTable.getProcess(this)!=null);
	}
	
	/**
	 * Checks in this order: the running page while a process exists, a no-results page if
	 * item.html is missing, the result page itself when there is no history, and otherwise the
	 * history page. The spy parameter carries the current milliseconds, so each returned URL
	 * differs from the last.
	 */
	public String getURL()
	{
		if(getRunning())
		{
			String wContext = getWorkspace().getServer().getContext();
			return "/"+ wContext + "/running.jsp?itemoid="+getOID()+"&spy="+System.currentTimeMillis();
		}
		
		// if no project results then redirect to a page indicating the fact
		IWorkspace ws = getWorkspace();
		
		File itemDir = getWorkspace().getServer().getRepository().getItemLocation(this);
		File resultsIndex = new File(itemDir, "item"+".html");
		
		if(!resultsIndex.exists())
		{
			String wContext = getWorkspace().getServer().getContext();
			return "/"+ wContext + "/noresults.jsp?itemoid="+getOID()+"&spy="+System.currentTimeMillis();
		}
		
		if(getHistoryEntries().size()==0)
		{
			// The workspace expands ${url.project}, and the item's OID forms the next path
			// segment.
			return ws.replaceProperties("${url.project}/"+getOID()+"/item"+".html"+"?itemoid="+getOID()+"&spy="+System.currentTimeMillis());
		}
		
		return "/"+ ws.getServer().getContext() + "/history.jsp?itemoid="+getOID()+"&spy="+System.currentTimeMillis();
	}
	
	public File getClientSharedDir()
	{
		return new File(getWorkspace().getClientSharedDirectory(), getOID());
	}
		
	public File getServerSharedDir()
	{
		return new File(getWorkspace().getSharedRoot(), getOID());
	}
	
	public File getItemDir()
	{	
		return getServer().getRepository().getItemLocation(this);
	}	
	
	public String getBaseURL() 
	{
		return getWorkspace().replaceProperties("${url.project}/"+getOID());
	}
	
	/**
	 * Read access needs both this item's own grant and, recursively, the parent's. The parent is
	 * not asked when the item's own check fails, and a missing parent denies access.
	 */
	public boolean hasReadAccessInherited(IUser user, boolean writeAccessToEdit)
	{
		boolean readAccess = super.hasReadAccess(user, writeAccessToEdit);
		
		try
		{
			readAccess = readAccess && getParent().hasReadAccessInherited(user, writeAccessToEdit);
		}
		catch(NotFoundException e)
		{
			readAccess = false;	
		}
		
		return readAccess;
	}	
}
