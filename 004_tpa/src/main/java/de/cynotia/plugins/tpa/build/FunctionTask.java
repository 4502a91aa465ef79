package de.cynotia.plugins.tpa.build;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * Base of the function tasks that TestdataParser creates for each call of the expression
 * language. The result is written over the given property (the parser reuses __FUNCTMP__ for
 * every call, nested ones included), so setProperty must overwrite.
 */
public abstract class FunctionTask extends Task {

	/** The text the parser hands in for an argument written as OptionalArgument. */
	public static final String OPTIONAL = "___OPTARG___";

	protected String property = null;

	public void setProperty(String property) {
		this.property = property;
	}

	public void execute() throws BuildException {
		if (property == null) {
			throw new BuildException("Missing attribute 'property'!", getLocation());
		}
		// compute runs only after property is checked. A failing function throws before
		// setProperty, so the property keeps its earlier value.
		getProject().setProperty(property, compute());
	}

	/**
	 * @return the result of the function
	 */
	protected abstract String compute() throws BuildException;

	/**
	 * A mandatory argument: null (left by a recovered syntax error) and the optional-argument
	 * placeholder are refused.
	 */
	protected String required(String value, String name) {
		// OPTIONAL is compared by value, so an argument whose text equals the placeholder also
		// counts as missing.
		if (value == null || OPTIONAL.equals(value)) {
			throw new BuildException(getTaskName() + ": missing argument '" + name + "'", getLocation());
		}
		return value;
	}

	protected int toInt(String value, String name) {
		try {
			// Surrounding whitespace is accepted: " 3 " gives 3. Fractions such as "1.5" and
			// values beyond int range are refused.
			return Integer.parseInt(required(value, name).trim());
		} catch (NumberFormatException e) {
			// The message shows the raw argument text.
			throw new BuildException(getTaskName() + ": '" + value + "' is no integer (" + name + ")", getLocation());
		}
	}
}
