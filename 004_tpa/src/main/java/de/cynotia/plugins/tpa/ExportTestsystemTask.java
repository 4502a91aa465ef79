/*
 * Implements an Ant task that exports a test system to a zip file through TpaExportImport, using
 * the UserContext stored as the project reference "usercontext". The target directory is created
 * if it is absent, and pattern and savearchive are passed straight through to the export. When the
 * property attribute is set, the zip file's absolute path is stored there.
 */
package de.cynotia.plugins.tpa;

import de.cynotia.webline.UserContext;

import java.io.File;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;


public class ExportTestsystemTask extends Task {

	private File dir = null;
	private String pattern = "";
	private boolean savearchive = true;
	private String property = null;

	public void execute() throws BuildException {

		try {
			if (dir==null) {
				throw new BuildException( "Missing attribute 'folder'!", getLocation() );
			}

			UserContext ct = (UserContext) getProject().getReference("usercontext");

			if (!dir.exists()) {
				dir.mkdirs();
			}

			TpaExportImport imExport = new TpaExportImport(ct);
			File zip = imExport.exportTestsystem(dir.getAbsolutePath(), savearchive, pattern);

			// A null result and a returned file that does not exist on disk both count as failure.
			if (zip==null || zip.exists()==false) {
				log("Failed to export testsystem!", Project.MSG_ERR);
				throw new BuildException("Failed to export testsystem!", getLocation());
			}

			if (getProperty()!=null) {
				getProject().setProperty(getProperty(), zip.getAbsolutePath());
			}

		} catch (Exception ioex) {
			// Every exception, including the BuildExceptions thrown above, is logged and rethrown
			// with the "Failed to export testsystem:" prefix, so those messages end up prefixed
			// twice.
			log("Failed to export testsystem:" + ioex.getLocalizedMessage(), Project.MSG_ERR);
			throw new BuildException("Failed to export testsystem:" + ioex.getLocalizedMessage(), getLocation());
		}

	}

	public File getDir() {
		return dir;
	}

	public void setDir(File dir) {
		this.dir = dir;
	}

	public String getPattern() {
		return pattern;
	}

	public void setPattern(String pattern) {
		this.pattern = pattern;
	}

	public boolean isSavearchive() {
		return savearchive;
	}

	public void setSavearchive(boolean savearchive) {
		this.savearchive = savearchive;
	}

	public String getProperty() {
		return property;
	}

	public void setProperty(String property) {
		this.property = property;
	}

}
