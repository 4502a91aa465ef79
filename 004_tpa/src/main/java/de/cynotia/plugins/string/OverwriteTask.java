package de.cynotia.plugins.string;

import de.cynotia.plugins.tpa.build.FunctionTask;

/**
 * Function overwrite(s, position, replacement): s with replacement written over it from position (1-based), extending s where needed of the expression language (see TestdataParser).
 */
public class OverwriteTask extends FunctionTask {

	/**
	 * Zero or negative positions are clamped to the front of value.
	 */
	private String value = null;
	private int position = 1;
	private String replacement = null;

	public void setValue(String value) {
		this.value = value;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setReplacement(String replacement) {
		this.replacement = replacement;
	}

	protected String compute() {
		String s = required(value, "value");
		String r = required(replacement, "replacement");
		// Start is clamped to 0..length, so a position past the end appends the replacement.
		int start = Math.max(0, Math.min(position - 1, s.length()));
		// The tail is taken only after the replacement's width. Example: "abcdef", 3, "XY" gives
		// "abXYef", and "abc", 3, "XYZ" gives "abXYZ".
		return s.substring(0, start) + r + s.substring(Math.min(start + r.length(), s.length()));
	}
}
