package de.cynotia.plugins.string;

import de.cynotia.plugins.tpa.build.FunctionTask;

/**
 * Function uppercase(s): s in upper case of the expression language (see TestdataParser).
 */
public class UppercaseTask extends FunctionTask {

	private String value = null;

	public void setValue(String value) {
		this.value = value;
	}

	protected String compute() {
		// The default locale is used, so the result can differ between machines, for example for
		// "i" in a Turkish locale.
		return String.valueOf(required(value, "value").toUpperCase());
	}
}
