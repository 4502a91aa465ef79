/*
 * Implements an Ant task that collects its nested text, expands ${...} properties in it, and
 * evaluates the result with ExpressionEvaluator. The result is stored in the project property
 * named by the property attribute, and any failure is rethrown as a BuildException at the task's
 * location.
 */
package de.cynotia.plugins.tpa;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;

public class EvalTask extends Task {

	String property = null;
	String text = "";
	
	public void addText(String v) {
		text = text + v;
	}
	
	public void execute() throws BuildException {
		try {
			String replaced = getProject().replaceProperties(text);

			log("Evaluate: " + replaced, Project.MSG_INFO);

			ExpressionEvaluator eval = new ExpressionEvaluator(getProject(), getOwningTarget());
			String result = eval.evaluate(replaced);
			
			log("Result: " + result);
			getProject().setProperty(getProperty(), result);
		}
		catch (Exception ex) {
			throw new BuildException(ex.getMessage(), getLocation());
		}
	}

	public String getProperty() {
		return property;
	}

	public void setProperty(String property) {
		this.property = property;
	}

}
