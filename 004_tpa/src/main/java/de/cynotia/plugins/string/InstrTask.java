package de.cynotia.plugins.string;

import de.cynotia.plugins.tpa.build.FunctionTask;

/**
 * Function instr(s, pattern [, position]): the position (1-based) of pattern in s, searched from position; 0 when not found of the expression language (see TestdataParser).
 */
public class InstrTask extends FunctionTask {

	private String value = null;
	private String pattern = null;
	private int position = 1;

	public void setValue(String value) {
		this.value = value;
	}

	public void setPattern(String pattern) {
		this.pattern = pattern;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	protected String compute() {
		// Positions below 1 search from the start; not found (-1) becomes 0. "abcb" searched for
		// "b" from 3 gives 4.
		int index = required(value, "value").indexOf(required(pattern, "pattern"), Math.max(0, position - 1));
		return String.valueOf(index + 1);
	}
}
