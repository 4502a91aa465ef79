/*
 * Implements an Ant task that accepts field, pattern and replacement attributes, discards them,
 * and does nothing when executed.
 */
package de.cynotia.plugins.tpa;

import org.apache.tools.ant.Task;


public class IgnoreTask extends Task {

    public void setField(String val) {}
    public void setPattern(String val) {}
    public void setReplacement(String val) {}
}
