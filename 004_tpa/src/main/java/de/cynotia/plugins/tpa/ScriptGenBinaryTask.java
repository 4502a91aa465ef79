package de.cynotia.plugins.tpa;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * Used to write binary files. This Task will append a list of bytes
 * to the file defined by attribute {@link ScriptGenBinaryTask#file}.
 * 
 * The bytes are defined by the attribute {@link ScriptGenBinaryTask#values} which
 * contains a separated list of byte values. Default separator is comma (,) and can
 * be redefined by the attribute {@link ScriptGenBinaryTask#delimiter}.
 * 
 * The value of the {@link ScriptGenBinaryTask#radix} attribute defines the radix of the values to read. 
 * 
 * The task will parse values of the {@link ScriptGenBinaryTask#values} attribute treating each found value
 * as byte and will write it to the specified file using an output stream and its write(int) method.
 * By default this file is not erased if it already exists. It is possible to force file erase with 
 * attribute {@link ScriptGenBinaryTask#append}. If the target file or the provided list of bytes is missing
 * a BuildExceptio is thrown.  
 *
 */
public class ScriptGenBinaryTask extends Task {
	/**
	 * Name of this task
	 */
	static String _TASKNAME_="scriptgenbinary";
	/**
	 * Prefix for every message.
	 * TODO: Use a resource file to load messages
	 */
	static String _MSGPREFIX_= "Task "+_TASKNAME_+": ";
	
	/**
	 * Defines default value to use for creating a list of byte values.
	 * The default delimiter is a comma (,).
	 * If needed, the task will declare the same type of list for {@link ScriptGenBinaryTask#delimiter}
	 * Value and delimiter can be given using appropriated set methods, as attribute
	 * from within the task definition or as inner string.
	 * 
	 * There is no constraint certifying that generated list will not contain some number
	 * of delimiter variations. If the list is provided with a set values="" method or
	 * multiple attributes for multiple delimiters the output could produce a mess.
	 * It is a good habit to provide a single list of values with the same delimiter
	 * and stick to it.   
	 */
	protected String values = "";
	/**
	 * Defines delimiter used to search values.
	 * Default is comma (,), declared also with {@link ScriptGenBinaryTask#values} variable.
	 */
	protected String delimiter = ",";
	/**
	 * File where content will be appended. If the file doesn't exist it is created.
	 */
	protected File file = null;
	/**
	 * True signals the task to not overwrite existing file. False makes the first
	 * written byte replace the existing file content.
	 * Use {@link ScriptGenBinaryTask#setAppend(String)} to set this variable. 
	 */
	protected boolean append = true;
	/**
	 * Allows creation of complex antbuild scripts defining number values in binary (base 2), octal (base 8) or 
	 * any other base (number system) where there are base symbols used to represent values. 
	 * The default radix is decimal (base 10).
	 * Use {@link ScriptGenBinaryTask#setRadix(String)} to set this variable.
	 */
	protected int radix=10;
	
	
	/**
	 * The ant automatic execute method called on complete task configuration.
	 */
	@Override
	public void execute() throws BuildException {
		checkParms();
		// The delimiter is a regular expression, so characters such as "." or "|" must be escaped.
		String[] numbers = values.split(delimiter);
		// A local copy is kept so that only the first write honours append=false; every later byte
		// is appended.
		boolean append = this.append;
		for( String number : numbers ){
			number = number.trim();
			if( number == null || number.isEmpty() )
				continue;
	    	// Values must lie from -128 to 255 in the given radix; other values fail
	    	// with a NumberFormatException, which is not wrapped in a BuildException.
	    	int v = Integer.parseInt(number, radix);
	    	if( v < Byte.MIN_VALUE || v > 255 )
	    		throw new NumberFormatException("Value out of range: \""+number+"\" Radix:"+radix);
	    	byte b = (byte) v;
	    	// The file is opened and closed once per byte.
	    	try (FileOutputStream fout = new FileOutputStream(file.getAbsolutePath(), append)) 
			{
	    		fout.write(b);
			} catch (IOException e) {
					throw new BuildException(_MSGPREFIX_+e.toString()+" File: "+file);
			}
			append = true;
		}
	}

	/**
	 * Validates the read parameters.
	 * If this call doesn't throw any exception it means that everything is ok.
	 * Validation includes a small think, about if the file is writable, if it exists
	 * or if a file can be created. *
	 * @throws BuildException all the error messages captured while validating the parameters.
	 */
	protected void checkParms() throws BuildException {
		String msg = "";
		
		if( file==null )
			msg+="Missing file! File is required! ";
		else if( !file.exists() ){
			try {
				file.createNewFile();
				if( !file.canWrite() )
					msg = "Given file "+file+" is not writable! ";
			} catch (IOException e) {
				msg = "Can not create given file: "+e.toString()+" ";
			}
		}
		
		if( values.isEmpty() )
			msg+="Missing values! Values (comma sepparated list of values) is required! ";

		if( delimiter.isEmpty() )
			msg+="An empty delimiter is ilegal! ";
		
		if( !msg.isEmpty() )
			throw new BuildException(_MSGPREFIX_+msg);
	}

	/**
	 * Allows build script to user this tag as inner string like this<br>
	 * <scriptgenbinary file=""> 10,127,12 </scriptgenbinary>
	 * 
	 * @param addText
	 */
	public void addText(String addText) {
        if (addText == null) {return;}
        addText = addText.trim();
        if (addText.isEmpty()) {return;}
        // Text parts are joined with the current delimiter, so the delimiter should be set before
        // the inner text is added.
        if( !values.isEmpty() )
        	values+=delimiter;
        values+=addText;
	}
	
	/**
	 * Sets file where data will be appended.
	 */
	public void setFile(String path) {
		this.file = new File(path);
	}

	/**
	 * Sets delimiter to be used to separate values
	 * defined with {@link ScriptGenBinaryTask#values}.
	 * Default value is comma (,). No checks are perfomed
	 * in order to verify the values inserted here.
	 * 
	 * @param delimiter String used to separate values.
	 */
	public void setDelimiter(String delimiter) {
		this.delimiter = delimiter;
	}

	/**
	 * Sets values defining the list of bytes.
	 * Default delimiter is comma (,) and can be
	 * redefined using {@link ScriptGenBinaryTask#setDelimiter(String)}.
	 * Separator values can be braketed with anything
	 * but beware that values will be searched as
	 * between each separator there are valid radix symbols.
	 * 
	 * @param bytelist String containing byte values separated by delimiter.
	 */
	public void setValues(String bytelist) {
		this.values = bytelist;
	}
	
	/**
	 * Function used to set the append attribute of this task. Any value
	 * other than "true" (ignoring case) sets append to false.
	 * 
	 * @param value string with true or false.
	 */
	public void setAppend(String value) {
		try{
			// parseBoolean does not throw; any value other than "true" gives false.
			this.append = Boolean.parseBoolean(value);
		} catch( Exception e ){}
	}
	
	/**
	 * Function used to set the base numeric system for values. By default the  
	 * bases system is decimal (radix 10), but will change to the radix acceped by the
	 * normally {@link Byte#parseByte(String)} method and others like {@link Integer#parseInt(String)}.
	 * 
	 * Will ignore all values that can't be interpreted as number values.
	 * 
	 * @param value Sting with radix value.
	 */
	public void setRadix(String value) {
		try{
			// An invalid radix is ignored and the previous value kept; parseInt rejects radixes
			// outside 2 to 36.
			this.radix = Integer.parseInt(value);
		} catch( NumberFormatException e ){}
	}
}
