package de.cynotia.plugins.math;

import java.util.concurrent.ThreadLocalRandom;

/**
 * Function random(from, to [, type]) of the expression language: a random number between from
 * and to (default 0 and 1); with type "int" or "long" a whole number, both bounds included.
 */
public class RandomTask extends MathTask {

	private double from = 0;
	private double to = 1;

	public void setFrom(double from) {
		this.from = from;
	}

	public void setTo(double to) {
		this.to = to;
	}

	protected double calculate() {
		// The bounds may be given in either order.
		double low = Math.min(from, to);
		double high = Math.max(from, to);
		if (type != null && (type.equalsIgnoreCase("int") || type.equalsIgnoreCase("long"))) {
			// Whole numbers run from ceil(low) to floor(high) inclusive: 0.5 to 3.5 gives 1, 2 or
			// 3.
			long l = (long) Math.ceil(low);
			return l + ThreadLocalRandom.current().nextLong((long) Math.floor(high) - l + 1);
		}
		// Without a whole-number type, high itself is never returned.
		return low + ThreadLocalRandom.current().nextDouble() * (high - low);
	}
}
