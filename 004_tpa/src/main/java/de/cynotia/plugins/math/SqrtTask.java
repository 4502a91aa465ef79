package de.cynotia.plugins.math;

/**
 * Function sqrt of the expression language: Math.sqrt of the value.
 */
public class SqrtTask extends MathTask {

	protected double calculate() {
		// Negative values give NaN, which format rejects.
		return Math.sqrt(number(value, "value"));
	}
}
