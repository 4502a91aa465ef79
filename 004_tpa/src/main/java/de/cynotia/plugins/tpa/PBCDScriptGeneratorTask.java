package de.cynotia.plugins.tpa;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * Macro for creating binary Files containing PBCD values
 * 
 * 
 */
public class PBCDScriptGeneratorTask extends Task {
	/** constant String used for format checking type 1 Data */
	protected static String _CHECKSTR01_ = "[\\+\\-]?[0-9]+[\\+\\-CDFcdf]?";
	/** constant String used for format checking type 2 Data */
	protected static String _CHECKSTR02_ = "[\\+\\-][0-9]+[\\+\\-CDFcdf]";
	/** constant String indicating the name of this task */
	protected static String _TASKNAME_ = "scriptgenpbcd";

	/** task parameter - indicates if target file is opened in append mode */
	boolean append = true;

	/** task parameter - The value read from the xml file */
	StringBuffer text = new StringBuffer();

	/** task parameter - File handle used for representing the target file */
	File file = null;

	/**
	 * @return Returns the append.
	 */
	public boolean isAppend() {
		return append;
	}

	/**
	 * @param append
	 *            The append to set.
	 */
	public void setAppend(boolean append) {
		this.append = append;
	}

	/**
	 * Appends the given text to the value.
	 * 
	 * @param text
	 *            The text to append.
	 */
	public void addText(String text) {
		this.text.append(text);
	}

	/**
	 * Returns the filename.
	 * 
	 * @return Returns the file.
	 */
	public File getFile() {
		return file;
	}

	/**
	 * Sets the filename.
	 * 
	 * @param file
	 *            The file to set.
	 */
	public void setFile(File file) {
		this.file = file;
	}

	/**
	 * Converts the given digit String to unsigned BCD Data
	 * 
	 * @param digits
	 *            Numeric String to be converted
	 * @return the converted data
	 */
	private byte[] convertUnsignedToBCD(String digits) {
		// An odd digit count is needed so that, with the sign nibble, the digits fill whole bytes;
		// e.g. "4711" becomes "04711".
		if (digits.length() % 2 == 0) {
			digits = "0" + digits;
		}
		// For an odd length n this gives (n+1)/2 bytes; e.g. 5 digits give 3 bytes, and the low
		// nibble of the last byte is left free for the sign.
		byte[] parts = new byte[digits.length() / 2 + 1];
		int idx = 0;
		for (int i = 0; i < digits.length(); i++) {
			byte part = Byte.parseByte("" + (digits.charAt(i)));
			if (i % 2 == 0) {
				// Even positions fill the high nibble; the next odd position adds the low nibble
				// and moves to the next byte.
				parts[idx] = (byte) (part * 16);
			} else {
				parts[idx] += part;
				idx++;
			}
		}
		return parts;
	}

	/**
	 * Appends the correct last digit to the data byte array
	 * 
	 * @param sign
	 *            the sign character
	 * @param bcd
	 *            the unsigned BCD Data to process
	 * @return the resulting signed BCD Data
	 */
	private byte[] setSign(char sign, byte[] bcd) {
		// Adds the sign nibble to the free low nibble of the last byte: C for plus, D for minus, F
		// for unsigned; e.g. "-4711" gives 04 71 1D.
		if (sign == 'C' || sign == '+' || sign == 'c')
			bcd[bcd.length - 1] += (byte) 12;
		else if (sign == 'D' || sign == '-' || sign == 'd')
			bcd[bcd.length - 1] += (byte) 13;
		else if (sign == 'F' || sign == 'f')
			bcd[bcd.length - 1] += (byte) 15;
		return bcd;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.apache.tools.ant.Task#execute()
	 */
	public void execute() throws BuildException {
		// **************************************************************************************************
		// Start: Check if File given and writeable
		// **************************************************************************************************
		if (getFile() == null)
			throw new BuildException("Missing attribute 'file'", getLocation());

		// The target must be an existing writable regular file, or one that can be created, before
		// any conversion starts.
		if (getFile().exists()) {
			if (!getFile().isFile())
				throw new BuildException("File '" + getFile().getAbsolutePath() + "' exists, but is not a file!", getLocation());

			if (!getFile().canWrite())
				throw new BuildException("File '" + getFile().getAbsolutePath() + "' exists, but cannot be opened for writing!",
						getLocation());
		} else {
			try {
				if (!getFile().createNewFile())
					throw new BuildException("Failed to create file '" + getFile().getAbsolutePath() + "!", getLocation());
			} catch (IOException e) {
				throw new BuildException("Failed to create file '" + getFile().getAbsolutePath() + ": " + e.getLocalizedMessage()
						+ "!", getLocation());
			}
		}
		// **************************************************************************************************
		// End: Check if File given and writeable
		// **************************************************************************************************

		try {
			// value specifies the String whose content should be written somewhere into a File
			String value = getProject().replaceProperties(text.toString());

			/*
			 * buffer contains the converted value which will be written to the File. The convert methods operate on
			 * byte[]
			 */
			byte[] buffer = new byte[0];

			// Throws BuildException if the value does not match the expected format
			if (!value.matches(_CHECKSTR01_)) {
				// CHECKSTR01 allows at most one sign, either in front or at the end.
				throw new BuildException("Task " + _TASKNAME_ + ": Invalid format! Check String producing failure: "
						+ _CHECKSTR01_, getLocation());
			} else if (value.matches(_CHECKSTR02_)) {
				// CHECKSTR02 rejects values that carry a sign both in front and at the end, e.g.
				// "+12-".
				throw new BuildException("Task " + _TASKNAME_ + ": Invalid format! Check String producing failure: "
						+ _CHECKSTR02_, getLocation());

			} else if (value.matches("[\\+\\-][0-9]+")) // Example: -4711 --> unsigned converted value = 04711 with sign d
				buffer = setSign(value.charAt(0), convertUnsignedToBCD(value.substring(1)));
			else if (value.matches("[0-9]+[\\+\\-CDFcdf]")) // Example: 0815+ --> unsigned converted value = 00815 with sign c
				buffer = setSign(value.charAt(value.length() - 1), convertUnsignedToBCD(value.substring(0, value.length() - 1)));
			else if (value.matches("[0-9]+")) // Example: 1234 --> unsigned converted value = 01234 with sign f
				buffer = setSign('F', convertUnsignedToBCD(value));
			else {
				// Not reached for input that passed the two checks above, since the three branches
				// cover every remaining form.
				throw new BuildException("Task " + _TASKNAME_ + ": Unrecognized format while converting!", getLocation());
			}

			// write converted value to File; overwrites File if it does already exist.append "false" indicates not to append
			// data
			FileOutputStream out = new FileOutputStream(getFile(), isAppend());
			// With append true, the default, each run adds its bytes to the end of the file
			// instead of replacing it.
			out.write(buffer);
			out.close();

		} catch (FileNotFoundException e) {
			throw new BuildException("Failed to create file '" + getFile().getAbsolutePath() + ". " + e.getClass().getName() + ": "
					+ e.getLocalizedMessage() + "!", getLocation());
		} catch (IOException e) {
			throw new BuildException("Failed to create file '" + getFile().getAbsolutePath() + ". " + e.getClass().getName() + ": "
					+ e.getLocalizedMessage() + "!", getLocation());
		}
	}
}
