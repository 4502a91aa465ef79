package de.cynotia.plugins.string;

import org.apache.tools.ant.BuildException;

import de.cynotia.plugins.tpa.build.FunctionTask;

/**
 * Function generate(length [, char]): char (default blank) repeated length times of the expression language (see TestdataParser).
 */
public class GenerateTask extends FunctionTask {

	private int length = 0;
	private String fill = " ";

	public void setLength(int length) {
		this.length = length;
	}

	public void setChar(String fill) {
		this.fill = fill;
	}

	protected String compute() {
		if (fill.isEmpty() || length < 0) {
			throw new BuildException(getTaskName() + ": needs a fill character and a length >= 0", getLocation());
		}
		// Only the first character of char is used: length 3 with "xy" gives "xxx"; length 0 gives
		// an empty text.
		return String.valueOf(fill.charAt(0)).repeat(length);
	}
}
