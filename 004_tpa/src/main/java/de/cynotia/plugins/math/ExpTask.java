package de.cynotia.plugins.math;

/**
 * Function exp of the expression language: Math.exp of the value.
 */
public class ExpTask extends MathTask {

	protected double calculate() {
		// Arguments above about 709.78 overflow to infinity and fail in format.
		return Math.exp(number(value, "value"));
	}
}
