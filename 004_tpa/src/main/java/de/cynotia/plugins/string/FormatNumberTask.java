package de.cynotia.plugins.string;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.apache.tools.ant.BuildException;

import de.cynotia.plugins.tpa.build.FunctionTask;

/**
 * Function formatnumber(value, format [, locale]): the value formatted with a java.text.DecimalFormat pattern in the locale (for example "de_DE"); an empty value gives an empty text of the expression language (see TestdataParser).
 */
public class FormatNumberTask extends FunctionTask {

	private BigDecimal value = null;
	private String format = null;
	private String locale = null;

	public void setValue(BigDecimal value) {
		this.value = value;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	protected String compute() {
		if (value == null) {
			return "";
		}
		// With no pattern or the OPTIONAL marker the value is written plainly, so 1E+3 gives
		// "1000".
		if (format == null || OPTIONAL.equals(format)) {
			return value.toPlainString();
		}
		// Underscores become hyphens for Locale.forLanguageTag: with "de_DE", "#,##0.00" writes
		// 1234.5 as "1.234,50".
		Locale l = locale == null ? Locale.getDefault() : Locale.forLanguageTag(locale.replace('_', '-'));
		try {
			return new DecimalFormat(format, DecimalFormatSymbols.getInstance(l)).format(value);
		} catch (IllegalArgumentException e) {
			throw new BuildException(getTaskName() + ": " + e.getMessage(), getLocation());
		}
	}
}
