package de.cynotia.plugins.math;

/**
 * Function sign of the expression language: Math.signum of the value.
 */
public class SignumTask extends MathTask {

	protected double calculate() {
		// Gives -1, 0 or 1, written "-1", "0" or "1" without a type.
		return Math.signum(number(value, "value"));
	}
}
