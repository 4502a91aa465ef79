package de.cynotia.plugins.datetime;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

import org.apache.tools.ant.BuildException;

/**
 * Function dateadd(date, value, unit [, formatin [, workdaysonly [, calendar [, formatout]]]]):
 * the date moved by value units. With workdaysonly, days count working days only: Saturdays,
 * Sundays and the holidays of the calendar (a text file with one date "yyyy-MM-dd" a line) are
 * skipped.
 */
public class DateAddTask extends DateTask {

	protected int value = 0;
	protected boolean workdaysonly = false;
	protected String calendar = null;

	public void setValue(int value) {
		this.value = value;
	}

	public void setWorkdaysonly(boolean workdaysonly) {
		this.workdaysonly = workdaysonly;
	}

	public void setCalendar(String calendar) {
		this.calendar = calendar;
	}

	protected String compute() {
		Calendar c = calendar();
		int field = field();
		// Working days count only for the day unit; all other units ignore workdaysonly.
		if (workdaysonly && field == Calendar.DAY_OF_MONTH) {
			Set<String> holidays = holidays();
			int step = value < 0 ? -1 : 1;
			for (int i = 0; i != value; i += step) {
				// Moves at least one day, then on past weekends and holidays. Friday plus 1 gives
				// Monday; value 0 leaves even a Saturday.
				do {
					c.add(Calendar.DAY_OF_MONTH, step);
				} while (c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY
						|| holidays.contains(format(c, DEFAULT_FORMAT)));
			}
		} else {
			move(c, field, value);
		}
		return format(c, outFormat());
	}

	protected void move(Calendar c, int field, int amount) {
		c.add(field, amount);
	}

	private Set<String> holidays() {
		Set<String> days = new HashSet<String>();
		// Without a calendar only weekends are skipped. Holiday lines take effect only as
		// yyyy-MM-dd text; blank and # lines are ignored.
		if (calendar != null) {
			try {
				for (String line : Files.readAllLines(new File(calendar).toPath())) {
					if (!line.trim().isEmpty() && !line.trim().startsWith("#")) {
						days.add(line.trim());
					}
				}
			} catch (IOException e) {
				throw new BuildException(getTaskName() + ": cannot read calendar " + calendar, e, getLocation());
			}
		}
		return days;
	}
}
