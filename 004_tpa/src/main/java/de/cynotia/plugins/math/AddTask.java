package de.cynotia.plugins.math;

/**
 * Function add of the expression language: value1 + value2.
 */
public class AddTask extends MathTask {

	protected String compute() {
		// Decimal addition: 0.1 plus 0.2 gives exactly 0.3, not 0.30000000000000004.
		return format(decimal(value1, "value1").add(decimal(value2, "value2")));
	}
}
