package de.cynotia.plugins.string;

import de.cynotia.plugins.tpa.build.FunctionTask;

/**
 * Function trim(s): s without leading and trailing whitespace of the expression language (see TestdataParser).
 */
public class TrimTask extends FunctionTask {

	private String value = null;

	public void setValue(String value) {
		this.value = value;
	}

	protected String compute() {
		// String.trim drops every character up to U+0020 at both ends, control characters
		// included.
		return String.valueOf(required(value, "value").trim());
	}
}
