package de.cynotia.webline;

import de.cynotia.webline.userdb.IUser;
import de.cynotia.webline.userdb.UserdatabaseFactory;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameAlreadyBoundException;

import org.apache.catalina.users.MemoryUserDatabase;

/**
 * Test setup: a copy of the small test repository (src/test/resources/webline/repository) in a
 * temporary folder, a Tomcat user database bound in JNDI as wlUserDatabase, and
 * a Server over both with the real webapp folder as application root (plugins/*&#47;plugin.xml).
 * The repository context is "wltest", so the test repository stays apart from other tests.
 */
public class TestServer {

	/**
	 * These are OIDs in the test repository. The web tests use different ones from the sample
	 * repository.
	 */
	public static final String WS_OID = "0a0a0a0a-0000-4000-8000-000000000101";
	public static final String QUICK_OID = "0a0a0a0a-0000-4000-8000-000000000103";
	public static final String SLOW_OID = "0a0a0a0a-0000-4000-8000-000000000104";

	static final File SOURCE = new File("src/test/resources/webline/repository");

	static File root;
	static Server server;

	/**
	 * One Server per JVM, made on the first call. Later calls return the same instance, so
	 * repository changes from one test stay visible to the ones after it.
	 */
	public static synchronized Server get() throws Exception {
		if (server == null) {
			root = Files.createTempDirectory("wltest").toFile();
			copy(SOURCE.toPath(), root.toPath());
			File repository = new File(root, "repository");
			// The repository file has to carry the context name given to Server below, "wltest".
			Files.move(new File(repository, "ppm.xml").toPath(), new File(repository, "wltest.xml").toPath());
			bindUserDatabase();
			UserdatabaseFactory.initUserDatabase(null);
			server = new Server("wltest", repository.getPath());
			// This is the real webapp folder, not a copy, taken relative to the working directory
			// and made absolute.
			server.setApplicationRoot(new File("005_webline/src/main/webapp").getAbsoluteFile());
			server.setSharedDirectory(new File(repository, "share"));
			server.setSharedReportsDirectory(new File(repository, "reports"));
			server.setConfigDirectory(new File(root, "conf"));
			server.setVersion("1");
		}
		return server;
	}

	public static File repositoryFile(String name) {
		return new File(new File(root, "repository"), name);
	}

	public static IUser admin() throws Exception {
		return get().getUserdatabase().findUser("admin");
	}

	public static IWorkspace workspace() throws Exception {
		return get().getWorkspace(admin(), WS_OID);
	}

	/**
	 * A user context of the admin in the test workspace, as SchedulerTask builds one.
	 */
	public static UserContext context() throws Exception {
		// Each call builds a new context, but all of them share the one server and the admin's
		// workspace.
		UserContext uc = new UserContext();
		uc.setServer(get());
		uc.setUser(admin());
		uc.setWorkspace(workspace());
		return uc;
	}

	static void copy(Path from, Path to) throws IOException {
		try (Stream<Path> s = Files.walk(from)) {
			// Files.walk lists a directory before its contents, so each folder exists before its
			// files are copied into it.
			for (Path p : (Iterable<Path>) s::iterator) {
				// The start folder relativizes to the empty path and so maps onto to itself.
				Path t = to.resolve(from.relativize(p).toString());
				if (Files.isDirectory(p)) {
					Files.createDirectories(t);
				} else {
					// REPLACE_EXISTING lets a copy go over files already there without failing.
					Files.copy(p, t, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}

	/**
	 * Binds java:comp/env/wlUserDatabase (user admin in the groups webline and Administratoren) with
	 * Tomcat's naming, as the context's resource link does.
	 */
	static void bindUserDatabase() throws Exception {
		// These are system properties, so they hold JVM-wide for every InitialContext created
		// later.
		System.setProperty(Context.INITIAL_CONTEXT_FACTORY, "org.apache.naming.java.javaURLContextFactory");
		System.setProperty(Context.URL_PKG_PREFIXES, "org.apache.naming");
		MemoryUserDatabase db = new MemoryUserDatabase("wltest");
		// The arguments are user name, password and full name, so admin logs in with "admin".
		db.createUser("admin", "admin", "admin").addRole(db.createRole("webline", ""));
		db.findUser("admin").addRole(db.createRole("Administratoren", ""));
		InitialContext ic = new InitialContext();
		// The parent contexts are made one at a time. If they already exist, for example from an
		// embedded Tomcat's naming, that is fine.
		for (String name : new String[] { "java:comp", "java:comp/env" }) {
			try {
				ic.createSubcontext(name);
			} catch (NameAlreadyBoundException e) {
				// bound by an earlier setup
			}
		}
		// rebind replaces a database bound earlier instead of failing.
		ic.rebind("java:comp/env/wlUserDatabase", db);
	}
}
