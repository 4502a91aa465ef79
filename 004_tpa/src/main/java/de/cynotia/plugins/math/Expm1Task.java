package de.cynotia.plugins.math;

/**
 * Function expm1 of the expression language: Math.expm1 of the value.
 */
public class Expm1Task extends MathTask {

	protected double calculate() {
		// Stays precise near zero, where exp minus 1 would lose digits.
		return Math.expm1(number(value, "value"));
	}
}
