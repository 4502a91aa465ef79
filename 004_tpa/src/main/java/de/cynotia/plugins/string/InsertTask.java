package de.cynotia.plugins.string;

import de.cynotia.plugins.tpa.build.FunctionTask;

/**
 * Function insert(s, text, position): s with text inserted so that it starts at position (1-based) of the expression language (see TestdataParser).
 */
public class InsertTask extends FunctionTask {

	private String value1 = null;
	private String value2 = null;
	private String position = null;

	public void setValue1(String value1) {
		this.value1 = value1;
	}

	public void setValue2(String value2) {
		this.value2 = value2;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	protected String compute() {
		String s = required(value1, "value1");
		// Position is clamped to 1 through length+1: "X" into "abc" at 2 gives "aXbc"; 0 prepends,
		// past the end appends.
		int pos = Math.max(0, Math.min(toInt(position, "position") - 1, s.length()));
		return s.substring(0, pos) + required(value2, "value2") + s.substring(pos);
	}
}
