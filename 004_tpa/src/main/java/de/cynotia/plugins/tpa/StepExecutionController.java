/*
 * Runs a test step's nested Ant tasks, or skips them while a jump to another step is pending.
 * Steps share the jump state through the project properties __JUMP__ and __JUMPTO__. The step that
 * names the jump target runs and clears both properties. A skipped step records a result through a
 * setstepresult task and runs only its nested controllers, so the target can still be found deeper
 * in the tree.
 */
package de.cynotia.plugins.tpa;

import java.util.Enumeration;
import java.util.Vector;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.ProjectHelper;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.TaskContainer;

public class StepExecutionController extends Task implements TaskContainer {
	
	/**
	 * Nested tasks in the order Ant adds them through addTask; the normal path performs them in
	 * that order.
	 */
	private Vector<Task> tasks = new Vector();
	private String steptestcasename = null;
	
	/** Oid des Result Objektes **/
	private String stepresultoid = null;
	
	
	public String getSteptestcasename() {
		return steptestcasename;
	}

	public void setSteptestcasename(String stepname) {
		this.steptestcasename = stepname;
	}

	public String getStepresultoid() {
		return stepresultoid;
	}

	public void setStepresultoid(String stepresultoid) {
		this.stepresultoid = stepresultoid;
	}

	public void addTask(Task task) {
		tasks.addElement(task);
	}

	public void execute() throws BuildException {
		
		// Both attributes are checked before the jump logic, so a step that would be skipped still
		// fails if either is missing.
		if (this.getSteptestcasename() == null) {
			throw new BuildException(
					"Missing attribute 'steptestcasename'!", this.getLocation());
		}
		if (this.getStepresultoid() == null) {
			throw new BuildException(
					"Missing attribute 'stepresultoid'!", this.getLocation());
		}
		
		String jump = this.getProject().getProperty("__JUMP__");
		// Runs normally when no jump is pending (the property is absent or is not "true") or when
		// this step is the target. For example, with __JUMP__="true", __JUMPTO__="S2" and this
		// step named "S2", the step runs and ends the jump.
		if (jump == null || !(jump.equalsIgnoreCase("true"))
				|| this.getProject().getProperty("__JUMPTO__").equals(this.getSteptestcasename())) {
			// The jump is cleared before the children run, so later steps and nested controllers
			// run normally.
			this.getProject().setProperty("__JUMP__","false");	
			this.getProject().setProperty("__JUMPTO__",null);	

			Enumeration e = tasks.elements();
			while (e.hasMoreElements()) {
				Task t = (Task) e.nextElement();
				t.perform();
			}	
		} else {
			// skipped step: mark result and only descend into nested controllers
			SetStepResultTask t1 = (SetStepResultTask) this.getProject().createTask("setstepresult");
			// The created task gets this step's owning target so it runs within the same target
			// context.
			t1.setOwningTarget(this.getOwningTarget());
			t1.setStatus("3");
			t1.setResultoid(this.getStepresultoid());
			t1.perform();

			Enumeration e = tasks.elements();
			while (e.hasMoreElements()) {		
				Task t = (Task) e.nextElement();
				// Only nested controllers (with or without namespace prefix) run while skipping, so
				// a jump target inside them is still found and can end the jump.
				if (ProjectHelper.extractNameFromComponentName(t.getTaskName()).equals("stepexecutioncontroller"))
					t.perform();
			}	
		}
		
	}

}
