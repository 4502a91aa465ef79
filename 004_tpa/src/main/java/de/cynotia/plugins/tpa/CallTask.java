/*
 * Exposes the util CallTask under this package without changing its behaviour.
 */
package de.cynotia.plugins.tpa;

public class CallTask extends de.cynotia.plugins.util.CallTask {}
