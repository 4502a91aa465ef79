/*
 * Deletes execution and package items created more than a given number of days ago, walking down
 * from a root folder in the repository. Folders left empty after that walk are deleted too, except
 * the root. The item and folder OIDs are looked up through the tpa plugin's properties. Each
 * deletion and each failure is written to a report file as well as to the build log.
 */
package de.cynotia.plugins.tpa;

import de.cynotia.common.util.ParameterResourceBundle;
import de.cynotia.webline.ContainerController;
import de.cynotia.webline.IFolder;
import de.cynotia.webline.IItem;
import de.cynotia.webline.IWorkspace;
import de.cynotia.webline.ItemController;
import de.cynotia.webline.SimplePluginImplementation;
import de.cynotia.webline.UserContext;
import de.cynotia.webline.repository.RepositoryException;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;

public class DeleteOutdatedItems extends Task {

    private static final ParameterResourceBundle messages = ParameterResourceBundle.getBundle("de.cynotia.plugins.tpa.messages");

    /**
     * These two fields hold plugin property keys, not OIDs; execute resolves them into the OID
     * fields below.
     */
    private String folder = "tpa.folder.execution.oid";
    private String days = null;
    private String itemdoctype = "tpa.documenttype.execution.oid";
    /**
     * Filled by execute before visitFolder runs, and compared against by visitFolder.
     */
    private String itemdoctypeOid = null;
    private String packagedoctypeOid = null;
    private String testexecfolderoid = null;

    private File out = null;

    String getItemdoctype() {
        return itemdoctype;
    }

    void setItemdoctype(String doctype) {
        this.itemdoctype = doctype;
    }

    String getFolder() {
        return this.folder;
    }

    public String getDays() {
        return this.days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public void execute() throws BuildException {
        // The days attribute is required; it is parsed as an integer later, during the folder
        // walk.
        if (getDays()==null) {
            throw (new BuildException(messages.getString("tpaplugin.error.rangenotfound")));
        }
        UserContext usercontext = (UserContext)getOwningTarget().getProject().getReference("usercontext");
        SimplePluginImplementation spi = (SimplePluginImplementation)(Object)usercontext.getPlugin("tpa").getPluginClass();
        IWorkspace workspace = usercontext.getWorkspace();
        ItemController itemController = new ItemController(usercontext);
        ContainerController containerController = new ContainerController(usercontext);

        PrintWriter pw = null;

        // Without an out attribute, the report goes to deleteoutdateditems.txt in the ${dir.item}
        // directory.
        if (getOut()==null) {
            setOut(new File(getProject().replaceProperties("${dir.item}/deleteoutdateditems.txt")));
        }
        try {
            getOut().createNewFile();
            pw = new PrintWriter(getOut());
            pw.println("Hint.: This task is deprecated. Please use DeleteoutdatedItemsEx instead or recreate administrative task with version 10.7 or newer.");
            pw.println("--------------------------------------------------");
            pw.println("Remove outdated jobs older than "+getDays()+" days!");
            pw.println("--------------------------------------------------");
        } catch (IOException ioe) {
            log("Failed to create file "+getOut().getAbsolutePath());
            throw new BuildException("Failed to create file "+getOut().getAbsolutePath());
        }
        log("Removing outdated jobs older than "+getDays()+" days from repository!");
        

        IFolder root = null;
        try {
            testexecfolderoid = spi.getProperty(getFolder());
            itemdoctypeOid = spi.getProperty(getItemdoctype());
            packagedoctypeOid = spi.getProperty("tpa.documenttype.package.oid");
            root = workspace.findFolder(testexecfolderoid);
            // This exception is caught by the handler below and rethrown with the "Failed to
            // delete outdated items" wrapper.
            if (root==null) {
                throw new BuildException(messages.getString("tpaplugin.error.foldernotfound"));
            }
            visitFolder(root,itemController, containerController, pw, false);
        } catch (Exception e) {
            throw (new BuildException("Failed to delete outdated items: [" + e.getClass().getName()+ "] " + e.getLocalizedMessage()));
        } finally {
            if (pw!=null) {
                pw.flush();
                pw.close();
                pw = null;
            }
        }

    }

    /**
     * Visits subfolders first, depth-first. A failure in one subfolder is logged as a warning and
     * the walk goes on. Then matching items in this folder that are past the cutoff are deleted.
     * Last, the folder itself is deleted if it is now empty and is not the root.
     */
    private void visitFolder(IFolder folder, ItemController itemController , ContainerController containerController, PrintWriter pw,  boolean recursively) throws RepositoryException {
        IFolder child;
        IItem childItem;

        Iterator children = folder.folders();
        Iterator childrenItems = folder.items();
        while(children.hasNext()) {
            child = (IFolder) children.next();
            try {
                visitFolder(child,itemController,containerController,pw,true);
            } catch (Exception e) {
                log("Failed to visit folder "+child.getName(),Project.MSG_WARN);
            }
        }
        while(childrenItems.hasNext()) {
            childItem = (IItem) childrenItems.next();
            // Items of either of the two document types count; all other items are never touched.
            if (childItem.getDocTypeOID().equals(itemdoctypeOid) || childItem.getDocTypeOID().equals(packagedoctypeOid)) {
                // The cutoff is recomputed for each item as now minus |days| days. For example,
                // both "30" and "-30" delete items created more than 30 days ago. A non-numeric
                // value throws NumberFormatException: a subfolder's walk logs it as a warning, and
                // the root's walk fails the task.
                Calendar comparecal = Calendar.getInstance();
                comparecal.setTime(new Date());
                // Tage zurueckrechnen
                comparecal.add(Calendar.DAY_OF_YEAR, -Math.abs(Integer.parseInt(getDays())));
                // aelteres Item finden
                if (new Date(childItem.getDateCreated()).before(comparecal.getTime())) {
                    // A failed deletion is written to the report and logged as a warning, and the
                    // loop moves on to the next item.
                    try {
                        String itemName = childItem.getName();
                        itemController.deleteItem(childItem);
                        String msg = "Job "+itemName+" deleted!";
                        log(msg);
                        pw.println(msg);
                    } catch (Exception e) {
                        String itemName = childItem.getName();
                        String msg = "Failed to delete job "+itemName+": ["+ e.getClass().getName() + "] " + e.getLocalizedMessage();
                        pw.println(msg);
                        log(msg, Project.MSG_WARN);
                    }
                }
            }
        }
        
        // The child lists are read again because the deletions above may have emptied the folder.
        // Since children are handled first, a chain such as root/A/B whose only content was an
        // outdated item in B loses both B and A in one run.
        children = folder.folders();
        childrenItems = folder.items();
        if ((!children.hasNext()) && (!childrenItems.hasNext()) && (!folder.getOID().equals(testexecfolderoid))) {
            try {
                String folderName = folder.getName();
                containerController.deleteFolder(folder.getParent(), folder);
                String msg = "Folder "+folderName+" deleted!";
                log(msg);
                pw.println(msg);
            } catch (Exception e) {
                String folderName = folder.getName();
                String msg = "Failed to delete Folder "+folderName+": ["+ e.getClass().getName() + "] " + e.getLocalizedMessage();
                pw.println(msg);
                log(msg, Project.MSG_WARN);
            }            
        }
        
    }

    public File getOut() {
        return out;
    }

    public void setOut(File out) {
        this.out = out;
    }
}
