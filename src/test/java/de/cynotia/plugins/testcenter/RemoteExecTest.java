/*
 * Starts a task agent, runs a remoteexec task against it twice with a small generated build file,
 * and checks the exit code, the message, the last execution event and the result file. The first
 * run succeeds. The second sets the fail property inside the target, so the remote build fails.
 * The agent is closed in finally, even when an assertion fails.
 */
package de.cynotia.plugins.testcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.cynotia.plugins.tpa.TPAPlugin;
import de.cynotia.plugins.tpa.TpaProject;
import de.cynotia.stubs.TaskAgent;
import de.cynotia.webline.IItem;
import de.cynotia.webline.UserContext;
import de.cynotia.webline.ant.AntRunner;

import java.io.File;
import java.nio.file.Files;

import org.apache.tools.ant.Project;
import org.junit.Test;

/**
 * A remote job (RemoteExecTask) on the task agent stand-in: the job archive goes to the agent,
 * its messages come back as execution events, and its result properties are read.
 */
public class RemoteExecTest {

	/**
	 * Each project gets its own AntRunner, fetched later as the reference named runner to inspect
	 * execution events, plus a fresh temporary job directory; the greeting property must reach the
	 * remote build, as the echo check shows.
	 */
	static Project project(UserContext uc, IItem item, String targets) throws Exception {
		Project p = TpaProject.create(uc, item, targets);
		p.addReference("runner", new AntRunner());
		p.setProperty("de.cynotia.tpa.job", Files.createTempDirectory("job").toString());
		p.setProperty("de.cynotia.tpa.remote.greeting", "the agent");
		return p;
	}

	@Test
	public void jobRunsOnTheTaskAgent() throws Exception {
		// Created with port 0; the port actually used is read back with getPort when the task is
		// built.
		TaskAgent agent = new TaskAgent(0);
		agent.start();
		try {
			UserContext uc = TestCenter.jobs();
			TPAPlugin tpa = (TPAPlugin) uc.getPlugin("tpa").getPluginClass();
			// The first item in the action-word libraries folder serves as the job item; that
			// folder's oid is a plugin property.
			IItem item = uc.getWorkspace().findFolder(tpa.getProperty("tpa.folder.actionwordlibraries.oid")).items().next();
			File procedure = File.createTempFile("remote", ".xml");
			Files.write(procedure.toPath(), ("<project name='remote'><target name='run'>"
					+ "<echo message='greeting from ${de.cynotia.tpa.remote.greeting}'/>"
					+ "<fail message='remote failure' if='de.cynotia.tpa.remote.fail'/></target></project>").getBytes());
			// Results come back as run.rc and run.message, and the id r yields r.job, the
			// directory that holds result.properties.
			String task = "<remoteexec host='127.0.0.1' port='" + agent.getPort() + "' file='" + procedure + "' target='run' id='r'/>";
			Project p = project(uc, item, "<target name='t'>" + task + "</target>");
			AntRunner runner = (AntRunner) p.getReference("runner");

			p.executeTarget("t");
			assertEquals("0", p.getProperty("run.rc"));
			assertTrue(runner.getLastExecutionEvent().getMessage(), runner.getLastExecutionEvent().getMessage().contains("greeting from the agent"));
			assertTrue(new File(p.getProperty("r.job"), "result.properties").isFile());

			// The property is set in the local target before remoteexec, and the remote build sees
			// it, so its fail task fires and gives rc 1 and the fail message.
			p = project(uc, item, "<target name='t'><property name='de.cynotia.tpa.remote.fail' value='true'/>" + task + "</target>");
			p.executeTarget("t");
			assertEquals("1", p.getProperty("run.rc"));
			assertEquals("remote failure", p.getProperty("run.message"));
		} finally {
			agent.close();
		}
	}
}
