package de.cynotia.plugins.tpa;

import de.cynotia.bitinterface.QualityStatus_I;
import de.cynotia.plugins.testcenter.BITOID;
import de.cynotia.plugins.testcenter.BITPlugin;
import de.cynotia.plugins.testcenter.CorbaExceptionHandler;
import de.cynotia.webline.UserContext;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * Sets the status of a step result (for example "3" for a step skipped by a jump): the status is
 * logged and kept in the project property "de.cynotia.tpa.stepresult.&lt;resultoid&gt;". In a job
 * of a test execution task (headorder.oid set) a skipped step's result is marked on the
 * test-management server the way RunTestpackageTask marks a skipped order.
 */
public class SetStepResultTask extends Task {

	private String status = null;

	/** Oid des Result Objektes **/
	private String resultoid = null;

	public void setStatus(String status) {
		this.status = status;
	}

	public void setResultoid(String resultoid) {
		this.resultoid = resultoid;
	}

	public void execute() throws BuildException {
		if (status == null || resultoid == null) {
			throw new BuildException("Missing attribute 'status' or 'resultoid'!", getLocation());
		}
		log("Step result " + resultoid + ": status " + status);
		// The property is set before any server call, so it holds the status even when marking on
		// the server fails.
		getProject().setProperty("de.cynotia.tpa.stepresult." + resultoid, status);
		// The server is contacted only for status "3" inside a test execution job. Every other
		// case ends here.
		if (getProject().getProperty("headorder.oid") == null || !status.equals("3")) {
			return;
		}
		// Declared outside the try so the finally block can close the workspace that getWorkspace
		// opened.
		BITPlugin.WSInfo wsi = null;
		try {
			UserContext uc = (UserContext) getProject().getReference("usercontext");
			wsi = ((BITPlugin) uc.getPlugin("testcenter").getPluginClass()).getWorkspace();
			wsi.get().GetBulkManipulations().SetQualityStatus(new char[][] { BITOID.oidToCharArray(resultoid) },
					QualityStatus_I.esSkipEvaluation);
		} catch (Exception e) {
			// Any failure, including a missing "usercontext" reference, becomes a BuildException
			// with the text CorbaExceptionHandler gives for it.
			throw new BuildException(CorbaExceptionHandler.getExceptionMessageText(e), e, getLocation());
		} finally {
			if (wsi != null) {
				try {
					wsi.closeWorkspace();
				} catch (Exception e) {
					// A close failure is only logged, so it never replaces an exception thrown in
					// the try block.
					log("Failed to close workspace resource:" + CorbaExceptionHandler.getExceptionMessageText(e));
				}
			}
		}
	}
}
