package de.cynotia.webline;

import de.cynotia.webline.repository.RepositoryException;
import de.cynotia.webline.userdb.IGroup;

import java.util.Iterator;

public class ContainerController {

	UserContext ctx;

	public ContainerController(UserContext ctx) {
		this.ctx = ctx;
	}

	/**
	 * create a new subfolder
	 * @param container -The container to add the Folder to.
	 * @param name - name of the folder
	 * @param description - description
	 * @param type - type/stylesheet
	 * @return the new folder
	 * @throws AccessControlException
	 * @throws DuplicateNameException
	 * @throws RepositoryException
	 * @throws InvalidNameException
	 */
	public IFolder createFolder(IContainer container, String name,
			String description, String type) throws AccessControlException,
			DuplicateNameException, RepositoryException, InvalidNameException {
		// check access
		if (!container.hasCreateAccess(ctx.getUser())) {
			throw new AccessControlException();
		}
		// check the name of the folder
		Iterator iter = container.folders();
		// Both folders and items are checked, so a new folder may not share a name with either
		// kind of child. The match is exact and case-sensitive.
		while (iter.hasNext()) {
			if (((IFolder) iter.next()).getName().equals(name)) {
				throw new DuplicateNameException();
			}
		}
		iter = container.items();
		while (iter.hasNext()) {
			if (((IItem) iter.next()).getName().equals(name)) {
				throw new DuplicateNameException();
			}
		}

		IFolder folder = container.createFolder();
		folder.setName(name);
		folder.setDescription(description);
		folder.setType(type);

		// allow all webline users to read, delete and edit this folder
		IGroup group = folder.getServer().getUserdatabase().findGroup(
				"webline");
		// The group looked up by the name "webline" gets read, delete and edit rights on every new
		// folder.
		folder.getAccessControl().addReadAccess(group);
		folder.getAccessControl().addDeleteAccess(group);
		folder.getAccessControl().addEditAccess(group);

		try {
			folder.write();
		} catch (RepositoryException e) {
			// The folder was never stored, so its OID is taken back out of the container before
			// the error is rethrown. Otherwise the container would keep a reference to a folder
			// that does not exist.
			container.removeFolderOID(folder.getOID());
			throw new RepositoryException();
		}

		try {
			container.write();
		} catch (RepositoryException e) {
			// The folder is already stored at this point, so it is deleted again to avoid leaving
			// a folder that no container lists.
			folder.delete();
			throw new RepositoryException();
		}

		return folder;
	}

	public IContainer updateContainer(IContainer container, String name,
			String description, String type)
			throws AccessControlException, RepositoryException,
			InvalidNameException {

		IContainer newContainer;
		if (container instanceof IFolder) {
			newContainer = updateFolder((IFolder) container, name, description,
					type);
		} else {
			newContainer = updateWorkspace((IWorkspace) container, name,
					description);
		}

		return newContainer;
	}

	public IFolder updateFolder(IFolder folder, String name,
			String description, String type) throws AccessControlException,
			RepositoryException, InvalidNameException {

		// check access
		if (!folder.hasEditAccess(ctx.getUser())) {
			throw new AccessControlException();
		}

		folder.setName(name);
		folder.setDescription(description);
		folder.setType(type);

		// save the folder
		folder.write();

		return folder;
	}

	public IWorkspace updateWorkspace(IWorkspace workspace, String name,
			String description) throws AccessControlException,
			RepositoryException, InvalidNameException {

		// check access
		if (!workspace.hasEditAccess(ctx.getUser())) {
			throw new AccessControlException();
		}

		workspace.setName(name);
		workspace.setDescription(description);

		// save the workspace
		workspace.write();

		return workspace;
	}

	public IFolder deleteFolder(IContainer container, IFolder folder)
			throws AccessControlException, RepositoryException,
			PluginException {

		// check access
		if (!folder.hasDeleteAccess(ctx.getUser())) {
			throw new AccessControlException();
		}

		folder.delete();
		container.removeFolderOID(folder.getOID());
		container.write();

		return folder;
	}

	/**
	 * move the given folder to the new target
	 * @param folder The folder to move
	 * @param container The target container
	 * @throws AccessControlException
	 * @throws RepositoryException
	 * @throws UnknownErrorException
	 * @throws NotFoundException
	 * @throws InvalidNameException
	 */
	public synchronized void move(IFolder folder, IContainer container)
			throws AccessControlException, RepositoryException,
			UnknownErrorException, NotFoundException, InvalidNameException {
		IContainer parent = folder.getParent();
		// check if the folder is already there
		if (parent.equals(container)) {
			// its already there
			return;
		}
		// check if the target is the folder itself or lies below it
		IContainer target = container;
		while (target instanceof IFolder) {
			if (folder.equals(target)) {
				// it cannot be moved into itself
				return;
			}
			target = ((IFolder) target).getParent();
		}
		// Moving needs edit rights on the folder and create rights on the target. Rights on the
		// old parent are not checked.
		if (!folder.hasEditAccess(ctx.getUser())) {
			throw new AccessControlException();
		}
		if (!container.hasCreateAccess(ctx.getUser())) {
			throw new AccessControlException();
		}
		String name = folder.getName();
		boolean finished = false;
		int i = 0;
		// On a name clash the suffix counts up from the original name, so the tries are "a (1)",
		// "a (2)" and so on, never "a (1) (2)". The loop ends only when addFolder accepts the
		// folder.
		while (!finished) {
			try {
				container.addFolder(folder);
				finished = true;
			} catch (DuplicateNameException e) {
				i++;
				folder.setName(name + " (" + i + ")");
			}
		}
		// The target and the folder are written before the folder is detached from the old parent.
		// A failure between these steps leaves the folder listed in both containers rather than in
		// none.
		container.write();
		folder.write();
		parent.removeFolderOID(folder.getOID());
		parent.write();
	}

	public synchronized void copy(IFolder folder, IContainer container)
	throws AccessControlException, RepositoryException,
	UnknownErrorException, NotFoundException, InvalidNameException {
		if (!container.hasCreateAccess(ctx.getUser())) {
			throw new AccessControlException();
		}
		IFolder newFolder = folder.cloneFolder(ctx);
		// The clone gets the current time as its creation date and does not keep the date of the
		// source folder.
		newFolder.setDateCreated(System.currentTimeMillis());
		String name = newFolder.getName();
		boolean finished = false;
		int i = 0;
		while (!finished) {
			try {
				container.addFolder(newFolder);
				finished = true;
			} catch (DuplicateNameException e) {
				i++;
				newFolder.setName(name + " (" + i + ")");
			}
		}
		container.write();
		newFolder.write();
	}

	public synchronized void link(IFolder folder, IContainer container)
	throws AccessControlException, RepositoryException,
	UnknownErrorException, NotFoundException, InvalidNameException {
		if (!folder.getParent().hasEditAccess(ctx.getUser())) {
			throw new AccessControlException();
		}
		if (!container.hasEditAccess(ctx.getUser())) {
			throw new AccessControlException();
		}

		// The link is the same folder: it keeps its name and its parent and only gains a second
		// listing in the target.
		container.addFolderOID(folder.getOID());
		container.write();
	}
}
