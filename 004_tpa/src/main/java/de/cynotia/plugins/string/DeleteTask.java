package de.cynotia.plugins.string;

import de.cynotia.plugins.tpa.build.FunctionTask;

/**
 * Function delete(s, position, length): s without the length characters starting at position (1-based) of the expression language (see TestdataParser).
 */
public class DeleteTask extends FunctionTask {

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
		// Position and length are clamped: "abcdef" at 3 with length 2 gives "abef"; past the end
		// or a negative length removes nothing.
		int start = Math.max(0, Math.min(toInt(position, "position") - 1, s.length()));
		int end = Math.max(start, Math.min(start + toInt(length, "length"), s.length()));
		return s.substring(0, start) + s.substring(end);
	}
}
