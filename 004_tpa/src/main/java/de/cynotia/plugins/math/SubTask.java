package de.cynotia.plugins.math;

/**
 * Function sub of the expression language: value1 - value2.
 */
public class SubTask extends MathTask {

	protected String compute() {
		// Exact decimal difference: 0.3 minus 0.1 gives 0.2.
		return format(decimal(value1, "value1").subtract(decimal(value2, "value2")));
	}
}
