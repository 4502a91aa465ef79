/*
 * Subclasses the utility ExceptionTask without adding or changing any behavior.
 */
package de.cynotia.plugins.tpa;

public class ExceptionTask extends de.cynotia.plugins.util.ExceptionTask {
	
}
