/*
 * Collects property-expanded text into a StringBuilder per target file and appends it to that file
 * in chunks. The builder is stored as a project reference keyed by ID_PREFIX plus the file's
 * absolute path, so every invocation naming the same file adds to the same buffer. Once the buffer
 * is longer than buffersize, execute writes it to disk and registers a fresh empty builder. Text
 * that stays below the threshold remains in the reference for later invocations.
 */
package de.cynotia.plugins.tpa;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class BufferedScriptgenTask extends Task {
    
    public static String ID_PREFIX = "de.cynotia.plugins.tpa.bufferedscriptgen.";
    /**
     * Serves as both the initial capacity and the flush threshold; with the default 2048, a buffer
     * is written once it reaches 2049 characters.
     */
    int initsize = 2048;
    
    public int getBuffersize() {
        return initsize;
    }
    
    public void setBuffersize(int bufsize) {
        this.initsize = bufsize;
    }
    StringBuilder value = new StringBuilder();
    
    public StringBuilder getText() {
        return value;
    }
    
    /**
     * Nested element text has ${...} properties expanded here, while setText appends the attribute
     * value unchanged.
     */
    public void addText(String text) {
        String out = getProject().replaceProperties(text);
        value.append(out);
    }
    File file = null;
    
    public File getFile() {
        return file;
    }
    
    public void setFile(File file) {
        this.file = file;
    }
    
    public void setText(String text) {
        value.append(text);
    }
    
    private void writeFile(StringBuilder buffer) throws BuildException {
        try {
            // Opens in append mode, so output from earlier flushes to the same file is kept.
            FileOutputStream fos = new FileOutputStream(getFile(), true);
            PrintWriter pw = new PrintWriter(fos);
            pw.print(buffer.toString());
            pw.flush();
            pw.close();
        } catch (IOException ex) {
            throw new BuildException(ex.getLocalizedMessage(), getLocation());
        }
    }
    
    public void execute() throws BuildException {
        if (getFile() == null) {
            throw new BuildException("Missing attribute 'file'!",
                getLocation());
        }
        
        String fn = getFile().getAbsolutePath();
        
        // the buffer for each target file is shared across task invocations via a project reference
        StringBuilder currentBuffer = (StringBuilder) getProject().
                getReference(ID_PREFIX+fn);
        
        if (currentBuffer == null) {
            currentBuffer = new StringBuilder(getBuffersize());
            getProject().addReference(ID_PREFIX+fn, currentBuffer);
        } 
        
        // A later invocation with a larger buffersize, such as 8192 against a 2048-capacity
        // buffer, replaces an empty buffer so the new capacity takes effect.
        if ((currentBuffer.length() == 0) && 
                (currentBuffer.capacity() < getBuffersize())) {
            currentBuffer = new StringBuilder(getBuffersize());
            getProject().addReference(ID_PREFIX+fn, currentBuffer);
        }
         
         currentBuffer.append(getText());

         // flush to the file once the buffer exceeds its size, then start a fresh buffer
         if (currentBuffer.length() > getBuffersize()) {
             writeFile(currentBuffer);
             
             currentBuffer = new StringBuilder(getBuffersize());
            getProject().addReference(ID_PREFIX+fn, currentBuffer);
         }
 
    }
    
}
