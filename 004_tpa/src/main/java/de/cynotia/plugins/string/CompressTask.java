package de.cynotia.plugins.string;

import de.cynotia.plugins.tpa.build.FunctionTask;

/**
 * Function compress(s): s without any whitespace of the expression language (see TestdataParser).
 */
public class CompressTask extends FunctionTask {

	private String value = null;

	public void setValue(String value) {
		this.value = value;
	}

	protected String compute() {
		// Removes all whitespace, also inside: " a b\t c " gives "abc".
		return required(value, "value").replaceAll("\\s+", "");
	}
}
