package de.cynotia.plugins.math;

import de.cynotia.plugins.tpa.build.FunctionTask;

import java.math.BigDecimal;

import org.apache.tools.ant.BuildException;

/**
 * Base of the math functions of the expression language (see TestdataParser). Arguments are
 * numbers in text form; the optional type gives the form of the result: "int" or "long" (the
 * result cut to a whole number), "float" or "double" (Java's text of a double). Without a type
 * the result is the plain decimal text without trailing zeros, for example "3" or "0.5". Add, sub
 * and mult compute in decimal (exact, also for long) and override compute.
 */
public abstract class MathTask extends FunctionTask {

	protected String value = null;
	protected String value1 = null;
	protected String value2 = null;
	protected String type = null;

	public void setValue(String value) {
		this.value = value;
	}

	public void setValue1(String value1) {
		this.value1 = value1;
	}

	public void setValue2(String value2) {
		this.value2 = value2;
	}

	public void setType(String type) {
		this.type = type;
	}

	protected double number(String text, String name) {
		try {
			// Blanks around the number are trimmed; "1e3" parses, and "Infinity" parses but fails
			// later in format.
			return Double.parseDouble(required(text, name).trim());
		} catch (NumberFormatException e) {
			throw new BuildException(getTaskName() + ": '" + text + "' is no number (" + name + ")", getLocation());
		}
	}

	protected BigDecimal decimal(String text, String name) {
		try {
			// Unlike number, BigDecimal refuses "Infinity" and "NaN" but keeps every decimal
			// digit.
			return new BigDecimal(required(text, name).trim());
		} catch (NumberFormatException e) {
			throw new BuildException(getTaskName() + ": '" + text + "' is no number (" + name + ")", getLocation());
		}
	}

	protected String compute() {
		return format(calculate());
	}

	/**
	 * @return the result as a double
	 */
	protected double calculate() {
		throw new UnsupportedOperationException(getClass().getName());
	}

	protected String format(BigDecimal result) {
		if (type == null) {
			return result.stripTrailingZeros().toPlainString();
		} else if (type.equalsIgnoreCase("int") || type.equalsIgnoreCase("long")) {
			return String.valueOf(result.longValue());
		}
		// Float, double and unknown types go through format(double), which rejects unknown types
		// there.
		return format(result.doubleValue());
	}

	protected String format(double result) {
		// NaN and infinities are refused before any type conversion.
		if (Double.isNaN(result) || Double.isInfinite(result)) {
			throw new BuildException(getTaskName() + ": no valid result (" + result + ")", getLocation());
		}
		if (type == null) {
			// BigDecimal.valueOf uses Double.toString, so 0.5 stays "0.5" and 3.0 becomes "3".
			return BigDecimal.valueOf(result).stripTrailingZeros().toPlainString();
		} else if (type.equalsIgnoreCase("int") || type.equalsIgnoreCase("long")) {
			// The cast truncates toward zero and clamps to the long range: -2.7 gives -2.
			return String.valueOf((long) result);
		} else if (type.equalsIgnoreCase("float") || type.equalsIgnoreCase("double")) {
			return String.valueOf(result);
		}
		throw new BuildException(getTaskName() + ": unknown type '" + type + "' (int, long, float, double)", getLocation());
	}
}
