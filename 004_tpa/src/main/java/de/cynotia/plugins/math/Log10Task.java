package de.cynotia.plugins.math;

/**
 * Function log10 of the expression language: Math.log10 of the value.
 */
public class Log10Task extends MathTask {

	protected double calculate() {
		// Zero gives negative infinity and negatives NaN; both fail in format.
		return Math.log10(number(value, "value"));
	}
}
