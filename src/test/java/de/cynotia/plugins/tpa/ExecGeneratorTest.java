/*
 * Runs the create, rename, update and delete tasks for the Quick item's job one after another and
 * checks the live document types of the workspace after each step. named counts live types by
 * name, and stored counts the types read back from the repository. Rename finds the old job
 * through an old copy of the item, and update finds it through the old name as a property. Each
 * step runs in a new project, and the item and its type get back the name Quick in finally.
 */
package de.cynotia.plugins.tpa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.cynotia.webline.DocumentTypeNotFoundException;
import de.cynotia.webline.IDocumentType;
import de.cynotia.webline.IItem;
import de.cynotia.webline.IWorkspace;
import de.cynotia.webline.TestServer;
import de.cynotia.webline.UserContext;

import java.util.Iterator;

import org.apache.tools.ant.Project;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;

/**
 * The job of a procedures item, a document type "<item> (Job)" that runs its procedures
 * (CreateExecGeneratorTask), renamed and stored with the item (RenameExecGenerator,
 * UpdateExecGeneratorTask) and deleted with it (DeleteExecGeneratorTask).
 */
public class ExecGeneratorTest {

	@ClassRule
	public static final ExternalResource TPA = TpaProject.active();

	/**
	 * Counts live document types with exactly that name, so a duplicate shows as a count above 1.
	 */
	static int named(IWorkspace ws, String name) throws Exception {
		int n = 0;
		for (Iterator<IDocumentType> it = ws.documenttypes(); it.hasNext();) {
			n += it.next().getName().equals(name) ? 1 : 0;
		}
		return n;
	}

	/** The document types named so as stored (as read after a restart). */
	static int stored(IWorkspace ws, String name) throws Exception {
		int n = 0;
		// Counts from a fresh load of the repository, showing that a renamed type was also
		// written, not only changed in memory.
		for (IDocumentType type : ws.getServer().getRepository().loadDocumentTypes(ws)) {
			n += type.getName().equals(name) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void createRenameUpdateAndDelete() throws Exception {
		UserContext uc = TestServer.context();
		IWorkspace ws = uc.getWorkspace();
		IItem item = ws.findItem(TestServer.QUICK_OID);
		String targets = "<target name='create'><createexecgenerator roles='webline'/></target>"
				+ "<target name='rename'><renameexecgenerator/></target>"
				+ "<target name='update'><updateexecgenerator/></target>"
				+ "<target name='delete'><deleteexecgenerator/></target>";
		Project p = TpaProject.create(uc, item, targets);
		p.executeTarget("create");
		// Running create twice must still leave exactly one job type.
		p.executeTarget("create");

		assertEquals(1, named(ws, "Quick (Job)"));
		IDocumentType job = ws.findDocumentTypeByName("Quick (Job)");
		assertEquals(TestServer.QUICK_OID, job.getQueryParameter("procedures"));
		assertTrue(job.supportsTarget("@update"));

		// The clone keeps the old name Quick and is passed as last.item; after the rename no
		// "Quick (Job)" may remain and the same type object must carry the new name.
		IItem old = item.cloneItem();
		item.setName("Renamed");
		IDocumentType quick = ws.findDocumentTypeByName("Quick");
		try {
			p = TpaProject.create(uc, item, targets);
			p.addReference("last.item", old);
			p.executeTarget("rename");
			assertEquals(0, named(ws, "Quick (Job)"));
			assertEquals(job, ws.findDocumentTypeByName("Renamed (Job)"));
			assertEquals(1, stored(ws, "Renamed (Job)"));

			item.setName("Updated");
			p = TpaProject.create(uc, item, targets);
			// Update gets the old name only as the last.item.name property, and it must leave the
			// item's own document type Quick unchanged.
			p.setProperty("last.item.name", "Renamed");
			p.executeTarget("update");
			assertEquals(job, ws.findDocumentTypeByName("Updated (Job)"));
			assertEquals(1, stored(ws, "Updated (Job)"));
			assertEquals(quick, ws.findDocumentTypeByName("Quick"));

			p.executeTarget("delete");
			try {
				ws.findDocumentTypeByName("Updated (Job)");
				fail("job not deleted");
			} catch (DocumentTypeNotFoundException e) {
				// expected
			}
		} finally {
			// Restores the names of the item and its document type and writes the workspace,
			// because ImportTest looks up the same item as document Quick.
			item.setName("Quick");
			quick.setName("Quick");
			ws.write();
		}
	}
}
