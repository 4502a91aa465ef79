/*
 * Deletes execution and package items older than a configured number of days from a repository
 * folder tree, then removes directories named by a UUID under the share and project roots that no
 * longer match any repository object. execute checks the days value, resolves the workspace roots
 * and plugin properties, and opens the report file. It then walks the execution root with
 * visitFolder, which recurses and deletes bottom-up. Only after that does it load all object OIDs
 * into objectOIDs, which checkDirOids needs, and check each root. With checkonly set, both phases
 * only report what they would delete.
 */
package de.cynotia.plugins.tpa;

import de.cynotia.common.util.FileUtilities;
import de.cynotia.common.util.ParameterResourceBundle;
import de.cynotia.plugins.testcenter.CleanTestExecutionLogsTaskAtOnce;
import de.cynotia.webline.ContainerController;
import de.cynotia.webline.FolderNotFoundException;
import de.cynotia.webline.IFolder;
import de.cynotia.webline.IItem;
import de.cynotia.webline.IWorkspace;
import de.cynotia.webline.ItemController;
import de.cynotia.webline.SimplePluginImplementation;
import de.cynotia.webline.UserContext;
import de.cynotia.webline.repository.RepositoryException;
import de.cynotia.webline.repository.XMLRepository;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;

public class DeleteOutdatedItemsEx extends Task
{
   private static final ParameterResourceBundle bundle=ParameterResourceBundle.getBundle("de.cynotia.plugins.tpa.messages");

   /** The name of the folder where the plugin stores all testscripts, executions, results etc */
   private String folder = "tpa.folder.execution.oid";

   /** The delta in days (equal or greater 1) */
   private String days = null;

   /** The documenttype of execution items */
   private String itemdoctype = "tpa.documenttype.execution.oid";

   /**
    * Filled in execute before visitFolder runs, which compares each item's document type OID
    * against these two values.
    */
   private String itemdoctypeOid = null;
   private String packagedoctypeOid = null;

   /**
    * OID of the execution root folder; visitFolder never reports this folder as deletable.
    */
   private String testexecfolderoid = null;

   /**
    * Report file; if unset, execute uses outdated.txt under the item.share project property.
    */
   private File out = null;

   IWorkspace ws = null;

   private File shareRoot = null;
   private File projectRoot = null;

   /**
    * Every object OID in the workspace, filled in execute after the folder walk; checkDirOids
    * calls contains on it, so it must be set before that method runs.
    */
   private Set<String> objectOIDs = null;
   
   /**
    * When true, nothing is deleted and every report line ends with CHECKONLY!.
    */
   boolean checkonly = false;

   /**
     * @return Returns the doctype.
     */
   String getItemdoctype()
   {
      return itemdoctype;
   }

   /**
    * @param itemdoctype The doctype to set.
    */
   void setItemdoctype(String itemdoctype)
   {
      this.itemdoctype = itemdoctype;
   }

   /**
     * @return Returns the folder.
     */
   String getFolder()
   {
      return folder;
   }

   /**
     * @return Returns the days.
     */
   public String getDays()
   {
      return days;
   }

   /**
     * @param days The days to set.
     */
   public void setDays(String days)
   {
      this.days = days;
   }

   public static String getCurrentTimeStamp()
   {
      // Four or more M letters make SimpleDateFormat print the full month name, so the stamp reads
      // as day, month name, year and 24-hour time.
      SimpleDateFormat sdfDate = new SimpleDateFormat("dd. MMMMMMMMMMM yyyy HH:mm:ss");
      Date now = new Date();
      String strDate = sdfDate.format(now);
      return strDate;
   }

   private File reportsRoot;

