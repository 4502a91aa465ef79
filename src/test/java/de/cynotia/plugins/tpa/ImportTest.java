/*
 * Points the tpa plugin's folder settings for action word libraries and for parameters at one
 * folder. It writes document files into the shared directories of the Quick and Slow items, then
 * imports a library and parameters by path '/' and document name. It calls the imported action
 * word and runs Slow's procedures. Other tests cover a library in a subfolder, copying a plain
 * script, an unknown document and an optional library file that does not exist.
 */
package de.cynotia.plugins.tpa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.cynotia.webline.ContainerController;
import de.cynotia.webline.IFolder;
import de.cynotia.webline.IItem;
import de.cynotia.webline.ItemController;
import de.cynotia.webline.IWorkspace;
import de.cynotia.webline.SimplePluginImplementation;
import de.cynotia.webline.TestServer;
import de.cynotia.webline.UserContext;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;

/**
 * Imports of documents of the workspace's tpa folders (ImportActionWordTask,
 * ImportParametersTask) and runprocedures (RunProceduresTask): the item is found by folder path
 * and name, its file is read from the item's shared directory.
 */
public class ImportTest {

	static final String FOLDER_OID = "0a0a0a0a-0000-4000-8000-000000000102";

	@ClassRule
	public static final ExternalResource TPA = TpaProject.active();

	/**
	 * Both settings name the same folder, so path '/' resolves libraries and parameters alike;
	 * this runs once before the tests of the class.
	 */
	@BeforeClass
	public static void settings() throws Exception {
		SimplePluginImplementation tpa = (SimplePluginImplementation) TestServer.context().getPlugin("tpa").getPluginClass();
		tpa.setProperty("tpa.folder.actionwordlibraries.oid", FOLDER_OID);
		tpa.setProperty("tpa.folder.parameters.oid", FOLDER_OID);
	}

	/**
	 * Writes the content as UTF-8 to <shared root>/<oid>/<name>, creating the item's directory if
	 * needed; an existing file is overwritten.
	 */
	static void share(String oid, String name, String content) throws Exception {
		IWorkspace ws = TestServer.workspace();
		File dir = new File(ws.getSharedRoot(), oid);
		dir.mkdirs();
		Files.write(new File(dir, name).toPath(), content.getBytes("UTF-8"));
	}

	@Test
	public void libraryParametersAndProcedures() throws Exception {
		share(TestServer.QUICK_OID, "Quick.xml", "<project name='Quick'><actionword name='say'>"
				+ "<element name='text' type='I String'/>"
				+ "<sequential><eval property='said'>=uppercase('${text}')</eval></sequential></actionword></project>");
		// greeting refers to who, so after the import greeting must read "Hi Param".
		share(TestServer.QUICK_OID, "Quick.properties", "who=Param\ngreeting=Hi ${who}\n");
		// Slow imports the same parameters itself and echoes to ${out}, so the file shows both the
		// parameters and Slow's own project name: "Hi Param from Slow".
		share(TestServer.SLOW_OID, "Slow.xml", "<project name='Slow'><importparameters path='/' document='Quick'/>"
				+ "<target name='run'>"
				+ "<echo file='${out}' message='${greeting} from ${ant.project.name}'/></target></project>");
		File out = File.createTempFile("procedures", ".txt");

		// say gets concat('Param', '!') = "Param!", which the action word uppercases into said as
		// "PARAM!". The missing target calls runprocedures without a target attribute.
		Project p = TpaProject.create("<importactionwordlibrary path='/' document='Quick'/>"
				+ "<importparameters path='/' document='Quick'/>"
				+ "<target name='t'><property name='out' value='" + out.getAbsolutePath() + "'/>"
				+ "<say><text>=concat('${who}', '!')</text></say>"
				+ "<runprocedures oid='" + TestServer.SLOW_OID + "' target='run'/></target>"
				+ "<target name='missing'><runprocedures oid='" + TestServer.QUICK_OID + "'/></target>");
		p.executeTarget("t");

		assertEquals("PARAM!", p.getProperty("said"));
		assertEquals("Hi Param", p.getProperty("greeting"));
		assertEquals("Hi Param from Slow", new String(Files.readAllBytes(out.toPath()), "UTF-8"));
		try {
			p.executeTarget("missing");
			fail("runprocedures without target accepted");
		} catch (BuildException e) {
			// The failure for the missing target must mention target.
			assertTrue(e.getMessage(), e.getMessage().contains("target"));
		}
	}

	@Test
	public void librariesOfASubfolder() throws Exception {
		UserContext uc = TestServer.context();
		IWorkspace ws = uc.getWorkspace();
		// Creates folder Sub in the library folder and an item SubLibA of the same document type
		// as Quick; its file is shared under the new item's oid.
		IFolder sub = new ContainerController(uc).createFolder(ws.findFolder(FOLDER_OID), "Sub", "", "folder");
		IItem lib = new ItemController(uc).createItem(sub, ws.findItem(TestServer.QUICK_OID).getDocumentType(), "SubLibA", "",
				new Properties());
		share(lib.getOID(), "SubLibA.xml", "<project name='SubLibA'><actionword name='sub'>"
				+ "<sequential><property name='subran' value='yes'/></sequential></actionword></project>");

		// path='Sub' is resolved below the library folder; the property subran shows that the
		// imported sub action word ran.
		Project p = TpaProject.create("<importactionwordlibraries path='Sub'/><target name='t'><sub/></target>");
		p.executeTarget("t");
		assertEquals("yes", p.getProperty("subran"));
	}

	@Test
	public void plainScriptFromAFile() throws Exception {
		File script = File.createTempFile("script", ".txt");
		Files.write(script.toPath(), "echo hi".getBytes("UTF-8"));
		File scripts = Files.createTempDirectory("scripts").toFile();
		// The script is expected to be copied into the directory named by
		// de.cynotia.tpa.job.scripts under its own file name, with the copy's path put into copy.
		Project p = TpaProject.create("<target name='t'><property name='de.cynotia.tpa.job.scripts' value='" + scripts + "'/>"
				+ "<importplainscript file='" + script + "' property='copy'/></target>");
		p.executeTarget("t");
		assertEquals(new File(scripts, script.getName()).getPath(), p.getProperty("copy"));
		assertEquals("echo hi", new String(Files.readAllBytes(new File(p.getProperty("copy")).toPath()), "UTF-8"));
	}

	@Test
	public void unknownDocumentFails() throws Exception {
		try {
			// The failure comes from TpaProject.create itself, before any target runs, and the
			// message must name the missing document.
			TpaProject.create("<importactionwordlibrary path='/' document='NoSuchLibrary'/><target name='t'/>");
			fail("unknown library accepted");
		} catch (BuildException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("NoSuchLibrary"));
		}
	}

	@Test
	public void optionalMissingLibraryIsSkipped() throws Exception {
		// Passes when nothing is thrown: with optional='true' a library file that does not exist
		// is skipped.
		TpaProject.create("<importactionwordlibrary file='/nonexistent/NoLib.xml' optional='true'/><target name='t'/>").executeTarget("t");
	}
}
