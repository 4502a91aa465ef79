package de.cynotia.plugins.math;

/**
 * Function div of the expression language: value1 / value2 (a division by zero fails).
 */
public class DivTask extends MathTask {

	protected double calculate() {
		// Division by zero yields infinity or NaN, which format rejects.
		double a = number(value1, "value1");
		double b = number(value2, "value2");
		return a / b;
	}
}
