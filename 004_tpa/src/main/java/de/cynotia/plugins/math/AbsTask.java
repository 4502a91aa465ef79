package de.cynotia.plugins.math;

/**
 * Function abs of the expression language: Math.abs of the value.
 */
public class AbsTask extends MathTask {

	protected double calculate() {
		// Parsed as a double, so "-2.5" gives "2.5" without a type.
		return Math.abs(number(value, "value"));
	}
}
