/*
 * Carries out item operations for one user context: create, update, copy, move, link, delete and
 * the view, edit and delete lifecycle steps. Each checks the user's access on the item or
 * container, changes the repository model, writes it, and then usually runs a named target of the
 * item's document type. Most operations end in the five-argument runTarget. That method skips the
 * run when the document type lacks the target or when AntTable already holds a runner for the
 * item; otherwise it runs an AntRunner inline, or registers it in AntTable and starts it on an
 * AntThread. In move and updateItem, a clone taken before the change is passed as the old item and
 * deleted afterwards.
 */
package de.cynotia.webline;

import de.cynotia.common.util.FileUtilities;
import de.cynotia.webline.ant.AntRunner;
import de.cynotia.webline.ant.AntTable;
import de.cynotia.webline.ant.AntThread;
import de.cynotia.webline.ant.PluginTaskClassNotFoundException;
import de.cynotia.webline.ant.PluginTaskConfigurationException;
import de.cynotia.webline.repository.RepositoryException;
import de.cynotia.webline.userdb.IGroup;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Properties;
import java.util.logging.Logger;

public class ItemController
{
	/**
	 * The user in this context is checked for access and named in the log lines, and the context
	 * is handed to every target run; createItem also takes its workspace.
	 */
	UserContext ctx = null;
	
	public ItemController(UserContext uctx)
	{		
		this.ctx = uctx;
	}

	/**
	 * Synchronous run with no old item.
	 */
	private void runTarget(UserContext uctx, IItem item, String targetName)
		throws NotFoundException, RepositoryException, UnknownErrorException,	PluginTaskClassNotFoundException, PluginTaskConfigurationException
	{
		runTarget(uctx, item, targetName, false);
	}
	
	/**
	 * Synchronous run that gives the target both the state before the change and the state after
	 * it.
	 */
	private void runTarget(UserContext uctx, IItem oldItem, IItem newItem, String targetName)
		throws NotFoundException, RepositoryException, UnknownErrorException,	PluginTaskClassNotFoundException, PluginTaskConfigurationException
	{
		runTarget(uctx, oldItem, newItem, targetName, false);
	}	

	/**
	 * Single-item form; it passes null as the old item.
	 */
	private void runTarget(UserContext uctx, IItem item, String targetName, boolean async)
			throws NotFoundException, RepositoryException, UnknownErrorException,	PluginTaskClassNotFoundException,
							PluginTaskConfigurationException
	{
		runTarget(uctx, null, item, targetName, async);
	}
	
	/**
	 * Only newItem drives the busy check and the document-type lookup; oldItem is merely handed to
	 * the runner's configuration.
	 */
	private void runTarget(UserContext uctx, IItem oldItem, IItem newItem, String targetName, boolean async)
		throws NotFoundException, RepositoryException, UnknownErrorException,	PluginTaskClassNotFoundException,
						PluginTaskConfigurationException
	{
		String methodName = "runTarget";

		Logger.getLogger("de.cynotia.webline").fine(uctx.getUser().getName() + " Entering");
		Logger.getLogger("de.cynotia.webline").finer("target:" + targetName);
		String tmpVal = (newItem!=null) ? newItem.getName() : "null";
		Logger.getLogger("de.cynotia.webline").finer("item:" + tmpVal);
		tmpVal = (oldItem!=null) ? oldItem.getName() : "null";
		Logger.getLogger("de.cynotia.webline").finer("oldItem:" + tmpVal);
		Logger.getLogger("de.cynotia.webline").finer("background:" + async);

		AntRunner antRunner = null;
		
		// avoid to run two targets on one item at the same time
		if(newItem!=null && AntTable.getProcess(newItem)!=null)
		{
			// Returns silently, so the caller cannot tell the target was skipped. Only the
			// background branch below enters runners into AntTable, so this guard sees runs
			// started that way but not synchronous ones.
			return;
		}
		
		IDocumentType type = null;
		
		try
		{
			// A null newItem throws here. Like any failure to resolve the type, it leaves type
			// null, so nothing runs and the method only logs and returns.
			type = newItem.getDocumentType();
		}
		catch(Exception x)
		{
			type = null;	
		}
		
		// Targets the type does not support are skipped without error; for example, "@copy" does
		// nothing for a type without that target.
		if(type!=null && type.supportsTarget(targetName))
		{
			antRunner = new AntRunner();

			antRunner.configure(uctx, oldItem, newItem, targetName);

			if(!async)
			{
				// Runs in the calling thread and is not entered in AntTable, so terminateExecution
				// cannot find it.
				antRunner.run();
			}
			else
			{
				// start processing in new thread
				AntTable.addProcess(newItem, antRunner);
				
				// The runner is registered before the thread starts, so a second call for the same
				// item, or terminateExecution, already finds it.
				new AntThread(antRunner).start();
			}
		}
		
		Logger.getLogger("de.cynotia.webline").fine(uctx.getUser().getName() + " Finished!");
	}
	
