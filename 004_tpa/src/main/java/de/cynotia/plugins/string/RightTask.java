package de.cynotia.plugins.string;

import de.cynotia.plugins.tpa.build.FunctionTask;

/**
 * Function right(s): s without trailing whitespace of the expression language (see TestdataParser).
 */
public class RightTask extends FunctionTask {

	private String value = null;

	public void setValue(String value) {
		this.value = value;
	}

	protected String compute() {
		// Only trailing whitespace goes, unlike trim. Example: " a \t" gives " a".
		return String.valueOf(required(value, "value").replaceAll("\\s+$", ""));
	}
}
