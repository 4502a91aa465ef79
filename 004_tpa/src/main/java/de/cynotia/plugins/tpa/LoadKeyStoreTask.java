package de.cynotia.plugins.tpa;

import de.cynotia.common.util.FileUtilities;
import de.cynotia.common.util.XMLUtilities;
import de.cynotia.webline.IKeyStore;
import de.cynotia.webline.IServer;
import de.cynotia.webline.UserContext;
import de.cynotia.webline.userdb.IUser;

import java.io.File;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;
import org.w3c.dom.Document;

/**
 * Ant task that replaces a user's keystore file in the server config directory and reloads it.
 */
public class LoadKeyStoreTask extends Task {

	File keystorefile = null;
	String user = null;
	String dumpkey = null;
	String dumpproperty = null;

	/** Returns the name of the keystore file to be imported */
	public File getKeystorefile() {
		return keystorefile;
	}

	/** Sets the name of the keystore file to be imported */
	public void setKeystorefile(File keystorefile) {
		this.keystorefile = keystorefile;
	}

	/** Returns the name of the dump ANT property */
	public String getDumpproperty() {
		return dumpproperty;
	}

	/** Sets the name of the dump ANT property */
	public void setDumpproperty(String dumpproperty) {
		this.dumpproperty = dumpproperty;
	}

	/** gets the name of the key to dump to the ant property */
	public String getDumpkey() {
		return dumpkey;
	}

	/** sets the name of the key to dump to the ant property */
	public void setDumpkey(String dumpkey) {
		this.dumpkey = dumpkey;
	}

	/** gets the name of the user to load the keystore for */
	public String getUser() {
		return user;
	}

	/**
	 * sets the name of the user to load the keystore for. _null_ loads keys for
	 * the current user (default)
	 */
	public void setUser(String user) {
		this.user = user;
	}

	/**
	 * Installs the keystore file for the user and optionally dumps a key to an
	 * ANT property.
	 */
	public void execute() throws BuildException {

		// 1. check file
		if (getKeystorefile() == null) {
			throw new BuildException("Please specify attribute 'keystorefile'!", getLocation()); //$NON-NLS-1$
		}
		if (!getKeystorefile().exists()) {
			throw new BuildException("File " + getKeystorefile().getAbsolutePath() + " does not exist!", getLocation()); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (!getKeystorefile().isFile()) {
			throw new BuildException("File " + getKeystorefile().getAbsolutePath() + " is not a file!", getLocation()); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (!getKeystorefile().canRead()) {
			throw new BuildException("No read permission on file " + getKeystorefile().getAbsolutePath() + "!", getLocation()); //$NON-NLS-1$ //$NON-NLS-2$
		}

		try {

			// 2. get user and IServer
			UserContext ctx = (UserContext) getProject().getReference("usercontext"); //$NON-NLS-1$

			if (ctx == null) {
				throw new BuildException("FATAL ERROR: user context not available!", getLocation()); //$NON-NLS-1$
			}

			IServer server = ctx.getServer();
			IUser u = null;

			if (getUser() == null) {
				u = ctx.getUser();
			}
			else {
				// With a user name, the keystore of that user is replaced instead of the current
				// one.
				u = server.getUserdatabase().findUser(getUser());
			}
			if (u == null) {
				throw new BuildException("FATAL ERROR: Invalid user!", getLocation()); //$NON-NLS-1$
			}

			// 3. install keystore file
			//
			File etcfolder = server.getConfigDirectory();
			// Each user's keystore lives as "<name>.keys" in the server config folder, for example
			// "alice.keys".
			File keystorefile = new File(etcfolder, u.getName() + ".keys");

			log("Remove key file for user " + u.getName(), Project.MSG_WARN);

			// The old file is removed first; if the copy then fails, the user has no keystore
			// file.
			if ((keystorefile.exists()) && (!keystorefile.delete())) {
				throw new BuildException("FATAL ERROR: Failed to delete old keystore file!", getLocation()); //$NON-NLS-1$
			}

			log("Copy new key file for user " + u.getName(), Project.MSG_WARN); //$NON-NLS-1$
			FileUtilities.copyFile(getKeystorefile(), keystorefile);

			// 4. reload keystore for user to ensure it will work immediately; keys are dumped from
			// this keystore just installed
			IKeyStore ks = server.reloadKeyStore(u);

			// 5. dump key to ant property if requested
			if (getDumpkey() != null) {
				// The dumpproperty check comes after the keystore was already replaced, so a
				// missing attribute fails only after installation.
				if (getDumpproperty() == null) {
					throw new BuildException("Please specify attribute 'dumpproperty'!", getLocation()); //$NON-NLS-1$
				}
				String keydata = XMLUtilities.xmlToString((Document) ks.getKeys(getDumpkey()));
				getProject().setProperty(getDumpproperty(), keydata);
			}

		}
		catch (Exception e) {
			throw new BuildException("FATAL ERROR:" + e.getLocalizedMessage(), getLocation()); //$NON-NLS-1$
		}

	}

}
