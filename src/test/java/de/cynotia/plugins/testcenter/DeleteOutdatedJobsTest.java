/*
 * Runs the deleteoutdateditemsex Ant task through a project that TpaProject builds over a report
 * item of the jobs workspace. Each test checks three things: the workspace, the shared root, and
 * the outdated.txt report in the project's item.share directory. The first two tests create a job
 * (and an orphan directory) and run the task with days='0'. The third leaves the days to the
 * administrative documents whose names end in " pflegen" and runs their @update target.
 */
package de.cynotia.plugins.testcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.cynotia.plugins.tpa.TPAPlugin;
import de.cynotia.plugins.tpa.TpaProject;
import de.cynotia.webline.IItem;
import de.cynotia.webline.ItemNotFoundException;
import de.cynotia.webline.UserContext;

import java.io.File;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.UUID;

import org.apache.tools.ant.Project;
import org.junit.Test;

/**
 * Maintenance of the job folder (DeleteOutdatedItemsEx), also run by the maintenance documents
 * of the workspace set-up: outdated jobs are deleted and object directories that no object of the
 * workspace owns any more are removed, each reported at once through the Flusher.
 */
public class DeleteOutdatedJobsTest {

	@Test
	public void outdatedJobsAndOrphanedDirectoriesAreRemoved() throws Exception {
		UserContext uc = TestCenter.jobs();
		TPAPlugin tpa = (TPAPlugin) uc.getPlugin("tpa").getPluginClass();
		// The job belongs to the test task at this path; its OID is looked up again after the run.
		IItem job = tpa.createJobsForTestExecTask(null, TestCenter.oid(uc, "\\Regression\\Manual check"), null, false, false);
		// A random UUID name under the shared root is a directory that no object of the workspace
		// owns, so the task must treat it as orphaned.
		File orphan = new File(uc.getWorkspace().getSharedRoot(), UUID.randomUUID().toString());
		orphan.mkdirs();
		// The first item of the action-word library folder serves as the item the project runs on,
		// so outdated.txt lands in its item.share directory.
		IItem report = uc.getWorkspace().findFolder(tpa.getProperty("tpa.folder.actionwordlibraries.oid")).items().next();
		Thread.sleep(5);

		Project p = TpaProject.create(uc, report, "<target name='t'><deleteoutdateditemsex days='0'/></target>");
		p.executeTarget("t");

		// findItem must throw ItemNotFoundException; reaching fail means the job is still in the
		// workspace.
		try {
			uc.getWorkspace().findItem(job.getOID());
			fail("job not deleted");
		} catch (ItemNotFoundException e) {
			// expected
		}
		assertFalse(orphan.exists());
		// The report is read from the directory that the project's item.share property names, the
		// same one the task wrote to.
		String text = new String(Files.readAllBytes(new File(p.getProperty("item.share"), "outdated.txt").toPath()));
		assertTrue(text, text.contains("Job " + job.getName() + " deleted!"));
		assertTrue(text, text.contains("Orphaned Directory: " + orphan.getPath() + " deleted: true"));
	}

	/** A job that the user may not delete, here a system element, stays. */
	@Test
	public void jobWithoutDeleteAccessStays() throws Exception {
		UserContext uc = TestCenter.jobs();
		TPAPlugin tpa = (TPAPlugin) uc.getPlugin("tpa").getPluginClass();
		IItem job = tpa.createJobsForTestExecTask(null, TestCenter.oid(uc, "\\Regression\\Manual check"), null, false, false);
		// Marking the job as a system element is what takes the delete right away from the user
		// here.
		job.getAccessControl().setSystemElement(true);
		IItem report = uc.getWorkspace().findFolder(tpa.getProperty("tpa.folder.actionwordlibraries.oid")).items().next();
		Thread.sleep(5);

		Project p = TpaProject.create(uc, report, "<target name='t'><deleteoutdateditemsex days='0'/></target>");
		p.executeTarget("t");

		// The job is still found under its OID, with its name unchanged.
		assertEquals(job.getName(), uc.getWorkspace().findItem(job.getOID()).getName());
		String text = new String(Files.readAllBytes(new File(p.getProperty("item.share"), "outdated.txt").toPath()));
		assertTrue(text, text.contains("Failed to delete job " + job.getName()));
	}

	@Test
	public void maintenanceDocumentsOfTheSetUpRunTheCleanUpWithTheirDays() throws Exception {
		UserContext uc = TestCenter.jobs();
		TPAPlugin tpa = (TPAPlugin) uc.getPlugin("tpa").getPluginClass();
		File orphan = new File(uc.getWorkspace().getSharedRoot(), UUID.randomUUID().toString());
		// Counts the matching documents so the test fails if the folder holds more or fewer than
		// two of them.
		int run = 0;
		for (Iterator<IItem> it = uc.getWorkspace().findFolder(tpa.getProperty("tpa.folder.administrativetasks.oid")).items(); it.hasNext();) {
			IItem doc = it.next();
			if (doc.getName().endsWith(" pflegen")) {
				// Created anew for each document, because the run of the previous document has
				// already removed it.
				orphan.mkdirs();
				// Builds the document's project with its own targets and executes @update, the
				// target that holds the clean-up call.
				ExecutionCallbacksTest.project(uc, doc, ExecutionCallbacksTest.targets(doc)).executeTarget("@update");
				assertFalse(doc.getName(), orphan.exists());
				String text = new String(Files.readAllBytes(new File(doc.getServerSharedDir(), "outdated.txt").toPath()));
				// The 7-day message shows that the documents run the task with their own days
				// value and not with 0.
				assertTrue(text, text.contains("Remove outdated jobs older than 7 days!"));
				run++;
			}
		}
		assertEquals(2, run);
	}
}
