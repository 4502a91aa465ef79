package de.cynotia.plugins.tpa;

import de.cynotia.common.util.FileUtilities;

import java.io.IOException;

import org.apache.tools.ant.BuildException;

/**
 * ant task that imports scripts from repository to local filesystem and
 * replaces ANT properties in them
 */
public class ImportScriptTask extends ImportPlainScriptTask {

	/**
	 * Demanded by ANT. This method will be called by ant. It will perform the
	 * import task.
	 */
	@Override
	public void execute() throws BuildException {
		// The parent execute has already copied the script to targetScriptFile.
		super.execute();

		// replace properties

		String script = FileUtilities.readFile(this.targetScriptFile.getAbsolutePath());
		if (script != null) {

			/* replace properties */
			script = getProject().replaceProperties(script);

			/* the script is written back to its file */
			if (getFile() != null) {
				this.targetScriptFile.delete();
				try {
					FileUtilities.writeFile(this.targetScriptFile.getAbsolutePath(), script);
				}
				catch (IOException e1) {
					throw new BuildException("Failed to replace properties in file: " + e1.getLocalizedMessage(), //$NON-NLS-1$
							getLocation());
				}
			}

			/* this is intended to become a property */
			else {
				// Ant properties are immutable, so an already set property keeps its old value.
				getProject().setProperty(getProperty(), script);
			}
		}

	}

}
