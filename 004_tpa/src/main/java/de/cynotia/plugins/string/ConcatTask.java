package de.cynotia.plugins.string;

import de.cynotia.plugins.tpa.build.FunctionTask;

/**
 * Function concat(a, b): a followed by b of the expression language (see TestdataParser).
 */
public class ConcatTask extends FunctionTask {

	private String value1 = null;
	private String value2 = null;

	public void setValue1(String value1) {
		this.value1 = value1;
	}

	public void setValue2(String value2) {
		this.value2 = value2;
	}

	protected String compute() {
		// Both values must be given; "ab" and "cd" give "abcd".
		return required(value1, "value1") + required(value2, "value2");
	}
}
