package de.cynotia.plugins.string;

import de.cynotia.plugins.tpa.build.FunctionTask;

/**
 * Function change(s, pattern, replacement [, from, to]): replaces every occurrence of pattern (literal text) by replacement; from and to (1-based, inclusive) limit the replacement to that range of s of the expression language (see TestdataParser).
 */
public class ChangeTask extends FunctionTask {

	private String value = null;
	private String pattern = null;
	private String replacement = null;
	private String from = null;
	private String to = null;

	public void setValue(String value) {
		this.value = value;
	}

	public void setPattern(String pattern) {
		this.pattern = pattern;
	}

	public void setReplacement(String replacement) {
		this.replacement = replacement;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setTo(String to) {
		this.to = to;
	}

	protected String compute() {
		String s = required(value, "value");
		String p = required(pattern, "pattern");
		String r = required(replacement, "replacement");
		int start = 0;
		int end = s.length();
		// The range applies only when both from and to are given; one alone is ignored.
		if (from != null && to != null) {
			// Bounds are clamped to s, and only occurrences wholly inside change: "abcabc" with a
			// to x, from 2 to 5, gives "abcxbc".
			start = Math.max(0, Math.min(toInt(from, "from") - 1, s.length()));
			end = Math.max(start, Math.min(toInt(to, "to"), s.length()));
		}
		return s.substring(0, start) + s.substring(start, end).replace(p, r) + s.substring(end);
	}
}
