package de.cynotia.plugins.math;

/**
 * Function cosh of the expression language: Math.cosh of the value.
 */
public class CoshTask extends MathTask {

	protected double calculate() {
		// Large arguments overflow to infinity, which format then rejects as no valid result.
		return Math.cosh(number(value, "value"));
	}
}
