package de.cynotia.plugins.math;

/**
 * Function mod of the expression language: the remainder of value1 / value2.
 */
public class ModTask extends MathTask {

	protected double calculate() {
		double a = number(value1, "value1");
		double b = number(value2, "value2");
		// The sign follows value1: -7 mod 3 gives -1; mod 0 fails.
		return a % b;
	}
}
