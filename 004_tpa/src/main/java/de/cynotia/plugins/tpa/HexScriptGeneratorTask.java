/*
 * Implements an Ant task that turns its nested text into uppercase hex digit pairs and writes them
 * to the file attribute, appending by default. The file is created when it is absent; an existing
 * path must be a writable regular file. Plain characters become their character codes, "%XX"
 * copies the given hex pair, and "%%" stands for a percent sign.
 */
package de.cynotia.plugins.tpa;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;


public class HexScriptGeneratorTask extends Task {

	/**
	 * When false, the file is truncated before writing instead of being appended to.
	 */
	boolean append = true;
	StringBuffer text = new StringBuffer();
	File file = null;

	public boolean isAppend()
	{
		return append;
	}
	public void setAppend(boolean append)
	{
		this.append = append;
	}

	public void addText(String val) {
		text.append(val);
	}

	public File getFile()
	{
		return file;
	}
	public void setFile(File file)
	{
		this.file = file;
	}

	public void execute() throws BuildException
	{
		if (getFile()==null) {
			throw new BuildException( "Missing attribute 'file'", getLocation() );
		}
		if (getFile().exists()==false) {
			boolean hasCreated;
			try
			{
				hasCreated = getFile().createNewFile();
				if (hasCreated==false)
				{
					throw new BuildException( "Failed to create file '" + getFile().getAbsolutePath() + "!", getLocation() );
				}
			}
			catch (IOException e)
			{
				throw new BuildException( "Failed to create file '" + getFile().getAbsolutePath() + ": " + e.getLocalizedMessage() + "!", getLocation() );
			}
		}
		else
		{
			if (getFile().isFile() == false) {
				throw new BuildException( "File '" + getFile().getAbsolutePath() + "' exists, but is not a file!" , getLocation() );
			}
			if (getFile().canWrite() == false) {
				throw new BuildException( "File '" + getFile().getAbsolutePath() + "' exists, but cannot be opened for writing!" , getLocation() );
			}
		}

		try
		{
			// plain characters are written as hex codes, "%XX" is taken as a literal hex code, "%%" stands for '%'
			StringBuffer out = new StringBuffer();
			// Example: "A%41%%" becomes "41" + "41" + "25". Each plain char is written as its char
			// code in hex, zero padded to two digits, so a tab yields "09".
			for (int i=0; i < text.length(); i++) {
				if (text.charAt(i) != '%') {
					char c = text.charAt(i);
					// %02X pads only up to two digits, so a character above 0xFF gives more
					// digits: the euro sign, 0x20AC, yields "20AC".
					out.append( String.format("%02X", (int) c) );
				} else if ((i+1) < text.length()) {
					if (text.charAt(i+1) == '%') {
						// '%' is 0x25, so "%%" writes "25".
						int hexval = text.charAt(i+1);
						out.append( Integer.toHexString(hexval).toUpperCase() );
						i++;
					} else {
						// A '%' followed by only one more character is rejected. The reported
						// position is the index just after the '%'.
						if ((i+2) >= text.length()) {
							throw new BuildException( "Invalid hex code at position " + (i+1) , getLocation() );
						}
						String hexcode = "" + text.charAt(i+1) + text.charAt(i+2);
						try
						{
							// The parsed value is only used as a check and is not kept. The two
							// original characters are written in upper case, so "%a0" writes "A0".
							Integer.parseInt(hexcode, 16);
						}
						catch (Exception e)
						{
							throw new BuildException( "Invalid hex code at position " + (i+1) , getLocation() );
						}
						out.append( hexcode.toUpperCase() );
						i++;
						i++;
					}
				}
			}
			// The isAppend flag is passed to FileOutputStream, which decides between appending and
			// overwriting.
			FileOutputStream outstream = new FileOutputStream(getFile(), isAppend());
			PrintWriter writer = new PrintWriter(outstream);
			writer.print( out.toString() );
			writer.close();
		}
		catch (FileNotFoundException e1)
		{
			throw new BuildException( "Failed to create file '" + getFile().getAbsolutePath() + ": " + e1.getLocalizedMessage() + "!", getLocation() );
		}

	}
}
