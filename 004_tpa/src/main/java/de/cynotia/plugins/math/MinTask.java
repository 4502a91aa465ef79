package de.cynotia.plugins.math;

/**
 * Function min of the expression language: the smaller value.
 */
public class MinTask extends MathTask {

	protected double calculate() {
		double a = number(value1, "value1");
		double b = number(value2, "value2");
		// Compares as doubles, so "10" and "9" compare numerically, not as text.
		return Math.min(a, b);
	}
}
