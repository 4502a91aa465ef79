package de.cynotia.plugins.tpa;

import de.cynotia.common.util.FileUtilities;

import java.io.File;
import java.io.IOException;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.taskdefs.Java;

/**
 * Ant task that opens a testlog script in a separate editor jar for a set of manual steps, then
 * copies the script into the results directory. It fills in defaults first. The jar defaults to
 * TestlogEditor.jar in the JVM's working directory. The script defaults to testlog.tlog under the
 * resolved scripts property. The step oids default to the project property __TLOGSTEPS__. It fails
 * when the jar, script or oids cannot be found.
 */
public class TestlogEditorTask extends Task {

	/**
	 * Passed to the editor after "-execute". When unset, it is taken from a project property.
	 */
	private String oids = null;
	private File file = null;
	private File jar = null;

	public void execute() throws BuildException {
		// setup jar
		if (this.getJar() == null || !this.getJar().exists()) {
			String dir = System.getProperty("user.dir");
			File tlogdir = new File(dir);
			this.setJar(new File(tlogdir, "TestlogEditor.jar"));
		}
		
		// setup file
		if (this.getFile() == null){
			// The default script is testlog.tlog in the resolved de.cynotia.tpa.remote.tum.scripts
			// directory.
			String path = this.getProject().getProperty("de.cynotia.tpa.remote.tum.scripts");
			// replaceProperties resolves any ${...} references left in the property value.
			String tumpath = this.getProject().replaceProperties(path);
			File tumdir = new File(tumpath);
			this.setFile(new File(tumdir, "testlog.tlog"));
		}
		
		if (!this.getJar().exists()) {
			this.log("Testlog-Editor \""+this.getJar().getAbsolutePath()+"\" not found!",
					org.apache.tools.ant.Project.MSG_ERR);
			throw new BuildException("Testlog-Editor \""+this.getJar().getAbsolutePath()+"\" not found!",
					this.getLocation());
		}
		this.log("Using Testlog-Editor from "+this.getJar().getAbsolutePath(), org.apache.tools.ant.Project.MSG_INFO);

		
		// setup manual steps
		if (this.getOids() == null) {
			// The local variable shadows the field and reaches it only through setOids.
			String oids = this.getProject().getProperty("de.cynotia.tpa.remote.__TLOGSTEPS__");
			if (oids == null){
				this.log("No manual steps found!",
						org.apache.tools.ant.Project.MSG_ERR);
				throw new BuildException("No manual steps found!",
						this.getLocation());
			}
			this.setOids(oids);
		}
		
		if (!this.getFile().exists()) {
			this.log("Testlog-Script \""+this.getFile().getAbsolutePath()+"\" not found!",
					org.apache.tools.ant.Project.MSG_ERR);
			throw new BuildException("Testlog-Script \""+this.getFile().getAbsolutePath()+"\" not found!",
					this.getLocation());
		}
		this.log("Using Testlog-Editor-Script from "+this.getFile().getAbsolutePath(), org.apache.tools.ant.Project.MSG_INFO);
		
		Java java = (Java) this.getProject().createTask("java");
		java.setOwningTarget(this.getOwningTarget());
		java.setJar(this.getJar());
		// The editor runs in its own forked JVM. perform returns when that run ends, so the copy
		// below sees the edited script.
		java.setFork(true);
		java.createArg().setValue("-testlog");
		java.createArg().setValue(getFile().getAbsolutePath());
		java.createArg().setValue("-execute");
		java.createArg().setValue(getOids());
		java.perform();	
		
		String path = this.getProject().getProperty("de.cynotia.tpa.remote.tum.results");
		File resultdir = new File(this.getProject().replaceProperties(path));
		File result = new File(resultdir, "testlog.tlog");
		try {		
			// The script file itself, as the editor left it, is copied into the results directory
			// as testlog.tlog.
			FileUtilities.copyFile(getFile(),result);
		}
		catch (IOException e) {
			throw new BuildException(e.getMessage(),getLocation());
		}
	}

	protected File getJar() {
		return jar;
	}

	public void setJar(File file) {
		this.jar = file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	protected File getFile() {
		return file;
	}

	protected String getOids() {
		return oids;
	}

	public void setOids(String oids) {
		this.oids = oids;
	}
}
