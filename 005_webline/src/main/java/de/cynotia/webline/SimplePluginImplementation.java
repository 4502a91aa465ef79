package de.cynotia.webline;

import de.cynotia.common.license.LicenseException;
import de.cynotia.common.license.WebLineLicenseManager;
import de.cynotia.common.util.FileUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;

import org.apache.tools.ant.Project;

/**
 * An implementation of <code>IPluginImplementation</code> that realizes
 * configuration by property files.
 * 
 */
public abstract class SimplePluginImplementation implements
		IPluginImplementation {

	/**
	 * The properties.
	 */
	protected Properties p = new Properties();

	/**
	 * The context used for this processing session.
	 */
	protected UserContext ctx = null;

	/**
	 * The last modification date of the config file that is used to store
	 * configuration properties of the plugin runtime on disk.
	 */
	protected long lastModified = 0;

	//
	// ****************** File Access ******************
	//

	/**
	 * Returns the folder in the workspace that contains the plugin configuration
	 * data (i.e. a properties file).
	 * @return the config dir for the workspace this plugin belongs to.
	 * @throws IOException
	 */
	public File getWorkspaceConfDir() throws IOException {
		// Layout is configDir/<workspace OID>/<plugin name>; mkdirs failures are not checked.
		// Requires setUp to have set ctx.
		File dir = new File(ctx.getWorkspace().getServer().getConfigDirectory(),
				ctx.getWorkspace().getOID() + "/" + getName());
		if (!dir.exists())
			dir.mkdirs();
		return dir;
	}

	/**
	 * Returns the folder in the server directory that contains the global plugin
	 * configuration data (i.e. a properties file).
	 * 
	 * @throws IOException
	 */
	public File getGlobalConfDir() throws IOException {
		File dir = new File(ctx.getWorkspace().getServer().getConfigDirectory(),
				"tpa");
		if (!dir.exists())
			dir.mkdirs();
		return dir;
	}

	/**
	 * Returns the standard configuration file for this
	 * <code>IPluginImplementation</code> in the <code>configuration</code>
	 * folder.
	 * 
	 * @return The config file as a <code>File</code>.
	 * @throws IOException
	 */
	protected File getConfFile() throws IOException {
		File dir = getWorkspaceConfDir();
		File conf = new File(dir, getName() + ".properties");
		if (!conf.exists()) {
			// A new empty file is written at once, so its modification time becomes the
			// lastModified baseline; saveProperties calls back here but finds the file existing.
			conf.createNewFile();
			saveProperties();
		}

		return conf;
	}

	/**
	 * Backs up the configuration file to a backup file in the same directory.
	 * 
	 * @return The backup file.
	 * @throws IOException
	 */
	protected File backupConfFile() throws IOException {
		File conf = getConfFile();
		File dir = getWorkspaceConfDir();
		File backup = File.createTempFile("Backup_" + getName(), ".bak", dir);
		FileUtilities.copyFile(conf, backup);
		return backup;
	}

	/**
	 * Restores a previously backed up configuration file.
	 * 
	 * @param backup
	 *            The backup file.
	 * @throws IOException
	 */
	protected void restoreBackupFile(File backup) throws IOException {
		FileUtilities.copyFile(backup, getConfFile());
	}

	//
	// ****************** Load/Save ******************
	//

	/**
	 * Loads the properties from disk.
	 * 
	 * @throws IOException
	 */
	protected synchronized void loadProperties() throws IOException {
		File conffile = getConfFile();

		if (!conffile.exists()) {
			p = new Properties();
		} else {
			// Loads only when the file is newer than the last load or save. Properties.load merges
			// into p, so keys deleted on disk stay in memory.
			if (conffile.lastModified() > lastModified) {
				lastModified = conffile.lastModified();
				try (InputStream i = new FileInputStream(conffile)) {
					p.load(i);
				}
			}
		}
	}

	/**
	 * Saves the properties to disk.
	 * 
	 * @throws IOException
	 */
	public synchronized void saveProperties() throws IOException {

		boolean mayWrite = true;
		/**
		 * Check if the config file has a later modification date than the one
		 * that is currently stored as <code>lastModified</code>. In that case
		 * the file is not overwritten.
		 */
		File conffile = getConfFile();
		// If the file changed on disk since the last load or save, this save is skipped silently
		// and the in-memory changes are not written.
		if (conffile.exists()) {
			if (conffile.lastModified() > lastModified) {
				mayWrite = false;
			}
		}

		if (mayWrite) {
			// Any failure while writing restores the copy taken first, and the copy is always
			// deleted afterwards; the restore is not followed by a reload.
			File backup = backupConfFile();
			try {
				try (OutputStream o = new FileOutputStream(getConfFile())) {
					p.store(o, "Changed by " + ctx.getUser().getName() + " ("
							+ new java.util.Date() + ")");
				}
				// Records the new time so this process's own write is not mistaken for an outside
				// change.
				lastModified = conffile.lastModified();
			} catch (Exception e) {
				restoreBackupFile(backup);
			} finally {
				backup.delete();
			}
		}
	}

	//
	// ****************** Properties ******************
	//

	/**
	 * Returns the property with the given <code>key</code>.
	 */
	@Override
	public String getProperty(String key) {
		String prop = null;
		try {
			// Any load error is reported as a missing property (null).
			loadProperties();
			prop = p.getProperty(key);
		} catch (Exception e) {
			prop = null;
		}
		return prop;
	}

	/**
	 * Sets the property with the given <code>key</code> to <code>value</code>.
	 */
	@Override
	public void setProperty(String key, String value) throws PluginException {
		// The value is kept in memory even if the save below throws or is skipped.
		p.setProperty(key, value);
		try {
			saveProperties();
		} catch (IOException e) {
			throw new PluginException(e);
		}
	}

	/**
	 * Returns an enumeration of the property names.
	 */
	@Override
	public Enumeration<String> propertyNames() {
		// Reflects memory only; no reload from disk.
		return (Enumeration<String>) p.propertyNames();
	}

	/**
	 * Removes the property with the given <code>key</code>.
	 * 
	 * @throws PluginException
	 */
	@Override
	public void removeProperty(String key) throws PluginException {
		p.remove(key);
		try {
			saveProperties();
		} catch (IOException e) {
			throw new PluginException(e);
		}
	}

	/**
	 * Removes all properties.
	 * 
	 * @throws PluginException
	 */
	@Override
	public void removeAllProperties() throws PluginException {
		p.clear();
		try {
			saveProperties();
		} catch (IOException e) {
			throw new PluginException(e);
		}
	}

	//
	// ****************** Rest ******************
	//

	/**
	 * Loads the config file and sets values to corresponding members and
	 * datastructures.
	 * 
	 * @see IPluginImplementation#setUp(UserContext)
	 */
	@Override
	public void setUp(UserContext ctx) throws PluginException {
		// ctx must be set before loading because the config path depends on its workspace.
		this.ctx = ctx;
		try {
			loadProperties();
		} catch (Exception e) {
			throw new PluginException(e);
		}
	}

	/**
	 * Saves all properties to the config storage.
	 * 
	 * @see IPluginImplementation#tearDown()
	 */
	@Override
	public void tearDown() throws PluginException {
		try {
			saveProperties();
		} catch (IOException e) {
			throw new PluginException(e);
		}
	}

	/** @see IPluginImplementation#executionStarted(IItem, Project) */
	@Override
	public void executionStarted(IItem ca, Project project) throws PluginException {
	}

	/** @see IPluginImplementation#executionTerminated(IItem, Project) */
	@Override
	public void executionTerminated(IItem ca, Project project) throws PluginException {
	}

	/** @see IPluginImplementation#newExecutionEvent(IItem, Project, ExecutionEvent) */
	@Override
	public void newExecutionEvent(IItem ca, Project project, ExecutionEvent event)
			throws PluginException {
	}
	
	/*
	 * default implementation (please override)
	 */
	@Override
	public String getLicenseComponentName() {
		return null;
	}	
	
	/**
	 * Check if the license to start the plugin is valid.
	 * 
	 * @throws LicenseException
	 */
	@Override
	public final void checkLicense() throws LicenseException {
		String component = getLicenseComponentName();
		// A null or blank component name means no license is required.
		if (component == null || component.trim().isEmpty())
			return;
		if (!WebLineLicenseManager.checkLicense(component))
			throw new LicenseException("Missing license for plugin '"
					+ getName() + "'!");
	}

}
