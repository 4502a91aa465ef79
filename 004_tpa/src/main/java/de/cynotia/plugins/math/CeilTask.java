package de.cynotia.plugins.math;

/**
 * Function ceil of the expression language: Math.ceil of the value.
 */
public class CeilTask extends MathTask {

	protected double calculate() {
		// Rounds toward positive infinity: -1.5 gives -1, and 1.2 gives 2.
		return Math.ceil(number(value, "value"));
	}
}