	/**
	 * Sets the stop flag on the background runner registered for the item; it does nothing when
	 * none is registered. It checks no access.
	 */
	public void terminateExecution(IItem item)
			throws RepositoryException, AccessControlException, NotFoundException, UnknownErrorException,	PluginTaskClassNotFoundException,
						PluginTaskConfigurationException
	{
		String methodName = "terminateExecution";

		Logger.getLogger("de.cynotia.webline").fine(ctx.getUser().getName() + " Entering");
		String tmpVal = (item!=null) ? item.getName() : "null";
		Logger.getLogger("de.cynotia.webline").finer("item:" + tmpVal);

		AntRunner blockingRunner = AntTable.getProcess(item);

		if(blockingRunner!=null)
			blockingRunner.setTerminate(true);
						
		Logger.getLogger("de.cynotia.webline").fine(ctx.getUser().getName() + " Finished!");
	}	
	
	public IItem copy(IItem item, IContainer target) throws AccessControlException, InvalidNameException, NotFoundException, UnknownErrorException, RepositoryException
	{
		String methodName = "copy";

		Logger.getLogger("de.cynotia.webline").fine(ctx.getUser().getName() + " Entering");
		String tmpVal = (item!=null) ? item.getName() : "null";
		Logger.getLogger("de.cynotia.webline").finer("item:" + tmpVal);
		tmpVal = (target!=null) ? target.getName() : "null";
		Logger.getLogger("de.cynotia.webline").finer("target:" + tmpVal);
		
		// Only the target is checked; no access on the source item is required to copy it.
		if(!target.hasCreateAccess(ctx.getUser()))
		{
			throw new AccessControlException();
		}
		
		IItem theClone = item.cloneItem();
		
		// The clone gets its own creation time but starts with the source's name.
		theClone.setDateCreated(System.currentTimeMillis());

		// add to target
		// if duplicate name exception thrown, append (n) until successful
		String origName = theClone.getName();
		int successful = 0;
		int clonecount = 0;
		// Retries until addItem succeeds; any exception other than DuplicateNameException leaves
		// the loop. Suffixes are built from origName, not the last attempt: if "Report" and
		// "Report (1)" exist, the tries go "Report", "Report (1)", "Report (2)", and the clone
		// ends as "Report (2)".
		while(successful==0)
		{
			try
			{
				target.addItem(theClone);
				successful = 1;
			}
			catch(DuplicateNameException e)
			{
				clonecount++;
				theClone.setName(origName+" ("+clonecount+")");
			}
		}

		target.write();
		theClone.write();
		
		File orig = item.getWorkspace().getSharedRoot();
		String origOID = item.getOID();
		String cloneOID = theClone.getOID();
		
		// Each item's files live in a directory named by its OID under the workspace's shared
		// root. For source OID A1 and clone OID B7, root/A1 is copied to root/B7.
		File origDir = new File(orig,origOID);
		File destDir = new File(orig,cloneOID);
		
		try
		{
			FileUtilities.copyDir(origDir, destDir);		
		}
		catch(IOException e)
		{
			Logger.getLogger("de.cynotia.webline").severe(e.getLocalizedMessage());
			throw new RepositoryException(e.getLocalizedMessage());
		}
		
		try
		{
			// The source is passed as the old item and the clone as the new one, so the busy check
			// and the type lookup use the clone.
			runTarget(ctx, item, theClone, "@copy");
		}
		catch(Exception e)
		{
			Logger.getLogger("de.cynotia.webline").severe(e.getLocalizedMessage());
			// The original exception's message is only logged and is not carried in the thrown
			// exception.
			throw new RepositoryException();
		}

		Logger.getLogger("de.cynotia.webline").fine(ctx.getUser().getName() + " Finished!");
		
		return theClone;
	}
	