   /**
     * Removes all items which are older than a given amount of days. The time span is number of day. If no argument is given, then a <code>BuildException</code> is thrown. A
     * report is written to the output file. Afterwards orphaned object directories in the share and project directories are removed.
     */
   public void execute() throws BuildException
   {
      // checking parameters
      if (getDays() == null)
      {
         // A missing days value fails the task before any file or repository work happens.
         throw new BuildException(bundle.getString("tpaplugin.error.rangenotfound"));
      }

      Project project = getOwningTarget().getProject();
      // The Ant project must carry a "usercontext" reference, and the "tpa" plugin supplies the
      // property values read below.
      UserContext usercontext = (UserContext) project.getReference("usercontext");
      SimplePluginImplementation pluginImpl = (SimplePluginImplementation) usercontext.getPlugin("tpa").getPluginClass();

      ws = usercontext.getWorkspace();

      shareRoot = ws.getSharedRoot();
      projectRoot = ws.getWorkspaceRoot();

      reportsRoot = ws.getReportsRoot();

      // Create Item- and Container-Controller
      ItemController itemCtrl = new ItemController(usercontext);
      ContainerController containerCtrl = new ContainerController(usercontext);

      // file
      String sharedir = project.getProperty("item.share");
      // If the item.share property is absent, string concatenation yields the path
      // "null/outdated.txt".
      if (getOut() == null)
      {
         String strFile = sharedir + "/" + "outdated.txt";
         setOut(new File(strFile));
      }
      try
      {
         // createNewFile does nothing when the file already exists; the PrintWriter opened below
         // truncates it, so each run replaces the previous report.
         getOut().createNewFile();
      }
      catch(IOException e)
      {
         this.log("Failed to create file " + getOut().getAbsolutePath());
         throw new BuildException("Failed to create file " + getOut().getAbsolutePath());
      }
      log("Removing outdated jobs older than " + getDays() + " days from repository!");
      

      
      // main part      
      try (PrintWriter out = new PrintWriter(getOut()))
      {
         out.println("Start Time: " + DeleteOutdatedItemsEx.getCurrentTimeStamp());
         out.println();
         out.println("Remove outdated jobs older than " + getDays() + " days!");
         out.println("--------------------------------------------------");

         // get folder
         this.testexecfolderoid = pluginImpl.getProperty(getFolder());
         this.itemdoctypeOid = pluginImpl.getProperty(getItemdoctype());
         this.packagedoctypeOid = pluginImpl.getProperty("tpa.documenttype.package.oid");

         IFolder folder = ws.findFolder(testexecfolderoid);
         // The BuildException thrown here is caught by the catch at the end of this method and
         // wrapped again with a timestamp.
         if (folder == null)
         {
            throw new BuildException(DeleteOutdatedItemsEx.bundle.getString("tpaplugin.error.foldernotfound"));
         }
         
         // Failures on single items and subfolders are caught inside visitFolder, so only errors
         // at the root level stop the run before part 2.
         visitFolder(folder, itemCtrl, containerCtrl, out, false);
         
         // End of first part

         out.println("--------------------------------------------------");
         out.println();
         out.println("Time: " + DeleteOutdatedItemsEx.getCurrentTimeStamp());
         out.flush();

         // Part 2 - run only if no error in part 1
         objectOIDs = XMLRepository.findObjects(ws);

         out.println();
         out.println("Workspace information: The Webline workspace contains " + objectOIDs.size() + " items in total.");
         out.println();
         out.println("Time: " + DeleteOutdatedItemsEx.getCurrentTimeStamp());
         out.println();
         out.println("Remove orphaned object directories in share directory.");
         out.println("--------------------------------------------------");
         checkDirOids(out, shareRoot);
         out.println("--------------------------------------------------");
         out.println();
         out.println("Time: " + DeleteOutdatedItemsEx.getCurrentTimeStamp());
         out.println();
         out.flush ();
         out.println("Remove orphaned object directories in project directory.");
         out.println("--------------------------------------------------");
         // Both roots are checked against the same OID set.
         checkDirOids(out, projectRoot);
         out.println("--------------------------------------------------");
         out.println();
         out.println("End Time: " + DeleteOutdatedItemsEx.getCurrentTimeStamp());
         out.flush ();
      }
      catch(Exception e)
      {
         // Every failure, including the BuildExceptions above, ends up here after the
         // try-with-resources has closed the report writer.
         throw new BuildException("[" + DeleteOutdatedItemsEx.getCurrentTimeStamp() + "] Failed to delete outdated items: [" + e.getClass().getName() + "] " + e.getLocalizedMessage());
      }
   }

