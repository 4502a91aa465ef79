/*
 * Ant task that deletes a file named after its id plus ".serial" from a directory chosen by its
 * scope attribute. GLOBAL and WORKSPACE use the tpa plugin's global and workspace configuration
 * directories. JOB, the default, uses the directory named by the de.cynotia.tpa.job.tmp property.
 * Scope is matched ignoring case, and an unknown scope or a missing id fails the build.
 */
package de.cynotia.plugins.tpa;

import de.cynotia.common.util.ParameterResourceBundle;
import de.cynotia.webline.SimplePluginImplementation;
import de.cynotia.webline.UserContext;

import java.io.File;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;

public class ResetSerialNumberTask extends Task {
	
	ParameterResourceBundle bundle = ParameterResourceBundle.getBundle("de.cynotia.plugins.tpa.messages");
	
	private File myFile;
	private String scope = null;
	private String id = null;
		
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getScope() {
		return scope;
	}

	/**
	 * @param scope the scope of the id
	 */
	public void setScope(String scope) {
		this.scope = scope;
	}

	public void execute() throws BuildException {
		
		Project p = getProject();
		UserContext uc = (UserContext) p.getReference("usercontext"); 
		SimplePluginImplementation tpaPlugin = (SimplePluginImplementation) uc.getPlugin("tpa").getPluginClass();
		
		File g = null;
		File w = null;
		// Both directories are resolved before scope or id is checked, so an error from either
		// getter fails the build even for JOB scope.
		try {
			g = tpaPlugin.getGlobalConfDir();
			w = tpaPlugin.getWorkspaceConfDir();
		} catch (Exception e) {
			throw new BuildException(bundle.getString("resetserialnumber.error.fatal", new String[] {"["+e.getClass().getName()+"]: " + e.getLocalizedMessage()}), getLocation());
		}
		
		if (getScope() == null) setScope("JOB");		
		if (getId() == null) throw new BuildException(bundle.getString("resetserialnumber.error.noid"));
		
		if (scope.equalsIgnoreCase("GLOBAL")) {
			myFile = new File(g, getId() + ".serial");
		}
		else if (scope.equalsIgnoreCase("WORKSPACE")) {
			myFile = new File(w, getId() + ".serial");
		}
		else if (scope.equalsIgnoreCase("JOB")) {
			String tmp = p.getProperty("de.cynotia.tpa.job.tmp");
			File t = new File(tmp);
			// The job temp directory is created if it is missing, so the resolved path always has
			// a parent that exists.
			if (!t.exists()) t.mkdirs();
			myFile = new File(t, getId() + ".serial");
		} else {
			throw new BuildException(bundle.getString("resetserialnumber.error.scope", new String[]{getScope()}), getLocation());
		}
		log(bundle.getString("resetserialnumber.log",  new String[] {getId(), getScope()}));
		// A file that does not exist is not an error: the log line is written and nothing else
		// happens.
		if (myFile.exists()) myFile.delete();
	}

}