	public void move(IItem item, IContainer target) throws AccessControlException, InvalidNameException, NotFoundException, UnknownErrorException, RepositoryException
	{
		String methodName = "move";

		Logger.getLogger("de.cynotia.webline").fine(ctx.getUser().getName() + " Entering");
		String tmpVal = (item!=null) ? item.getName() : "null";
		Logger.getLogger("de.cynotia.webline").finer("item:" + tmpVal);
		tmpVal = (target!=null) ? target.getName() : "null";
		Logger.getLogger("de.cynotia.webline").finer("target:" + tmpVal);
		
		IItem clone = null;
		
		try
		{
			IContainer parent = item.getParent();
			
			if(parent.equals(target))
			{
				// Moving into the current parent returns before any access check or change.
				return;
			}
			
			if(!item.hasEditAccess(ctx.getUser()))
			{
				throw new AccessControlException();
			}
			
			if(!target.hasCreateAccess(ctx.getUser()))
			{
				throw new AccessControlException();
			}
			
			// Taken before any renaming, so the clone keeps the original name for the "@move"
			// target to compare.
			clone = item.cloneItem();
			
			// add to target
			// if duplicate name exception thrown, append (n) until successful
			String origName = item.getName();
			int successful = 0;
			int clonecount = 0;
			while(successful==0)
			{
				try
				{
					// Unlike copy, the item itself is added and renamed on a clash, for example
					// "Plan" becomes "Plan (1)".
					target.addItem(item);
					successful = 1;
				}
				catch(DuplicateNameException e)
				{
					clonecount++;
					item.setName(origName+" ("+clonecount+")");
				}
			}
		
			// remove from old parent parent
			parent.removeItemOID(item.getOID());
			
			// All three are written only after the item is in the target and out of the old
			// parent.
			target.write();
			item.write();
			parent.write();
			
			try
			{
				runTarget(ctx, clone, item, "@move");
			}
			catch(Exception e)
			{
				Logger.getLogger("de.cynotia.webline").severe(e.getLocalizedMessage());
				throw new RepositoryException();
			}
		}
		finally
		{
			if(clone!=null)
			{
				// Runs on success and on failure alike, so the temporary clone never outlives the
				// call once it exists.
				clone.delete();
			}
		}
		
		Logger.getLogger("de.cynotia.webline").fine(ctx.getUser().getName() + " Finished!");
	}

	/**
	 * Needs edit access on both the item's current parent and the target. It does no name check
	 * and runs no target.
	 */
	public void link(IItem item, IContainer target) throws AccessControlException, NotFoundException, UnknownErrorException, RepositoryException
	{
		// as ContainerController.link: the same item, listed in the target as well
		if(!item.getParent().hasEditAccess(ctx.getUser()) || !target.hasEditAccess(ctx.getUser()))
		{
			throw new AccessControlException();
		}
		// The item keeps its parent; the target only gains its OID.
		target.addItemOID(item.getOID());
		target.write();
	}