   /**
    * Scans only the direct children of root, keeps those whose name parses as a UUID and that are
    * directories, and deletes each one whose name is not in objectOIDs. A listing error is
    * reported rather than thrown, so the second root is still checked after the first fails.
    */
   private void checkDirOids(PrintWriter writer, File root)
   {
      Path rootPath = root.toPath();

      CleanTestExecutionLogsTaskAtOnce.Flusher flusher =new CleanTestExecutionLogsTaskAtOnce.Flusher(writer);
      // filter: only directories whose name is a UUID
      DirectoryStream.Filter<Path> filter = new DirectoryStream.Filter<Path>() 
      {
         @Override
         public boolean accept(Path entry) throws IOException 
         {
            try
            {
               // UUID.fromString throws for names that are not UUIDs; the catch turns that into a
               // rejected entry.
               UUID.fromString(entry.toFile().getName());
               // really a directory?
               return Files.isDirectory(entry);
            }
            catch (Exception e)
            {
               return false;
            }
         }
      };

      try
      {
         try(DirectoryStream<Path> ds = Files.newDirectoryStream(rootPath, filter))
         {
            for (Path p : ds)
            {
               // each name should have an oid associated
               File tf = p.toFile();
               String directoryName = tf.getName();

               // if the name is a known oid then the directory is still in use
               if (!objectOIDs.contains(directoryName))
               {
                  String dname = p.toString();
                  if (isCheckonly())
                  {
                     flusher.println("Orphaned Directory: " + dname + " deleted:  CHECKONLY!");
                     this.log("Orphaned Directory: " + dname + " deleted:  CHECKONLY!");
                  }
                  else
                  {
                     // The flag returned by xDelete goes into the report, so a directory that
                     // could not be removed still shows up, with false.
                     boolean deleted = FileUtilities.xDelete(p.toFile());
                     
                     // out message to the caller
                     flusher.println("Orphaned Directory: " + dname + " deleted: " + deleted);
                     this.log("Orphaned Directory: " + dname + " deleted: " + deleted);
                  }
               }
            }
         }
      }
      catch (IOException e1)
      {
         // Ends the scan of this root; entries not yet reached stay untouched.
         flusher.println(
               "IOException occurred while reading archive/logs directory: " +
                     e1.getMessage() );
         this.log(
               "IOException occurred while reading archive/logs directory: " +
                     e1.getMessage() );
      }

   }

   private void checkDirOthers(PrintWriter writer, File root, String oidDir)
   {
   }

