/*
 * Starts a task agent and runs a remote job on it for the first item of the Jobs workspace's
 * library folder. The prepare block writes a test log with two steps into the job's scripts
 * directory. The remote job runs the manual task for step S1 and condition C1, then writes the
 * noted steps into a result file. Afterwards the test checks the return code, the noted step and
 * which condition values of the test log were filled in.
 */
package de.cynotia.plugins.tpa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.cynotia.plugins.testcenter.TestCenter;
import de.cynotia.stubs.TaskAgent;
import de.cynotia.webline.IItem;
import de.cynotia.webline.UserContext;
import de.cynotia.webline.ant.AntRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.tools.ant.Project;
import org.junit.Test;

/**
 * A manual step (ManualTask) in a remote job (RemoteExecTask) on the task agent stand-in, which
 * hands the job's test log to the job: the step is noted for the test log editor and the test
 * data of its condition in the test log are filled in.
 */
public class ManualTaskTest {

	static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void manualStepsFillTestlogOfRemoteJob() throws Exception {
		// The agent is built with 0 and its port is read back through getPort for remoteexec; the
		// agent is closed in finally.
		TaskAgent agent = new TaskAgent(0);
		agent.start();
		try {
			File job = File.createTempFile("remotejob", ".xml");
			// The remote job declares the manual task itself, sets login and the oids of step S1
			// and condition C1, and echoes the step-list property into results/steps.txt.
			Files.write(job.toPath(), ("<project name='remote'>"
					+ "<taskdef name='manual' classname='de.cynotia.plugins.tpa.ManualTask'/>"
					+ "<target name='run'><property name='login' value='tester'/>"
					+ "<property name='step.order.oid' value='S1'/><property name='condition.oid' value='C1'/><manual/>"
					+ "<echo file='results/steps.txt' message='${de.cynotia.tpa.remote.__TLOGSTEPS__}'/>"
					+ "</target></project>").getBytes(StandardCharsets.UTF_8));
			// Each of the two steps has a nested condition value holding ${login}; the job names
			// only S1 with C1.
			String testlog = "<TESTLOG oid='T1'>"
					+ "<STEP oid='S1'><CONDITION_VALUE oid='C1'><CONDITION_VALUE oid='C2'><VALUE>${login}</VALUE></CONDITION_VALUE></CONDITION_VALUE></STEP>"
					+ "<STEP oid='S2'><CONDITION_VALUE oid='C3'><CONDITION_VALUE oid='C4'><VALUE>${login}</VALUE></CONDITION_VALUE></CONDITION_VALUE></STEP>"
					+ "</TESTLOG>";
			UserContext uc = TestCenter.jobs();
			TPAPlugin tpa = (TPAPlugin) uc.getPlugin("tpa").getPluginClass();
			IItem item = uc.getWorkspace().findFolder(tpa.getProperty("tpa.folder.actionwordlibraries.oid")).items().next();
			Project p = TpaProject.create(uc, item, "<target name='t'>"
					+ "<remoteexec host='127.0.0.1' port='" + agent.getPort() + "' file='" + job + "' target='run' id='J'><prepare>"
					+ "<echo file='${J.scripts}/testlog.tlog'>" + testlog.replace("<", "&lt;").replace("$", "$$") + "</echo>"
					+ "</prepare></remoteexec></target>");
			p.addReference("runner", new AntRunner());
			p.setProperty("de.cynotia.tpa.job", Files.createTempDirectory("job").toString());
			p.setProperty("de.cynotia.tpa.remote.tum.scripts", "${basedir}/scripts");
			p.executeTarget("t");

			File base = new File(p.getProperty("J.job"));
			// The remote target must end with run.rc 0; run.message is the failure text.
			assertEquals(p.getProperty("run.message"), "0", p.getProperty("run.rc"));
			assertEquals("S1", read(new File(base, "results/steps.txt")));
			String written = read(new File(base, "scripts/testlog.tlog"));
			// S1's value must be filled with tester while S2's stays ${login}, so only the
			// condition of the named step is filled.
			assertTrue(written, written.contains("<VALUE>tester</VALUE>"));
			assertTrue(written, written.contains("<VALUE>${login}</VALUE>"));
		} finally {
			agent.close();
		}
	}
}
