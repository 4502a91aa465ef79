/*
 * Sets one Ant property to one of two values by comparing two arguments. The setters only store
 * attributes, so execute must run after all of them are set. execute checks that all six are
 * present and compares the arguments by number when both parse as BigDecimal, else as strings. It
 * then maps the sign of that comparison through the operator.
 */
package de.cynotia.plugins.util;

import java.math.BigDecimal;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * Writes thenvalue into the property (overwriting it) when "arg1 operator arg2" holds, else
 * elsevalue; function ifset() of tpa's expression language. Operators: == != &lt; &lt;= &gt; &gt;=.
 * Two numbers are compared by value, other text as strings.
 */
public class IfsetTask extends Task {

	private String property = null;
	private String arg1 = null;
	private String arg2 = null;
	private String operator = null;
	private String thenvalue = null;
	private String elsevalue = null;

	public void setProperty(String property) {
		this.property = property;
	}

	public void setArg1(String arg1) {
		this.arg1 = arg1;
	}

	public void setArg2(String arg2) {
		this.arg2 = arg2;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public void setThenvalue(String thenvalue) {
		this.thenvalue = thenvalue;
	}

	public void setElsevalue(String elsevalue) {
		this.elsevalue = elsevalue;
	}

	public void execute() throws BuildException {
		// Only null counts as missing, so an empty string passes here and takes part in the
		// comparison.
		if (property == null || arg1 == null || arg2 == null || operator == null || thenvalue == null || elsevalue == null) {
			throw new BuildException("ifset needs property, arg1, operator, arg2, thenvalue and elsevalue", getLocation());
		}
		int cmp;
		try {
			// BigDecimal.compareTo ignores scale, so "1.0" == "1" holds, and trimming lets " 5"
			// parse. Example: arg1 "10" and arg2 "9" give cmp 1, so ">" holds, whereas the string
			// fallback would rank "10" before "9".
			cmp = new BigDecimal(arg1.trim()).compareTo(new BigDecimal(arg2.trim()));
		} catch (NumberFormatException e) {
			// Reached when either side is not a number; this comparison is untrimmed and
			// case-sensitive, so "abc" < "abd" holds but " a" == "a" does not.
			cmp = arg1.compareTo(arg2);
		}
		boolean result;
		// The operator is trimmed for matching, but the error message quotes it as given.
		switch (operator.trim()) {
		case "==": result = cmp == 0; break;
		case "!=": result = cmp != 0; break;
		case "<": result = cmp < 0; break;
		case "<=": result = cmp <= 0; break;
		case ">": result = cmp > 0; break;
		case ">=": result = cmp >= 0; break;
		default:
			throw new BuildException("ifset: unknown operator '" + operator + "' (== != < <= > >=)", getLocation());
		}
		getProject().setProperty(property, result ? thenvalue : elsevalue);
	}
}
