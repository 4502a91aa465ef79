package de.cynotia.plugins.string;

import de.cynotia.plugins.tpa.build.FunctionTask;

/**
 * Function length(s): the number of characters of s of the expression language (see TestdataParser).
 */
public class LengthTask extends FunctionTask {

	private String value = null;

	public void setValue(String value) {
		this.value = value;
	}

	protected String compute() {
		// Counts UTF-16 units, so a character outside the BMP counts as two.
		return String.valueOf(required(value, "value").length());
	}
}
