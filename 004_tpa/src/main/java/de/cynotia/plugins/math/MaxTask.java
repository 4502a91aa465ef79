package de.cynotia.plugins.math;

/**
 * Function max of the expression language: the greater value.
 */
public class MaxTask extends MathTask {

	protected double calculate() {
		double a = number(value1, "value1");
		double b = number(value2, "value2");
		// If either value is NaN, the result is NaN and fails.
		return Math.max(a, b);
	}
}
