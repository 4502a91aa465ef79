package de.cynotia.plugins.datetime;

/**
 * Function formatdate(date [, formatin [, formatout]]): the date written in the output format.
 */
public class FormatDateTask extends DateTask {

	protected String compute() {
		// With no date given this writes the current date.
		return format(calendar(), outFormat());
	}
}