	public IItem createItem(IContainer parent, IDocumentType docType, String name, String descr, Properties props)
			throws RepositoryException, AccessControlException, NotFoundException, InvalidNameException, UnknownErrorException, PluginTaskClassNotFoundException,
						PluginTaskConfigurationException, DuplicateNameException
	{
		String methodName = "createItem";

		Logger.getLogger("de.cynotia.webline").fine(ctx.getUser().getName() + " Entering");
		String tmpVal = (docType!=null) ? docType.getName() : "null";
		Logger.getLogger("de.cynotia.webline").finer("docType:" + tmpVal);
		Logger.getLogger("de.cynotia.webline").finer("name:" + name);
		Logger.getLogger("de.cynotia.webline").finer("descr:" + descr);
		Logger.getLogger("de.cynotia.webline").finer("properties:" + props);
	
		if(!parent.hasCreateAccess(ctx.getUser()))
		{
			throw new AccessControlException();
		}

		// A null docType is tolerated by the log line above but fails here.
		IItem item = Item.createNewInstance(ctx.workspace, parent.getOID());
		item.setName(name);
		item.setDescription(descr);
		item.setDocTypeOID(docType.getOID());
		item.setProperties(props);

		// set read, delete and edit access by default
		IGroup users = item.getServer().getUserdatabase().findGroup("webline");
		item.getAccessControl().addReadAccess(users);
		item.getAccessControl().addDeleteAccess(users);
		item.getAccessControl().addEditAccess(users);
		
		// No rename loop here: a DuplicateNameException goes straight to the caller, before
		// anything is written.
		parent.addItem(item);
		
		try
		{	
			parent.write();  // contains an item oid that must be added to the folder in the model
			item.write();
		}
		catch(RepositoryException x)
		{
			Logger.getLogger("de.cynotia.webline").severe(x.getLocalizedMessage());

			// cleanup
			parent.removeItemOID(item.getOID());
			
			// The OID is removed only from the in-memory parent, which is not written again.
			throw x;
		}
		
		// Runs only after both writes succeeded.
		runTarget(ctx, item, "@create");

		Logger.getLogger("de.cynotia.webline").fine(ctx.getUser().getName() + " Finished!");

		return item;
	}

	
	public IItem updateItem(IItem item, String name, String descr, Properties props)
			throws RepositoryException, AccessControlException, NotFoundException, InvalidNameException, UnknownErrorException, PluginTaskClassNotFoundException,
						PluginTaskConfigurationException, DuplicateNameException
	{
		String methodName = "updateItem";

		Logger.getLogger("de.cynotia.webline").fine(ctx.getUser().getName() + " Entering");
		String tmpVal = (item!=null) ? item.getName() : "null";
		Logger.getLogger("de.cynotia.webline").finer("item:" + tmpVal);
		Logger.getLogger("de.cynotia.webline").finer("name:" + name);
		Logger.getLogger("de.cynotia.webline").finer("descr:" + descr);
		
		if(!item.hasEditAccess(ctx.getUser()))
		{
			throw new AccessControlException();
		}
		
		IItem oldItem = null;
		
		try
		{
			// Runs before the name check, so it has already run even when the update is then
			// rejected as a duplicate.
			runTarget(ctx, item, "@beforeedit");	
	
			// item name must be unique
			if(!name.equals(item.getName()))
			{
				// Checks sibling folders and then sibling items for an exact, case-sensitive
				// match. A null name fails at the equals call above.
				Iterator<IFolder> folders = item.getParent().folders();
				IFolder folder = null;
				
				while(folders.hasNext())
				{
					folder = folders.next();
					
					if(folder.getName().equals(name))
					{
						throw new DuplicateNameException();
					}
				}
				
				Iterator<IItem> items = item.getParent().items();
				IItem itm = null;
				
				while(items.hasNext())
				{
					itm = items.next();
					
					if(itm.getName().equals(name))
					{
						throw new DuplicateNameException();
					}
				}
			}
			
			// The snapshot is taken only after the name check passes; on a duplicate, oldItem
			// stays null and the finally block deletes nothing.
			oldItem = item.cloneItem();
			Properties oldProps = item.getProperties();
			// Merges rather than replaces: old {a=1, b=2} with props {b=3, c=4} gives {a=1, b=3,
			// c=4}, so keys cannot be removed this way.
			oldProps.putAll(props);
			
			item.setName(name);
			item.setDescription(descr);
			item.setProperties(oldProps);
			item.write();
			
			runTarget(ctx, oldItem, item,"@edit");
			
			Logger.getLogger("de.cynotia.webline").fine(ctx.getUser().getName() + " Finished!");

			return item;
		}
		finally
		{
			if(oldItem!=null)
			{
				oldItem.delete();
			}	
		}
	}

	/**
	 * Requires delete access and returns the same instance after deleting it.
	 */
	public IItem deleteItem(IItem item)
			throws RepositoryException, AccessControlException, NotFoundException, UnknownErrorException, PluginTaskClassNotFoundException,
						PluginTaskConfigurationException
	{
		String methodName = "deleteItem";

		Logger.getLogger("de.cynotia.webline").fine(ctx.getUser().getName() + " Entering");
		String tmpVal = (item!=null) ? item.getName() : "null";
		Logger.getLogger("de.cynotia.webline").finer("item:" + tmpVal);
		
		if(!item.hasDeleteAccess(ctx.getUser()))
		{
			throw new AccessControlException();
		}
		
		// Runs synchronously before the delete, so the target still sees the item intact.
		runTarget(ctx, item, "@delete");

		item.delete();
		
		Logger.getLogger("de.cynotia.webline").fine(ctx.getUser().getName() + " Finished!");

		return item;
	}
	
