package de.cynotia.plugins.datetime;

import java.util.Calendar;

/**
 * Function roll(date, value, unit [, formatin [, workdaysonly [, calendar [, formatout]]]]):
 * like dateadd, but the unit rolls over without changing the larger units
 * (java.util.Calendar.roll).
 */
public class RollTask extends DateAddTask {

	protected void move(Calendar c, int field, int amount) {
		// Rolling 31 January by 1 day gives 1 January, not 1 February.
		c.roll(field, amount);
	}
}
