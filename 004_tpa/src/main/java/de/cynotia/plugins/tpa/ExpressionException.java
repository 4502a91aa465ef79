package de.cynotia.plugins.tpa;


/**
 * Signals that evaluation failed; the message names the expression and the parser's errors.
 */
@SuppressWarnings("serial")
public class ExpressionException extends Exception {

	public ExpressionException(String message) {
		super(message);
	}

}
