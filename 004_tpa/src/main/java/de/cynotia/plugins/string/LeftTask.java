package de.cynotia.plugins.string;

import de.cynotia.plugins.tpa.build.FunctionTask;

/**
 * Function left(s): s without leading whitespace of the expression language (see TestdataParser).
 */
public class LeftTask extends FunctionTask {

	private String value = null;

	public void setValue(String value) {
		this.value = value;
	}

	protected String compute() {
		// Only leading whitespace goes: "  a b " gives "a b ".
		return String.valueOf(required(value, "value").replaceAll("^\\s+", ""));
	}
}
