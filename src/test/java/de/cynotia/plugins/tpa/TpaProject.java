package de.cynotia.plugins.tpa;

import de.cynotia.webline.IItem;
import de.cynotia.webline.IPluginTask;
import de.cynotia.webline.IWorkspace;
import de.cynotia.webline.TestServer;
import de.cynotia.webline.UserContext;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Iterator;

import org.apache.tools.ant.BuildEvent;
import org.apache.tools.ant.DefaultLogger;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.junit.rules.ExternalResource;

/**
 * Test helper: an Ant project for an item of the test workspace built the way AntRunner builds
 * it, with the tpa plugin active (and external, whose settings tpa reads): the tasks of the
 * active plugins registered from their plugin.xml, the references item, workspace, server and
 * usercontext, and the item and workspace properties the tpa tasks read.
 */
public class TpaProject {

	/**
	 * external is activated before tpa, because tpa reads its settings; deactivate() removes them
	 * in the reverse order.
	 */
	public static void activate() throws Exception {
		IWorkspace ws = TestServer.workspace();
		ws.activatePlugin("external");
		ws.activatePlugin("tpa");
	}

	public static void deactivate() throws Exception {
		IWorkspace ws = TestServer.workspace();
		ws.deactivatePlugin("tpa");
		ws.deactivatePlugin("external");
	}

	/**
	 * The plugins active around the tests of a class: {@code @ClassRule public static final
	 * ExternalResource TPA = TpaProject.active();}
	 */
	public static ExternalResource active() {
		return new ExternalResource() {
			@Override
			protected void before() throws Exception {
				activate();
			}

			@Override
			protected void after() {
				// after() may not throw a checked exception, so a failed deactivation is rethrown
				// unchecked.
				try {
					deactivate();
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		};
	}

	/**
	 * @param targets the target elements of the build file; namespace prefix "tpa" is declared
	 */
	public static Project create(String targets) throws Exception {
		UserContext uc = TestServer.context();
		return create(uc, uc.getWorkspace().findItem(TestServer.QUICK_OID), targets);
	}

	/**
	 * The same for an item of the user context's workspace.
	 */
	public static Project create(UserContext uc, IItem item, String targets) throws Exception {
		Project p = new Project();
		// The tasks of the active plugins are registered before the build file is parsed, so their
		// elements resolve in the targets.
		for (Iterator<IPluginTask> it = uc.plugintasks(); it.hasNext();) {
			it.next().registerTask(p);
		}
		p.addReference("item", item);
		p.addReference("workspace", uc.getWorkspace());
		p.addReference("server", uc.getServer());
		p.addReference("usercontext", uc);
		// These are the item and workspace properties the tpa tasks read, set before the build
		// file is configured.
		p.setProperty("item.dir", item.getItemDir().getAbsolutePath());
		p.setProperty("item.oid", item.getOID());
		p.setProperty("item.name", item.getName());
		p.setProperty("item.share", new File(uc.getWorkspace().getSharedRoot(), item.getOID()).getAbsolutePath());
		p.setProperty("workspace.oid", uc.getWorkspace().getOID());
		p.setProperty("username", uc.getUser().getName());
		p.setProperty("dir.share", uc.getWorkspace().getSharedRoot().getAbsolutePath());
		p.init();
		// This overwrites any build.xml already in the item's folder.
		File build = new File(item.getItemDir(), "build.xml");
		// The tpa prefix is declared on the root element, so targets may use tpa: elements without
		// declaring it.
		Files.write(build.toPath(), ("<project name='test' default='t' xmlns:tpa='http://plugins.vendor.example/tpa'>"
				+ targets + "</project>").getBytes(StandardCharsets.UTF_8));
		ProjectHelper.configureProject(p, build);
		return p;
	}

	/** The messages that the project logs from now on, a line each. */
	public static StringBuilder log(Project p) {
		StringBuilder log = new StringBuilder();
		// messageLogged is overridden without a level check, so every message is collected, each
		// on its own line. The same builder keeps growing while the project runs.
		p.addBuildListener(new DefaultLogger() {
			@Override
			public void messageLogged(BuildEvent event) {
				log.append(event.getMessage()).append('\n');
			}
		});
		return log;
	}

	public static File itemDir() throws Exception {
		return TestServer.workspace().findItem(TestServer.QUICK_OID).getItemDir();
	}
}
