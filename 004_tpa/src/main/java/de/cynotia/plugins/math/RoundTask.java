package de.cynotia.plugins.math;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Function round(value [, decimals [, type]]) of the expression language: the value rounded
 * half up to the number of decimals (default 0).
 */
public class RoundTask extends MathTask {

	private int decimals = 0;

	public void setDecimals(int decimals) {
		this.decimals = decimals;
	}

	protected double calculate() {
		// Rounds the decimal text, not the binary double: 2.675 to 2 decimals gives 2.68.
		return BigDecimal.valueOf(number(value, "value")).setScale(decimals, RoundingMode.HALF_UP).doubleValue();
	}
}
