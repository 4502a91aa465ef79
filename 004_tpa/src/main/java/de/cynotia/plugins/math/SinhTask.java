package de.cynotia.plugins.math;

/**
 * Function sinh of the expression language: Math.sinh of the value.
 */
public class SinhTask extends MathTask {

	protected double calculate() {
		// Overflows to infinity beyond about 710 and then fails in format.
		return Math.sinh(number(value, "value"));
	}
}
