package de.cynotia.plugins.math;

/**
 * Function pow of the expression language: value1 to the power of value2.
 */
public class PowTask extends MathTask {

	protected double calculate() {
		double a = number(value1, "value1");
		double b = number(value2, "value2");
		// A negative base with a fractional exponent gives NaN and fails.
		return Math.pow(a, b);
	}
}
