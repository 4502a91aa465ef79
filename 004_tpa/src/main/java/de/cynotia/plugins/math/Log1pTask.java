package de.cynotia.plugins.math;

/**
 * Function log1p of the expression language: Math.log1p of the value.
 */
public class Log1pTask extends MathTask {

	protected double calculate() {
		// Values at or below -1 give infinity or NaN and fail.
		return Math.log1p(number(value, "value"));
	}
}
