package de.cynotia.plugins.datetime;

import java.util.Calendar;

/**
 * Function maximum(unit [, date [, format]]): the greatest value the unit can take at the date
 * (now when none is given), for example the number of days of its month. Months count from 1.
 */
public class MaximumTask extends DateTask {

	public void setFormat(String format) {
		setFormatIn(format);
	}

	protected String compute() {
		// Calendar months count from 0, so 1 is added: December gives 12, not 11.
		return String.valueOf(limit(calendar(), field()) + (field() == Calendar.MONTH ? 1 : 0));
	}

	protected int limit(Calendar c, int field) {
		return c.getActualMaximum(field);
	}
}
