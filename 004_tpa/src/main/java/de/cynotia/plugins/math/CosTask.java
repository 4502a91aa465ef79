package de.cynotia.plugins.math;

/**
 * Function cos of the expression language: Math.cos of the value.
 */
public class CosTask extends MathTask {

	protected double calculate() {
		// The value is in radians; cos of 0 gives 1.
		return Math.cos(number(value, "value"));
	}
}
