package de.cynotia.plugins.math;

/**
 * Function loge of the expression language: Math.log of the value.
 */
public class LogTask extends MathTask {

	protected double calculate() {
		// Natural logarithm; zero or negative values fail in format.
		return Math.log(number(value, "value"));
	}
}
