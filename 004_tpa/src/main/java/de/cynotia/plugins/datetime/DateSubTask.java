package de.cynotia.plugins.datetime;

/**
 * Function datesub(date, value, unit [, formatin [, workdaysonly [, calendar [, formatout]]]]):
 * like dateadd, moving the date back.
 */
public class DateSubTask extends DateAddTask {

	protected String compute() {
		// Negating value reuses dateadd, including its backward working-day stepping.
		value = -value;
		return super.compute();
	}
}
