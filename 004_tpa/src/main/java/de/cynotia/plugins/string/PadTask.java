package de.cynotia.plugins.string;

import org.apache.tools.ant.BuildException;

import de.cynotia.plugins.tpa.build.FunctionTask;

/**
 * Function pad(s, length [, char [, position]]): s filled up to length with char (default blank) on the side given by position, "left" or "right" (default); a longer s stays unchanged of the expression language (see TestdataParser).
 */
public class PadTask extends FunctionTask {

	private String value = null;
	private int length = 0;
	private String fill = " ";
	private String position = "right";

	public void setValue(String value) {
		this.value = value;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public void setChar(String fill) {
		this.fill = fill;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	protected String compute() {
		String s = required(value, "value");
		// Only the first character of fill is used. charAt(0) below needs at least one character.
		if (fill.isEmpty()) {
			throw new BuildException(getTaskName() + ": empty fill character", getLocation());
		}
		StringBuilder padding = new StringBuilder();
		// If length is not above s's length, padding stays empty. Example: "ab", 5, "0" gives
		// padding "000".
		while (s.length() + padding.length() < length) {
			padding.append(fill.charAt(0));
		}
		// Position is matched ignoring case. Any other value throws, even when no padding was
		// needed.
		if (position.equalsIgnoreCase("left")) {
			return padding + s;
		} else if (position.equalsIgnoreCase("right")) {
			return s + padding;
		}
		throw new BuildException(getTaskName() + ": position must be 'left' or 'right': " + position, getLocation());
	}
}
