package de.cynotia.plugins.tpa;

import de.cynotia.webline.UserContext;

import java.io.File;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;

/**
 * ant task that imports a test system from a previously created
 * zip file
 */
public class ImportTestsystemTask extends Task {

	private File zipfile = null;
	/**
	 * Existing data is overwritten unless the build sets overwrite to false.
	 */
	private boolean overwrite = true;

	/**
	 * Demanded by ANT. This method will be called by ant. It will perform the
	 * import task.
	 */
	public void execute() throws BuildException {

		// Every failure, including the missing-attribute checks below, is rethrown as a
		// BuildException with the same message prefix.
		try {

			// ---
			// Zipfile needed
			// ---
			if (this.zipfile == null) {
				throw new BuildException("Missing attribute 'zipfile'!", getLocation());
			}

			// The import runs as the user in the project's "usercontext" reference.
			UserContext r = (UserContext) getProject().getReference("usercontext");

			// ---
			// Import requires existing zipfile
			// ---
			if (!this.zipfile.exists()) {
				throw new BuildException("File " + getZipfile() + " not found!", getLocation());
			}

			// ---
			// zipfile is there
			// ---
			(new TpaExportImport(r)).importTestsystem(this.zipfile.getAbsolutePath(), this.overwrite);

		}
		catch (Exception e) {
			log("Failed to export testsystem:" + e.getLocalizedMessage(), Project.MSG_ERR); //$NON-NLS-1$
			throw new BuildException("Failed to export testsystem:" + e.getLocalizedMessage(), //$NON-NLS-1$
					getLocation());
		}

	}

	/** Returns the name of the importfile zipfile */
	public File getZipfile() {
		return this.zipfile;
	}

	/** Sets the name of the importfile zipfile */
	public void setZipfile(File zipfile) {
		this.zipfile = zipfile;
	}

	/** Returns the overwrite flag */
	public boolean isOverwrite() {
		return this.overwrite;
	}

	/** Sets the overwrite flag */
	public void setOverwrite(boolean overwrite) {
		this.overwrite = overwrite;
	}

}