	public IItem executeItem(IItem item)
			throws RepositoryException, AccessControlException, NotFoundException, UnknownErrorException, PluginTaskClassNotFoundException, PluginTaskConfigurationException
	{
		String methodName = "executeItem";

		Logger.getLogger("de.cynotia.webline").fine(ctx.getUser().getName() + " Entering");
		String tmpVal = (item!=null) ? item.getName() : "null";
		Logger.getLogger("de.cynotia.webline").finer("item:" + tmpVal);
				
		runTarget(ctx, item, "@update", true);
		
		Logger.getLogger("de.cynotia.webline").fine(ctx.getUser().getName() + " Finished!");

		return item;
	}
		
	/**
	 * Same target run synchronously. The AntTable guard still applies, so it does nothing while a
	 * background run for the item is registered.
	 */
	public IItem executeItemBlocking(IItem item)
			throws RepositoryException, AccessControlException, NotFoundException, UnknownErrorException, PluginTaskClassNotFoundException, PluginTaskConfigurationException
	{
		String methodName = "executeItemBlocking";

		Logger.getLogger("de.cynotia.webline").fine(ctx.getUser().getName() + " Entering");
		String tmpVal = (item!=null) ? item.getName() : "null";
		Logger.getLogger("de.cynotia.webline").finer("item:" + tmpVal);

		runTarget(ctx, item, "@update", false);
		
		Logger.getLogger("de.cynotia.webline").fine(ctx.getUser().getName() + " Finished!");

		return item;
	}
	
	public IItem viewItem(IItem item)
			throws RepositoryException, AccessControlException, NotFoundException
	{
		String methodName = "viewItem";

		Logger.getLogger("de.cynotia.webline").fine(ctx.getUser().getName() + " Entering");
		String tmpVal = (item!=null) ? item.getName() : "null";
		Logger.getLogger("de.cynotia.webline").finer("item:" + tmpVal);

			try
			{
				runTarget(ctx, item, "@view", true);
			}
		catch(Exception e)
		{
			Logger.getLogger("de.cynotia.webline").severe(e.getLocalizedMessage());
			throw new RepositoryException();
		}
		
		Logger.getLogger("de.cynotia.webline").fine(ctx.getUser().getName() + " Finished!");

		return item;
	}	
	
	public IItem prepareEditItem(IItem item)
			throws RepositoryException, AccessControlException, NotFoundException, UnknownErrorException, PluginTaskClassNotFoundException, PluginTaskConfigurationException
	{
		String methodName = "prepareEditItem";

		Logger.getLogger("de.cynotia.webline").fine(ctx.getUser().getName() + " Entering");
		String tmpVal = (item!=null) ? item.getName() : "null";
		Logger.getLogger("de.cynotia.webline").finer("item:" + tmpVal);

		runTarget(ctx, item, "@prepareedit");
		
		Logger.getLogger("de.cynotia.webline").fine(ctx.getUser().getName() + " Finished!");

		return item;
	}
	
	public IItem cancelEditItem(IItem item)
			throws RepositoryException, AccessControlException, NotFoundException, UnknownErrorException, PluginTaskClassNotFoundException, PluginTaskConfigurationException
	{
		String methodName = "cancelEditItem";

		Logger.getLogger("de.cynotia.webline").fine(ctx.getUser().getName() + " Entering");
		String tmpVal = (item!=null) ? item.getName() : "null";
		Logger.getLogger("de.cynotia.webline").finer("item:" + tmpVal);

		runTarget(ctx, item, "@canceledit");
		
		Logger.getLogger("de.cynotia.webline").fine(ctx.getUser().getName() + " Finished!");

		return item;
	}
	
	public IItem prepareDeleteItem(IItem item)
			throws RepositoryException, AccessControlException, NotFoundException, UnknownErrorException, PluginTaskClassNotFoundException, PluginTaskConfigurationException
	{
		String methodName = "prepareDeleteItem";

		Logger.getLogger("de.cynotia.webline").fine(ctx.getUser().getName() + " Entering");
		String tmpVal = (item!=null) ? item.getName() : "null";
		Logger.getLogger("de.cynotia.webline").finer("item:" + tmpVal);

		runTarget(ctx, item, "@preparedelete");
		
		Logger.getLogger("de.cynotia.webline").fine(ctx.getUser().getName() + " Finished!");

		return item;
	}
}
