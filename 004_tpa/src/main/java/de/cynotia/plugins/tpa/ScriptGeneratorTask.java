/*
 * Ant task that collects its nested text and writes it to a file. Line endings are normalized and
 * ${...} project properties are expanded before writing, and the file is appended to by default or
 * overwritten when append is false.
 */
package de.cynotia.plugins.tpa;

import de.cynotia.common.util.ParameterResourceBundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class ScriptGeneratorTask extends Task{
	
	private static final ParameterResourceBundle     messages =
  					ParameterResourceBundle.getBundle("de.cynotia.plugins.tpa.messages");

	/**
	 * Collects every piece of nested text handed to addText, in order, with no separator added.
	 */
	StringBuffer text = new StringBuffer();

	File file  = null;
	
	boolean append = true;
	
	public String getText() {
		return text.toString();
	}

	public void addText(String value) {
		text.append(value);
	}

	/**
     * The main entry point for the task.
     */
    @Override
	public void execute() throws BuildException {
		// check required values
		if (getFile()==null) {
			throw new BuildException(messages.getString("Bitte geben Sie die Datei an, an die das Skript angeh\u00e4ngt werden soll."), getLocation());
		} else {
			// Only logs a notice here; opening the FileOutputStream below creates the missing
			// file.
			if(!getFile().exists()){
				log(messages.getString("scriptgenerator.log.filecreated",new String[]{getFile().getAbsolutePath()}));
			}
			try {
				FileOutputStream fos;
				
		            fos = new FileOutputStream(getFile(), isAppend());
		            PrintWriter pw = new PrintWriter(fos);
		            // CRLF is first reduced to LF, then each LF is replaced by the platform
		            // separator, so no line ends up with a doubled CR.
		            String generatedText = getText().replaceAll("\\r\\n","\n").replaceAll("\\n",System.getProperty ("line.separator"));
		            // Properties are expanded after the line endings are converted, so text from
		            // property values keeps its own line endings.
		            generatedText = getProject().replaceProperties(generatedText);
		            log(messages.getString("scriptgenerator.log.generatedtext",new String[]{generatedText}));
		            
		            pw.print(generatedText);
		            pw.flush();
		            pw.close();
			} catch (IOException e) {
				String error = messages.getString("scriptgenerator.error.io", new String[]{getFile().getAbsolutePath(),e.getLocalizedMessage()});
				log(error);
				throw new BuildException(error, getLocation());
			} catch (Exception e) {
				String error = messages.getString("scriptgenerator.error.fatal", new String[]{e.getLocalizedMessage()});
				log(error);
				throw new BuildException(error, getLocation());
			}
			
		}
	}

	/**
	 * @return the file
	 */
	public File getFile() {
		return file;
	}

	/**
	 * @param file the file to set
	 */
	public void setFile(File file) {
		this.file = file;
	}

	/**
	 * @return the append
	 */
	public boolean isAppend() {
		return append;
	}

	/**
	 * @param append the append to set
	 */
	public void setAppend(boolean append) {
		this.append = append;
	}
}
