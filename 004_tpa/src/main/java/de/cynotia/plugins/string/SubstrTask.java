package de.cynotia.plugins.string;

import de.cynotia.plugins.tpa.build.FunctionTask;

/**
 * Function substr(s, position [, length]): length characters of s from position (1-based), or the rest of s of the expression language (see TestdataParser).
 */
public class SubstrTask extends FunctionTask {

	private String value = null;
	private String position = null;
	private String length = null;

	public void setValue(String value) {
		this.value = value;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public void setLength(String length) {
		this.length = length;
	}

	protected String compute() {
		String s = required(value, "value");
		// Positions arrive as text and are parsed by toInt, so "*" is refused. A start past the
		// end gives "".
		int start = Math.max(0, Math.min(toInt(position, "position") - 1, s.length()));
		// End never falls below start, so a negative length gives "". Example: "abcdef", 2, 3
		// gives "bcd".
		int end = length == null ? s.length() : Math.max(start, Math.min(start + toInt(length, "length"), s.length()));
		return s.substring(start, end);
	}
}
