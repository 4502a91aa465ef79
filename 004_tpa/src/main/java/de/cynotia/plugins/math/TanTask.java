package de.cynotia.plugins.math;

/**
 * Function tan of the expression language: Math.tan of the value.
 */
public class TanTask extends MathTask {

	protected double calculate() {
		// Radians; near odd multiples of pi/2 the result grows very large.
		return Math.tan(number(value, "value"));
	}
}
