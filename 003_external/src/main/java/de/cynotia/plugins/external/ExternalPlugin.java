/*
 * Keeps the "external" plugin's settings in memory and mirrors them to applications.properties in
 * the "external" folder of the server configuration directory. The lastModified field holds the
 * file timestamp seen at the last load or save. Reads reload only when the file is newer, and
 * writes are skipped when it is newer. setUp must run first, because it stores the user context
 * that locating the file depends on. Every setter and remover saves at once.
 */
package de.cynotia.plugins.external;

import de.cynotia.common.license.LicenseException;
import de.cynotia.webline.ExecutionEvent;
import de.cynotia.webline.IItem;
import de.cynotia.webline.IPluginImplementation;
import de.cynotia.webline.PluginException;
import de.cynotia.webline.UserContext;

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

public class ExternalPlugin implements IPluginImplementation {

	Properties properties = new Properties();
	long lastModified = 0L;
	UserContext ctx = null;

	public String getName() {
		return "external";
	}

	/**
	 * Creates the folder and an empty file on first use, so later loads find the file in place.
	 */
	private File getConfFile() throws IOException  {
		
		File dir = new File(ctx.getWorkspace().getServer().getConfigDirectory(), "external");
		if(!dir.exists() ) {
			dir.mkdirs();
		}
		File file = new File(dir, "applications.properties");
		if(!file.exists() ) {
			file.createNewFile();
		}
		return file;
	}
	
	private void saveProperties() throws IOException {
		File file = getConfFile();
		boolean save = true;
		if (file.exists() && file.lastModified() > lastModified) {
			// conf file has been changed by any other process
			save = false;
		}
		// An empty map is never written, so removeAllProperties leaves the old content on disk
		// until the next setProperty writes the new entries. A skipped save keeps the changes only
		// in memory.
		if (!save || properties == null || properties.isEmpty()) {
			return;
		}

		OutputStream out = new FileOutputStream(getConfFile());
		
		String user = "(system default)";
		if( ctx != null && ctx.getUser() != null && ctx.getUser().getName() != null ) {
			user = ctx.getUser().getName();
		}
		properties.store(out, "Changed by " + user + " (" + new Date() + ")");
		out.close();
		// Recording the timestamp of this write keeps the next load from re-reading the file just
		// written.
		this.lastModified = file.lastModified();
	}

	private void loadProperties() throws IOException {
		
		File file = getConfFile();
		if (!file.exists() ) {
			properties = new Properties();
		} else if (file.lastModified() > this.lastModified) {
			this.lastModified = file.lastModified();
			InputStream is = new FileInputStream(file);
			properties.clear();
			properties.load(is);
			is.close();
		}

	}

	@Override
	public void setUp(UserContext user) throws PluginException {
		this.ctx = user;
		try {
			loadProperties();
		} catch (Exception e) {
			throw new PluginException(e);
		}

	}
	
	@Override
	public String getProperty(String key) {
		try {
			loadProperties();
			return properties.getProperty(key);
		} catch (Exception e) {
			// Any read error is reported as a missing property instead of being thrown.
			return null;
		}
	}
	
	@Override
	public void setProperty(String key, String value) throws PluginException {
		try {
			properties.setProperty(key, value);
			saveProperties();
		} catch ( IOException e ) {
			throw new PluginException(e);
		}
	}

	@Override
	public void tearDown() throws PluginException {
		try {
			saveProperties();
		} catch (Exception e) {
			throw new PluginException(e);
		}

	}
	
	@Override
	public Enumeration<String> propertyNames() {
		// Returns the in-memory names without reloading the file.
		return (Enumeration<String>) properties.propertyNames();
	}
	
	@Override
	public void removeProperty(String key) throws PluginException {
		if(key == null) return;
		properties.remove(key);
		try {
			saveProperties();
		}catch(IOException e) {
			throw new PluginException(e);
		}
	}
	
	@Override
	public void removeAllProperties() throws PluginException {
		properties.clear();
		try {
			saveProperties();
		}catch(IOException e) {
			throw new PluginException(e);
		}
	}

	@Override
	public void newExecutionEvent(IItem item, Project task, ExecutionEvent evt) throws PluginException {
	}

	@Override
	public String getLicenseComponentName() {
		return null;
	}

	@Override
	public void checkLicense() throws LicenseException {
	}

	@Override
	public void executionStarted(IItem item, Project task) throws PluginException {

	}

	@Override
	public void executionTerminated(IItem item, Project task) throws PluginException {

	}

}