   /**
    * Deletes outdated items in the folder and recursively in its subfolders, then deletes subfolders that became empty.
    *
    * @return true if the folder is empty now and is not the execution root folder
    * @throws RepositoryException
    */
   private boolean visitFolder(IFolder folder, ItemController itemCtrl, ContainerController containerCtrl, PrintWriter out, boolean visitSelf) throws RepositoryException
   {
      // process items
      Iterator<?> itemOIDs = folder.items();
      {
         // Items are collected first and deleted afterwards, so the folder's item iterator is not
         // changed while it is being read.
         Set<IItem> deletableItems = new HashSet<IItem>();
         while (itemOIDs.hasNext())
         {
            IItem item = (IItem) itemOIDs.next();
            
            // only execution items
            if (item.getDocTypeOID().equals(this.itemdoctypeOid) || item.getDocTypeOID().equals(this.packagedoctypeOid))
            {
               // The cutoff is computed again for each matching item. For example, with days "30"
               // the cutoff is now minus 30 days: an item created 31 days ago is deleted and one
               // created 29 days ago is kept. Math.abs makes "-30" act like "30", and "0" puts the
               // cutoff at the current moment. A non-numeric value throws NumberFormatException
               // out of this method.
               Calendar gregCal = Calendar.getInstance();
               gregCal.setTime(new Date());
               gregCal.add(Calendar.DAY_OF_YEAR, -Math.abs(Integer.parseInt(getDays())));
               Date deleteDate = gregCal.getTime();
               // getDateCreated is read as epoch milliseconds.
               Date itemDate = new Date(item.getDateCreated());
               // Item is older than targatedate
               if (itemDate.before(deleteDate))
               {
                  deletableItems.add(item);
               }
         
            }
         }
         
         for (Iterator<IItem> iter = deletableItems.iterator(); iter.hasNext();)
         {
            IItem item = iter.next();
            try
            {
               String msg;
               String itemname = item.getName();
               if (isCheckonly())
               {
                  msg = "Job " + itemname + " deleted:  CHECKONLY!";
               }
               else
               {
                  // A failed deletion is logged as a warning and does not stop the remaining
                  // items.
                  itemCtrl.deleteItem(item);
                  msg = "Job " + itemname + " deleted!";
               }
               log(msg);
               out.println(msg);
            }
            catch(Exception e)
            {
               String itemname = item.getName();
               String msg = "Failed to delete job " + itemname +": [" + e.getClass().getName() + "] " + e.getLocalizedMessage();
               out.println(msg);
               log(msg, Project.MSG_WARN);
   
            }
         }
      }

      // process folders
      {
         Iterator<String> folderOIDs = folder.folderOIDs();
         // Because a folder can be deleted impliciltily because its regarded a subfolder, ConcurrentModifexception has to be dealt with.
         Set<IFolder> deletableFolders = new HashSet<IFolder>();
         folderloop:
         while (folderOIDs.hasNext())
         {
            String fOID;
            try
            {
               // On a concurrent change the loop restarts with a fresh iterator, so subfolders
               // already visited are visited again and may be added to the set a second time.
               fOID = (String) folderOIDs.next();
            }
            catch(ConcurrentModificationException e)
            {
               folderOIDs = folder.folderOIDs();
               continue folderloop;
            }
            IFolder f;
            try
            {
               f = ws.findFolder(fOID);
            }
            catch(FolderNotFoundException e)
            {
               // An OID whose folder no longer exists is removed from the workspace and skipped.
               ws.removeFolderOID(fOID);
               continue folderloop;
            }
            
            try
            {
               // A subfolder is queued only when it is empty after its own cleanup, so empty
               // branches are removed from the leaves upward.
               boolean deletable = visitFolder(f, itemCtrl, containerCtrl, out, true);
               if (deletable)
               {
                  deletableFolders.add(f);
               }
            }
            catch(Exception e)
            {
               // A failure anywhere in a subtree is logged and leaves that subfolder out of the
               // queue.
               String msg = "Failed to visit folder " + f.getName() + ": [" + e.getClass().getName() + "] " + e.getMessage();
               log(msg, Project.MSG_WARN);
               out.println(msg);
            }
         }
         // Folders are deleted only after iteration has finished, so the folder list is not
         // changed mid-loop.
         for (Iterator<IFolder> iter = deletableFolders.iterator(); iter.hasNext();)
         {
            IFolder delFolder = iter.next();
            try
            {
               String msg;
               String foldername = delFolder.getName();
               if (isCheckonly())
               {
                  msg = "Folder " + foldername + " deleted:  CHECKONLY!";
               }
               else
               {
                  // deleteFolder needs the parent container as well as the folder.
                  de.cynotia.webline.IContainer parent = delFolder.getParent();
                  containerCtrl.deleteFolder(parent, delFolder);
                  msg = "Folder " + foldername + " deleted!";
               }
               log(msg);
               out.println(msg);
            }
            catch(Exception e)
            {
               String foldername = delFolder.getName();
               String msg = "Failed to delete Folder " + foldername + ": [" + e.getClass().getName() + "] " + e.getLocalizedMessage();
               out.println(msg);
               log(msg, Project.MSG_WARN);
            }
         }
      }
      // re-check: This folder must be empty now to be deletable
      {
         // Reads the folder's state after the deletions above. In checkonly mode nothing is
         // removed, so only folders that were already empty are reported. In normal mode, a
         // subfolder holding one outdated item and no subfolders loses that item and returns true,
         // and its parent then deletes it.
         Iterator<String> folderOIDs = folder.folderOIDs();
         Iterator<?> items = folder.items();
         String fOID = folder.getOID();
         
         boolean folderHasSubfolder = folderOIDs.hasNext();
         boolean folderHasItem = items.hasNext();
         
         // The execution root is never reported as deletable, even when it is empty.
         boolean rootfolder = fOID.equals(this.testexecfolderoid);
         
         // return for isDeletable to caller method
         boolean deletable = !(folderHasSubfolder || folderHasItem || rootfolder);
         
         return deletable;
      }
   }

   public File getOut()
   {
      return out;
   }

   public void setOut(File out)
   {
      this.out = out;
   }

   /**
    * @return the checkonly
    */
   public boolean isCheckonly()
   {
      return checkonly;
   }

   /**
    * @param checkonly the checkonly to set
    */
   public void setCheckonly(boolean checkonly)
   {
      this.checkonly = checkonly;
   }
}
