package de.cynotia.plugins.tpa;

import de.cynotia.common.util.ParameterResourceBundle;
import de.cynotia.webline.SimplePluginImplementation;
import de.cynotia.webline.UserContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;

public class SerialNumberTask extends Task {

	ParameterResourceBundle          messages = 
			ParameterResourceBundle.getBundle("de.cynotia.plugins.tpa.messages");

	private String scope = null;       // defaults to JOB
	private String id = null;          // some id
	private String property = null;    // name of the property to write the number into

	private File myFile;

	@Override
	public void execute() throws BuildException {

		// reference some ant stuff for later use
		Project p = getProject();
		UserContext uc = (UserContext) p.getReference("usercontext");
		SimplePluginImplementation plugin = (SimplePluginImplementation) uc.getPlugin("tpa").getPluginClass();
		
		File conf = null;
		File sconf = null;
		
		// try to access configuration directory
		try {
			conf = plugin.getGlobalConfDir();
			sconf = plugin.getWorkspaceConfDir();
		} catch (Exception fatale) {
			throw new BuildException(messages.getString("serialnumber.error.fatal",
					new String[]{"["+fatale.getClass().getName()+"]: "+fatale.getLocalizedMessage()}), getLocation());
		}

		// check correct configuration
		if( getScope()==null )                // default to JOB
			scope = "JOB";

		if( getProperty()==null ) {
			throw new BuildException(messages.getString("serialnumber.error.noproperty"));
		}

		if( getId()==null ) {
			throw new BuildException(messages.getString("serialnumber.error.noid"));
		}

		// set myFile to the serial number in the correct scope
		if( scope.equalsIgnoreCase("GLOBAL") ) {
			myFile = new File( conf, getId()+".serial" );
		} else if( scope.equalsIgnoreCase("WORKSPACE") ) {
			myFile = new File( sconf, getId()+".serial" );			
		} else if( scope.equalsIgnoreCase("JOB") ) {
			String jobtmp = p.getProperty("de.cynotia.tpa.job.tmp");
			File jtf = new File(jobtmp);
			if( !jtf.exists() ) jtf.mkdirs();
			myFile = new File( jtf, getId()+".serial" );
		} else {
			throw new BuildException(messages.getString("serialnumber.error.scope",
					new String[]{getScope()}), getLocation());
		}

		// create myFile if it does not exist
		if ( !myFile.exists() ) {
			try {
				myFile.createNewFile();
			} catch (IOException ioe) {
				throw new BuildException(messages.getString("serialnumber.error.createfile",
						new String[]{myFile.getAbsolutePath()}));
			}
		}

		// get the serial number from the myFile
		Properties properties = loadProperties();
		int buildNumber = getBuildNumber(properties);

		// update the serial number in myFile
		properties.put(getId(), String.valueOf(buildNumber + 1));
		log(messages.getString("serialnumber.log",
				new String[]{getId(), getScope(), String.valueOf(buildNumber+1)}));
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(myFile);
			properties.store(fos, "Serial Number for Test Center. Do not edit!");
		} catch (IOException ioe) {
			String message = "Error while writing " + myFile;
			throw new BuildException( message, ioe );
		} finally {
			if (null != fos) {
				try {
					fos.close();
				} catch (IOException e) {
					getProject().log("error closing output stream "+e, Project.MSG_ERR);
				}
			}
			myFile = myFile;
		}

		// set the serial number in a local property
		getProject().setProperty( getProperty(), String.valueOf(buildNumber) );
	}

	/**
	 * Get the serial number for this serial number from the serial number properties. Zero if does'nt exist.
	 * 
	 * @param properties Properties from which to retrieve the serial number.
	 * @return the serial number
	 */
	// Private Methods
	private int getBuildNumber( final Properties properties )
	throws BuildException {
		String buildNumber = properties.getProperty(getId(), "0").trim();
		try {
			return Integer.parseInt(buildNumber);
		} catch (NumberFormatException ex) {
			String message = myFile + " contains a non integer build number: " + buildNumber;
			throw new BuildException( message, ex);
		}
	}

	/**
	 * @return the properties contained in myFile
	 */
	private Properties loadProperties()
	throws BuildException {
		FileInputStream fis = null;
		try {
			final Properties properties = new Properties();
			fis = new FileInputStream(myFile);
			properties.load(fis);
			return properties;
		} catch (IOException ioe) {
			throw new BuildException(ioe);
		} finally {
			if (null != fis) {
				try {
					fis.close();
				} catch (IOException e) {
					getProject().log("error closing input stream "+e, Project.MSG_ERR);
				}
			}
		}
	}

	public String getScope() {
		return scope;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getProperty() {
		return property;
	}

	public void setProperty(String property) {
		this.property = property;
	}
}
