package de.cynotia.plugins.math;

/**
 * Function sub of the expression language: value1 - value2.
 */
public class SubTask extends MathTask {

	protected double calculate() {
		double a = number(value1, "value1");
		double b = number(value2, "value2");
		return a - b;
	}
}
