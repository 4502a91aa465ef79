package de.cynotia.plugins.math;

/**
 * Function sin of the expression language: Math.sin of the value.
 */
public class SinTask extends MathTask {

	protected double calculate() {
		// Radians: sin of 3.14159 is close to 0 but not exactly 0.
		return Math.sin(number(value, "value"));
	}
}
