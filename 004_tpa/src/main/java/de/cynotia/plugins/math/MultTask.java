package de.cynotia.plugins.math;

/**
 * Function mult of the expression language: value1 * value2.
 */
public class MultTask extends MathTask {

	protected String compute() {
		// Exact decimal product: 1.1 times 1.1 gives 1.21.
		return format(decimal(value1, "value1").multiply(decimal(value2, "value2")));
	}
}
