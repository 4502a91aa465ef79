package de.cynotia.plugins.tpa;


/**
 * Carries no message; it only signals that evaluation failed.
 */
@SuppressWarnings("serial")
public class ExpressionException extends Exception {

}
