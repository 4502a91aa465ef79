package de.cynotia.plugins.testcenter;

import de.cynotia.bitinterface.BASE_INFO;
import de.cynotia.plugins.tpa.ConfigureBitTpa;
import de.cynotia.plugins.tpa.TpaProject;
import de.cynotia.webline.IWorkspace;
import de.cynotia.webline.TestServer;
import de.cynotia.webline.UserContext;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Test helper: workspaces with the tpa and testcenter plugins active, each with a workspace of
 * the same name on the test-management server stand-in restored from
 * src/test/resources/testcenter/workspace.txt.
 */
public class TestCenter {

	/**
	 * A relative path resolved against the working directory, so these tests must run from the
	 * module root.
	 */
	static final File SEED = new File("src/test/resources/testcenter");

	private static UserContext jobs = null;

	public static void activate() throws Exception {
		TpaProject.activate();
		TestServer.workspace().activatePlugin("testcenter");
		plugin().restoreWorkspace(SEED, "test", "TST", true);
	}

	/**
	 * A user context in the workspace "Jobs", set up once by the tpa new-workspace assistant
	 * (ConfigureBitTpa, template "Beispiel") over a server workspace restored from the seed.
	 */
	public static synchronized UserContext jobs() throws Exception {
		// Set up once per JVM and shared. Later callers see whatever earlier tests left in "Jobs";
		// the method is synchronized so concurrent callers cannot build it twice.
		if (jobs == null) {
			UserContext uc = newWorkspace("Jobs");
			uc.getWorkspace().activatePlugin("testcenter");
			plugin(uc).restoreWorkspace(SEED, "test", "JOB", true);
			// The server and client archive roots both point at this one temporary directory.
			File archive = java.nio.file.Files.createTempDirectory("tcarchive").toFile();
			new ConfigureBitTpa().configure(uc, request("template", "Beispiel", "wskey", "JOB", "system", "bit",
					"archiveroot", archive.getAbsolutePath(), "archiverootclient", archive.getAbsolutePath()));
			jobs = uc;
		}
		return jobs;
	}

	/** The oid of the server object with that path in the workspace of the user context. */
	public static String oid(UserContext uc, String path) throws Exception {
		BITPlugin.WSInfo ws = plugin(uc).getWorkspace();
		try {
			BASE_INFO[] found = ws.get().FindObject(path);
			// Takes the last entry of the result. An empty result throws
			// ArrayIndexOutOfBoundsException.
			return BITOID.oidToString(found[found.length - 1].oid);
		} finally {
			// Closed in finally, also when FindObject throws.
			ws.closeWorkspace();
		}
	}

	public static void deactivate() throws Exception {
		IWorkspace ws = TestServer.workspace();
		ws.deactivatePlugin("testcenter");
		TpaProject.deactivate();
	}

	/** The testcenter plugin of a new user context of the test workspace. */
	public static BITPlugin plugin() throws Exception {
		return plugin(TestServer.context());
	}

	public static BITPlugin plugin(UserContext uc) throws Exception {
		return (BITPlugin) uc.getPlugin("testcenter").getPluginClass();
	}

	/**
	 * A user context of the admin in a new workspace of that name.
	 */
	public static UserContext newWorkspace(String name) throws Exception {
		de.cynotia.webline.IWorkspace ws = TestServer.get().createNewWorkspace(name);
		ws.write();
		UserContext uc = TestServer.context();
		uc.setWorkspace(ws);
		return uc;
	}

	/**
	 * A request with only the given parameters (name, value, name, value, ...).
	 */
	public static HttpServletRequest request(String... nameValues) {
		Map<String, String[]> parameters = new HashMap<String, String[]>();
		// Steps by two over name/value pairs. An odd count throws ArrayIndexOutOfBoundsException
		// for the last name.
		for (int i = 0; i < nameValues.length; i += 2) {
			parameters.put(nameValues[i], new String[] { nameValues[i + 1] });
		}
		// Every method other than the two parameter getters answers null, so the request carries
		// nothing but the parameters.
		return (HttpServletRequest) Proxy.newProxyInstance(TestCenter.class.getClassLoader(),
				new Class[] { HttpServletRequest.class }, (proxy, method, args) -> {
					if (method.getName().equals("getParameterMap"))
						return parameters;
					if (method.getName().equals("getParameter"))
						return parameters.containsKey(args[0]) ? parameters.get(args[0])[0] : null;
					return null;
				});
	}
}
