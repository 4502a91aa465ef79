package de.cynotia.plugins.datetime;

import java.util.Calendar;

/**
 * Function minimum(unit [, date [, format]]): the smallest value the unit can take at the date.
 */
public class MinimumTask extends MaximumTask {

	protected int limit(Calendar c, int field) {
		// Through MaximumTask's month shift, the month minimum comes out as 1.
		return c.getActualMinimum(field);
	}
}
