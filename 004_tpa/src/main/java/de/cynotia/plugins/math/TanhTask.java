package de.cynotia.plugins.math;

/**
 * Function tanh of the expression language: Math.tanh of the value.
 */
public class TanhTask extends MathTask {

	protected double calculate() {
		// Results stay between -1 and 1, so they never fail as infinite.
		return Math.tanh(number(value, "value"));
	}
}
