/*
 * Ant task that writes the text buffered for a file to the end of that file. The buffer is a
 * StringBuilder stored as a project reference keyed by BufferedScriptgenTask.ID_PREFIX plus the
 * file's absolute path, and it is reset to empty on each flush.
 */
package de.cynotia.plugins.tpa;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class ScriptGeneratorFlushTask extends Task {
	File file = null;

	public File getFile() {
		return file;
	}

	public void setFile(File value) {
		file = value;
	}

	@Override
	public void execute() throws BuildException {
		// check required values
		if (getFile()==null) {
			throw new BuildException("Missing attribute 'file'!", getLocation());
		} else {
			// get script text buffer for the file
			try {
				String path = getFile().getAbsolutePath();
				// The key uses the absolute path, so a relative and an absolute name for the same
				// file find the same buffer.
				StringBuilder text = (StringBuilder) getProject().getReference(BufferedScriptgenTask.ID_PREFIX+path);
				if (text==null) {
					throw new Exception("No buffer for file:"+getFile().getAbsolutePath());
				}
				String data = text.toString();
		
				FileOutputStream out=null;
				out = new FileOutputStream(getFile(), true);
	            PrintWriter pw = new PrintWriter(out);
	            // Line endings are unified to the platform's: "a\r\nb" becomes "a\nb", then
	            // "a\r\nb" on Windows.
	            String generatedText = data.replaceAll("\\r\\n","\n").replaceAll("\\n",System.getProperty ("line.separator"));
	            
	            //clear buffer
	            getProject().addReference(BufferedScriptgenTask.ID_PREFIX+path, new StringBuilder()); 
	            
	            //write file
	            pw.print(generatedText);
	            pw.flush();
	            pw.close();
				
			} catch (Exception e) {
				throw new BuildException("Failed to flush script buffer: "+e.getLocalizedMessage(), getLocation());
			} 
		}		
		
	}
}
